/*
 * Holds two fixed Row-scoped lambdas that serve as button content, each a single 16 sp text label.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.white

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消", fontSize = 16.sp)
}


/**
 * Unlike the cancel label, this one sets the theme white explicitly.
 */
internal val openMailButtonContent: @Composable RowScope.() -> Unit = {
    Text("打开邮箱", fontSize = 16.sp, color = white)
}
