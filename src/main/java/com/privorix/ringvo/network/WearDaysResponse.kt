/*
 * Holds a day count and an optional total-day count; only totalDays is nullable.
 */
package com.privorix.ringvo.network

data class WearDaysResponse(
    val days: Int,
    val totalDays: Int?
)
