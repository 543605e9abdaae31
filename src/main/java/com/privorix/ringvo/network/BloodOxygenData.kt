package com.privorix.ringvo.network

// 血氧数据模型
data class BloodOxygenData(
    val currentOxygen: Int?,  // 当前血氧值
    val fatigueLevel: Int?,   // 疲劳指数
    val timestamp: Long?,     // 时间戳
    val dataType: String?     // 数据类型
)
