/*
 * Renders an editable height row. Keystrokes are filtered into the shared text state. On commit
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

internal class HeightItem(
    private val activity: PersonalSettingsActivity,
    private val currentUser: State<UserInfo?>,
    private val context: Context,
    private val height: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.SettingsInputItem(
            title = "身高",
            value = height.value,
            onValueChange = remember {
                { newValue: String ->
                    if (newValue.isEmpty() || newValue.all { it.isDigit() }) {
                        height.value = newValue
                    }
                }
            },
            onValueCommit = remember(currentUser, activity, context) {
                {
                    // Nothing happens when the text matches the stored height. If no user is
                    // loaded, the comparison is against null, so any text counts as a change.
                    if (height.value != currentUser.value?.height?.toString()) {
                        val heightInt = height.value.toIntOrNull()
                        // The bounds are inclusive: 50 and 250 are saved, while 49 and 251 revert.
                        // Empty text or digits too long for an Int give null and also revert.
                        if (heightInt != null && heightInt in 50..250) {
                            activity.updateUserInfo("height", height.value)
                        } else {
                            // Without a loaded user, the field falls back to empty text.
                            height.value = currentUser.value?.height?.toString() ?: ""
                            Toast.makeText(context, "身高必须在50-250厘米之间", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
            placeholder = "厘米",
            suffix = "cm"
        )
    }
}
