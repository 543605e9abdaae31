/*
 * Holds a labelled integer value with a key, and equality compares all four fields, with showLabel
 * false unless set.
 */
package com.privorix.ringvo.ui.health

data class ExerciseChartData(
    val label: String,
    val value: Int,
    val key: String,
    val showLabel: Boolean = false
)
