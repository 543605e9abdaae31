/*
 * Gives the public way to build picker colours, since the colour class's constructor is
 * module-internal.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object HealthYearMonthPickerDefaults {
    /**
     * Each argument defaults on its own: black selected text and divider, gray unselected text.
     */
    @Composable
    fun colors(
        selectedTextColor: Color = Color.Black,
        unselectedTextColor: Color = Color.Gray,
        dividerColor: Color = Color.Black
    ): HealthYearMonthPickerColors {
        return HealthYearMonthPickerColors(
            selectedTextColor = selectedTextColor,
            unselectedTextColor = unselectedTextColor,
            dividerColor = dividerColor
        )
    }
}
