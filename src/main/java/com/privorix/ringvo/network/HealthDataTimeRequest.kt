package com.privorix.ringvo.network

/**
 * 按时间范围查询健康数据的请求数据类
 */
data class HealthDataTimeRequest(
    val deviceId: String? = null,
    val deviceMac: String? = null,
    val userId: String? = null,
    val startTime: String,
    val endTime: String
)
