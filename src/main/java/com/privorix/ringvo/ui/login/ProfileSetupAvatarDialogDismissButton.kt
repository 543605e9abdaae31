/*
 * Draws the cancel button of the default-avatar dialog; a click writes false to the
 * showDefaultAvatarDialog state that the constructor receives from its caller.
 */
package com.privorix.ringvo.ui.login

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ProfileSetupAvatarDialogDismissButton(
    private val showDefaultAvatarDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = remember { {
                showDefaultAvatarDialog.value = false
            } }
        ) {
            Text(text = "取消")
        }
    }
}
