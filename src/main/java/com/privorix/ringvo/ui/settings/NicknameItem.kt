/*
 * Renders an editable nickname row whose text lives in shared state. Every edit is accepted as
 * typed, and on commit the activity is asked to save only when the text differs from the loaded
 * user's name.
 */
package com.privorix.ringvo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.privorix.ringvo.network.UserInfo

internal class NicknameItem(
    private val activity: PersonalSettingsActivity,
    private val currentUser: State<UserInfo?>,
    private val nickname: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.SettingsInputItem(
            title = "昵称",
            value = nickname.value,
            onValueChange = remember {
                { newValue: String ->
                    nickname.value = newValue
                }
            },
            onValueCommit = remember(currentUser, activity) {
                {
                    // When no user is loaded, any text counts as a change, even empty text. Unlike
                    // height and weight, the nickname has no validation and no rollback.
                    if (nickname.value != currentUser.value?.name) {
                        activity.updateUserInfo("nickname", nickname.value)
                    }
                }
            }
        )
    }
}
