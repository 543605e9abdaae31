/*
 * Trend entries per period, each a nullable map from a string key to a trend entry.
 */
package com.privorix.ringvo.network

data class SleepTrendsResponse(
    val week: Map<String, SleepTrendData>?,
    val month: Map<String, SleepTrendData>?,
    val day: Map<String, SleepTrendData>?
)
