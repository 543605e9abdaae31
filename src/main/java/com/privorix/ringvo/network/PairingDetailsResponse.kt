package com.privorix.ringvo.network

// 配对详情响应
data class PairingDetailsResponse(
    val wearCount: Int?,
    val latestTime: String?,
    val data: List<PairingDetailsData>?
)
