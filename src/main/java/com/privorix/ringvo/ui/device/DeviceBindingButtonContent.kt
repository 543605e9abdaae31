package com.privorix.ringvo.ui.device

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.White

/**
 * Takes a RowScope receiver so it can serve as a Material3 button's content row.
 */
class DeviceBindingButtonContent(private val device: DeviceItem) {
    @Composable
    operator fun RowScope.invoke() {
        if (device.isConnecting) {
            // Replaces the label while isConnecting is true; its 16dp size and 2dp stroke keep it
            // small inside the row.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = White,
                strokeWidth = 2.dp
            )
        } else {
            Text("绑定", color = White, fontSize = 14.sp)
        }
    }
}
