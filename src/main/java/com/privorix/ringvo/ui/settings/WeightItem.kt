/*
 * Renders an editable weight row. Keystrokes are filtered into the shared text state. On commit
 * the text is compared with the loaded user, range-checked, and then either passed to the activity
 * for saving or rolled back with a toast.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.privorix.ringvo.network.UserInfo

internal class WeightItem(
    private val activity: PersonalSettingsActivity,
    private val currentUser: State<UserInfo?>,
    private val context: Context,
    private val weight: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.SettingsInputItem(
            title = "体重",
            value = weight.value,
            onValueChange = remember {
                { newValue: String ->
                    if (newValue.isEmpty() || newValue.all { it.isDigit() }) {
                        weight.value = newValue
                    }
                }
            },
            onValueCommit = remember(currentUser, activity, context) {
                {
                    // Nothing happens when the text matches the stored weight. If no user is
                    // loaded, the comparison is against null, so any text counts as a change.
                    if (weight.value != currentUser.value?.weight?.toString()) {
                        val weightInt = weight.value.toIntOrNull()
                        // The bounds are inclusive: 20 and 300 are saved, while 19 and 301 revert.
                        // Empty text or digits too long for an Int give null and also revert.
                        if (weightInt != null && weightInt in 20..300) {
                            activity.updateUserInfo("weight", weight.value)
                        } else {
                            // Without a loaded user, the field falls back to empty text.
                            weight.value = currentUser.value?.weight?.toString() ?: ""
                            Toast.makeText(context, "体重必须在20-300公斤之间", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
            placeholder = "公斤",
            suffix = "kg"
        )
    }
}
