/*
 * Renders the birthday row of the settings list through the activity's clickable item, showing the
 * selected date after the activity formats it.
 */
package com.privorix.ringvo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class BirthdayItem(
    private val activity: PersonalSettingsActivity,
    private val selectedDate: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.SettingsClickableItem(
            title = "生日",
            value = activity.formatBirthday(selectedDate.value),
            onClick = remember { { showDatePicker.value = true } }
        )
    }
}
