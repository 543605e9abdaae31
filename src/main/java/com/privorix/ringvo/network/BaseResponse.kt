package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

// 基础响应模型
data class BaseResponse<T>(
    val code: Int,
    @SerializedName("tip")
    val message: String?,
    @SerializedName("info")
    val data: T
)
