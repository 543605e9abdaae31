package com.privorix.ringvo.network

// 每日配对详情
data class PairingDetailsData(
    val count: Int?,
    val date: String?
)
