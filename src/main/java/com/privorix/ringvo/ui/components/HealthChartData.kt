/*
 * One chart entry with a label, integer values, colours, a key and a number-label visibility flag.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.ui.graphics.Color

data class HealthChartData(
    val label: String,
    val values: List<Int>,
    val colors: List<Color>,
    val key: String,
    val showLabel: Boolean = false // 是否显示数字标签
)
