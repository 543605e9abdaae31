/*
 * Draws a loading overlay that fills its available space. It has a 30% black tint, then a
 * full-size empty box, then a centred column with a white spinner above a caption. The caller
 * picks the caption and outer modifier, and the component keeps no state.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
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
 * 全屏 Loading 组件
 * 覆盖在内容之上，显示加载进度和提示文字
 */
@Composable
fun FullScreenLoading(
    text: String = "数据同步中...",
    modifier: Modifier = Modifier
) {
    // Box stacks its children in order, so the spinner column is drawn above the full-size inner
    // box, and contentAlignment centres it in the tinted area.
    Box(
        modifier = modifier
            .fillMaxSize()
            // 半透明黑色背景
            .background(Color.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center
    ) {
        // 铺满的遮罩层
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = false) {
                    // 空操作
                }
        )

        // Loading 内容
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no progress value, the spinner is indeterminate, and white stands out against
            // the dark tint.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = white,
                strokeWidth = 4.dp
            )
            // Shows the caller's text, or the default parameter value when none is passed.
            Text(
                text = text,
                color = white,
                fontSize = 16.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
            )
        }
    }
}
