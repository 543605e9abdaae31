package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// ComposableSingletons class for persistent Compose lambda
object ComposableSingletonsCustomDatePickerKt {
    
    /**
     * 取消按钮文本
     */
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("取消")
    }
    
    /**
     * 确定按钮文本 - 字体加粗
     */
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            "确定",
            fontWeight = FontWeight.Bold
        )
    }
}
