/*
 * Pairs a week's start and end Calendar with its prepared label.
 */
package com.privorix.ringvo.ui.components

import java.util.Calendar

data class WeekData(
    val startDate: Calendar,
    val endDate: Calendar,
    val displayText: String
)
