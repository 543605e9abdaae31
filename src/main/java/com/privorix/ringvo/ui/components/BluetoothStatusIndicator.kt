/*
 * Shows a Bluetooth connection state as a small Compose status badge, in a full card form and a
 * compact row form. Both composables observe the manager's connectionState LiveData and map each
 * state to a colored dot and a status label; the full form also shows an icon and, when connected,
 * the device MAC. The two state mappings are written separately, so a change to one does not reach
 * the other.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.ui.theme.White

/**
 * 蓝牙状态指示器组件
 */
@Composable
fun BluetoothStatusIndicator(
    bluetoothManager: BluetoothManager,
    modifier: Modifier = Modifier
) {
    // The DISCONNECTED initial value is shown until the LiveData delivers a value, so the badge
    // never renders without a state.
    val connectionState by bluetoothManager.connectionState.observeAsState(BluetoothManager.ConnectionState.DISCONNECTED)
    // This value is read during composition but not observed, so it updates only when this
    // composable recomposes, for example after connectionState changes.
    val connectedMac = bluetoothManager.getConnectedDeviceMac()
    
    // This when is used as an expression with no else branch, so it must cover every
    // ConnectionState value to compile. For example, CONNECTING destructures to the amber color,
    // the label 连接中 and the hourglass icon.
    val (statusColor, statusText, statusIcon) = when (connectionState) {
        BluetoothManager.ConnectionState.CONNECTED -> {
            Triple(Color(0xFF4CAF50), "已连接", "🔗")
        }
        BluetoothManager.ConnectionState.CONNECTING -> {
            Triple(Color(0xFFFFC107), "连接中", "⏳")
        }
        BluetoothManager.ConnectionState.DISCONNECTING -> {
            Triple(Color(0xFFF44336), "断开中", "⏸️")
        }
        BluetoothManager.ConnectionState.DISCONNECTED -> {
            Triple(Color(0xFF9E9E9E), "未连接", "📱")
        }
    }
    
    // The container is white at 10% alpha, so the card tints whatever background it sits on rather
    // than hiding it.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = White.copy(alpha = 0.1f)
        )
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 连接状态灯
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .background(
                        color = statusColor,
                        shape = CircleShape
                    )
            )
            
            // 图标
            Text(
                text = statusIcon,
                fontSize = 16.sp
            )
            
            // 状态文字
            Column(
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = statusText,
                    color = White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                
                // The MAC line needs both conditions: CONNECTED with a null or empty MAC shows
                // only 已连接. A MAC left over while CONNECTING is never shown. The isNullOrEmpty
                // check also lets connectedMac be passed as a non-null String below.
                if (connectionState == BluetoothManager.ConnectionState.CONNECTED && !connectedMac.isNullOrEmpty()) {
                    Text(
                        text = connectedMac,
                        color = White.copy(alpha = 0.7f),
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

/**
 * 简单的蓝牙状态指示器（仅显示状态灯和文字）
 */
@Composable
fun SimpleBluetoothStatusIndicator(
    bluetoothManager: BluetoothManager,
    modifier: Modifier = Modifier
) {
    // This uses the same DISCONNECTED fallback as the full indicator, so both forms agree before
    // the first LiveData value arrives.
    val connectionState by bluetoothManager.connectionState.observeAsState(BluetoothManager.ConnectionState.DISCONNECTED)
    
    // This repeats the full indicator's colors and labels without the icon. New states or label
    // changes must be made in both places to keep the two forms consistent.
    val (statusColor, statusText) = when (connectionState) {
        BluetoothManager.ConnectionState.CONNECTED -> {
            Pair(Color(0xFF4CAF50), "已连接")
        }
        BluetoothManager.ConnectionState.CONNECTING -> {
            Pair(Color(0xFFFFC107), "连接中")
        }
        BluetoothManager.ConnectionState.DISCONNECTING -> {
            Pair(Color(0xFFF44336), "断开中")
        }
        BluetoothManager.ConnectionState.DISCONNECTED -> {
            Pair(Color(0xFF9E9E9E), "未连接")
        }
    }
    
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The dot here is 8dp against 12dp in the card form, and it uses 6dp spacing to match the
        // compact layout.
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(
                    color = statusColor,
                    shape = CircleShape
                )
        )
        Text(
            text = statusText,
            color = White.copy(alpha = 0.8f),
            fontSize = 12.sp
        )
    }
}
