/*
 * Holds selected, unselected and divider colours; the internal constructor limits construction to
 * this module.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.ui.graphics.Color

data class HealthYearMonthPickerColors internal constructor(
    val selectedTextColor: Color,
    val unselectedTextColor: Color,
    val dividerColor: Color
)
