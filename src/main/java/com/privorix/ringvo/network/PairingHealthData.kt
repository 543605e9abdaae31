package com.privorix.ringvo.network

/**
 * 配对时的健康数据
 */
data class PairingHealthData(
    val latestBloodOxygen: Int?,
    val latestFatigueValue: Int?,
    val sleepQuality: String?
)
