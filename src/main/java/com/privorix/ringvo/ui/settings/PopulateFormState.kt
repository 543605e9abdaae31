/*
 * Copies the current user's profile into the editable form states. populate overwrites every
 * field, so calling it after the user has made edits discards those edits.
 */
package com.privorix.ringvo.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.privorix.ringvo.network.UserInfo

/**
 * 填充表单数据
 */
internal class PopulateFormState(
    private val currentUser: State<UserInfo?>,
    private val nickname: MutableState<String>,
    private val selectedGender: MutableState<Int>,
    private val selectedDate: MutableState<String>,
    private val avatarUrl: MutableState<String>,
    private val height: MutableState<String>,
    private val weight: MutableState<String>,
) {
    fun populate() {
        // A null user or null field falls back to a default: text fields become empty and gender
        // becomes 1, so a null user resets the whole form.
        nickname.value = (currentUser.value)?.name ?: ""
        selectedGender.value = (currentUser.value)?.sex ?: 1
        selectedDate.value = (currentUser.value)?.birthday ?: ""
        avatarUrl.value = (currentUser.value)?.avatar ?: ""
        height.value = (currentUser.value)?.height?.toString() ?: ""
        weight.value = (currentUser.value)?.weight?.toString() ?: ""
    }
}
