/*
 * Day sleep summary: phase durations are nullable Ints, while times and total stay strings.
 */
package com.privorix.ringvo.network

data class SleepDayStatisticsData(
    val deep: Int?,
    val endSleepTime: String?,
    val totalSleep: String?,
    val light: Int?,
    val sleepQuality: String?,
    val awake: Int?,
    val startSleepTime: String?
)
