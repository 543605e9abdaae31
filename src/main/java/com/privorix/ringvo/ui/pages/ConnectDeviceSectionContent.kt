/*
 * Draws a one-row prompt for linking the ring: a label on the left and a rounded button on the
 * right, both driven by the single isConnecting flag. While connecting, the label text changes,
 * the button turns gray, stops taking taps and shows a small spinner instead of its caption.
 * Otherwise the button is blue and forwards taps to onClick.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.white

/**
 * Declared on ColumnScope, so it can only be called inside a Column; the caller owns isConnecting
 * and must change it for the row to switch state.
 */
@Composable
fun ColumnScope.ConnectDeviceSectionContent(
    isConnecting: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 38.dp, top = 15.dp, end = 27.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (isConnecting) "正在连接设备..." else "连接戒指开始爱",
            color = white,
            fontSize = 12.5.sp
        )
        Box(
            modifier = Modifier
                .height(24.dp)
                .width(74.dp)
                .background(
                    color = if (isConnecting) Color.Gray else Color(0xFF2A86F9),
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable(enabled = !isConnecting) { 
                    // The handler repeats the isConnecting check that enabled already applies, so
                    // onClick cannot fire while a connection is in progress.
                    if (!isConnecting) {
                        onClick()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The spinner and the caption are both centered in the 24 by 74 dp box by
            // contentAlignment.
            if (isConnecting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = white,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = "连接戒指",
                    color = white,
                    fontSize = 12.sp
                )
            }
        }
    }
}
