package com.privorix.ringvo.network

/**
 * Unlike HeartRateDataObj, these fields are typed directly and nulls stay null.
 */
data class HeartRateData(
    val currentRate: Int?,      // 当前心率値
    val minRate: Int?,          // 最低心率（BPM）
    val avgRate: Int?,          // 平均心率（BPM）
    val maxRate: Int?,          // 最大心率（BPM）
    val timestamp: Long?,       // 时间戳
    val dataType: String?       // 数据类型
)
