package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

/**
 * 获取用户数据响应数据类
 */
data class UserGetDataResponse(
    val sex: Int?,
    val latestFatigueValue: Int?,
    val latestBloodOxygen: Int?,
    @SerializedName("sleepQuality")
    val sleepQuality: String?
)
