package com.privorix.ringvo.network

/**
 * Fields are nullable without defaults; each must be passed, null if absent.
 */
data class SleepData(
    val totalSleepTime: Int?, // 睡眠总时长
    val deepSleepTime: Int?, // 深度睡眠时长
    val lightSleepTime: Int?, // 浅度睡眠时长
    val remSleepTime: Int?, // 快速眼动睡眠时长
    val sleepQuality: Int?, // 睡眠质量
    val bedTime: String?, // 入睡时间
    val wakeUpTime: String?, // 醒来时间
    val sleepDate: String?, // 睡眠日期
    val dataType: String? // 数据类型
)
