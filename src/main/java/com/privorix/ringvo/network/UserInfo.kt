/*
 * Carries a user's profile as parsed from JSON with Gson; every field is nullable, and birthday is
 * read through BirthdayDeserializer instead of Gson's default string handling.
 */
package com.privorix.ringvo.network

import com.google.gson.annotations.JsonAdapter

data class UserInfo(
    val userId: String?,
    val userName: String?,
    val name: String?,
    val phone: String?,
    val email: String?,
    val sex: Int?,
    val age: Int?,
    val height: Int?,
    val weight: Int?,
    @JsonAdapter(BirthdayDeserializer::class)
    val birthday: String?,
    val avatar: String?,
    val background: String?
)
