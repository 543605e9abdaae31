/*
 * Supplies the picker's default colours (black selected text, gray unselected text, black
 * divider), and any of them can be overridden by argument.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object SimpleDatePickerDefaults {
    @Composable
    fun colors(
        selectedTextColor: Color = Color.Black,
        unselectedTextColor: Color = Color.Gray,
        dividerColor: Color = Color.Black
    ): SimpleDatePickerColors {
        // The internal constructor is reachable here because this object is in the same module.
        return SimpleDatePickerColors(
            selectedTextColor = selectedTextColor,
            unselectedTextColor = unselectedTextColor,
            dividerColor = dividerColor
        )
    }
}
