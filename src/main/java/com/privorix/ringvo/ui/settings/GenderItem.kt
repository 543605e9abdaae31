/*
 * Renders the gender row of the settings list through the activity's clickable item, turning the
 * stored gender code into text with getGenderText.
 */
package com.privorix.ringvo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class GenderItem(
    private val activity: PersonalSettingsActivity,
    private val selectedGender: MutableState<Int>,
    private val showGenderDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.SettingsClickableItem(
            title = "性别",
            value = activity.getGenderText(selectedGender.value),
            onClick = remember { { showGenderDialog.value = true } }
        )
    }
}
