/*
 * One trend entry, with deep, light and awake values all held as nullable strings.
 */
package com.privorix.ringvo.network

data class SleepTrendData(
    val deepSleep: String?,
    val lightSleep: String?,
    val awake: String?
)
