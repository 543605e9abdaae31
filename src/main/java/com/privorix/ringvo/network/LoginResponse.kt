/*
 * Carries a login reply read by Gson; token and refreshToken are declared non-null, and every
 * other field is nullable.
 */
package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val token: String,
    val refreshToken: String,
    val expiration: Long?,
    @SerializedName("clientId")
    val clientId: String?,
    @SerializedName("clientName")
    val clientName: String?,
    val name: String?,
    @SerializedName("isRegister")
    val isRegister: Boolean?
)
