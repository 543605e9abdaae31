/*
 * Holds the three colours a simple date picker draws with; outside the module, instances come from
 * SimpleDatePickerDefaults.colors.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.ui.graphics.Color

data class SimpleDatePickerColors internal constructor(
    val selectedTextColor: Color,
    val unselectedTextColor: Color,
    val dividerColor: Color
)
