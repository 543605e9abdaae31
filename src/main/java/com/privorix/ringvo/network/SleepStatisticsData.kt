/*
 * Period sleep summary with nullable Int phase durations, an average and a quality label.
 */
package com.privorix.ringvo.network

data class SleepStatisticsData(
    val deep: Int?,
    val avg: Int?,
    val light: Int?,
    val sleepQuality: String?,
    val awake: Int?
)
