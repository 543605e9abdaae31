/*
 * Pairs a step total kept as text with daily MotionTrendData entries; either may be null.
 */
package com.privorix.ringvo.network

data class MotionTrendsResponse(
    val totalSteps: String?,
    val trends: List<MotionTrendData>?
)
