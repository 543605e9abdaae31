/*
 * Draws the content of the invitation button: a small white spinner while the shared loading flag
 * is true, otherwise a white text label. The caller owns the flag, so writing to it recomposes
 * this label.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.white

class ManagePairingActivityUnpairedButtonLabel(
    private val isLoading: MutableState<Boolean>
) {
    @Composable operator fun invoke(rowScope: RowScope) {
        // Reading isLoading.value here subscribes this composable to the state, so any later write
        // swaps the spinner and the text.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = white
            )
        } else {
            Text(
                "发送邀请",
                color = white,
                fontSize = 15.sp
            )
        }
    }
}
