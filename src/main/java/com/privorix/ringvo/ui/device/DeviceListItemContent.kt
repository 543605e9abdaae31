/*
 * Lays out one device row: the caller-formatted displayName and the signal reading on the left,
 * and a bind button on the right. The row only forwards taps through onClick. Whether a bind is in
 * progress comes from item.isConnecting, which the caller must set and clear.
 */
package com.privorix.ringvo.ui.device

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.ButtonEnabled

/**
 * 设备列表项内容：左侧为 "名称/MAC" 与信号强度，右侧为绑定按钮。
 * 正在连接时按钮禁用并显示加载圈，避免重复点击。
 */
@Composable
fun DeviceListItemContent(
    item: DeviceItem,
    onClick: () -> Unit,
    displayName: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column whatever width the button leaves, so a long name wraps
        // instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = displayName,
                color = Black,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Shows the raw rssi with its unit; for example, rssi = -65 reads 信号: -65 dBm, and the
            // default 0 reads 0 dBm.
            Text(
                text = "信号: ${item.rssi} dBm",
                color = Black.copy(alpha = 0.6f),
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        // While isConnecting is true the button ignores taps. Its disabled fill is ButtonEnabled
        // at 60% alpha, so it keeps its hue rather than turning the theme grey.
        Button(
            onClick = onClick,
            enabled = !item.isConnecting,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = ButtonEnabled,
                disabledContainerColor = ButtonEnabled.copy(alpha = 0.6f)
            )
        ) {
            // The button's inner content is built by DeviceBindingButtonContent from the whole
            // item, not just its name.
            with(DeviceBindingButtonContent(item)) { invoke() }
        }
    }
}
