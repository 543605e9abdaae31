/*
 * Draws a small status row whose content follows isRefreshing: a spinner with a refreshing label
 * while it is true, otherwise a check-new-messages prompt.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 刷新状态
 */
@Composable
internal fun ColumnScope.RefreshStatus(
    isRefreshing: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading isRefreshing.value here makes the row recompose whenever that state changes,
        // swapping the two branches.
        if (isRefreshing.value) {
            // No progress value is passed, so the spinner is indeterminate and keeps animating
            // until the flag clears.
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = Color(0xFF080F3A),
                strokeWidth = 1.5.dp
            )
            // A 6 dp gap separates the spinner from its label.
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "刷新中...",
                color = Color(0xFF080F3A),
                fontSize = 12.sp
            )
        } else {
            Text(
                text = "🔄 检查新消息",
                color = Color(0xFF080F3A),
                fontSize = 12.sp
            )
        }
    }
}
