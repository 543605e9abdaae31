/*
 * Sleep statistics per period; week and month share a type, while day has its own.
 */
package com.privorix.ringvo.network

data class SleepStatisticsResponse(
    val week: SleepStatisticsData?,
    val month: SleepStatisticsData?,
    val day: SleepDayStatisticsData?
)
