/*
 * Shows a button label that reads the shared isUnpairing flag: a 20 dp white spinner while it is
 * true, otherwise fixed white text.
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

internal class PairedStatusButtonLabel(
    private val isUnpairing: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // Reading value during composition subscribes this label to the flag, so setting it to
        // false in UnpairDeviceAction's finally block swaps the spinner back to text.
        if (isUnpairing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = white
            )
        } else {
            Text(
                text = "解除配对",
                color = white,
                fontSize = 15.sp
            )
        }
    }
}
