/*
 * Gson fills message from JSON 'tip' and data from 'list'; both may be null.
 */
package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

data class BaseListResponse<T>(
    val code: Int,
    @SerializedName("tip")
    val message: String?,
    @SerializedName("list")
    val data: List<T>?
)
