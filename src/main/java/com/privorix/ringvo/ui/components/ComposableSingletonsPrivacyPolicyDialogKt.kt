/*
 * Keeps the agree and exit labels as static composable lambdas, built once and reused on every
 * recomposition.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Agree text is white at 16sp with medium weight; exit is black at 16sp with default weight, so
 * only agree is emphasised by weight.
 */
object ComposableSingletonsPrivacyPolicyDialogKt {
    
    // 确认按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val agreeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "同意并进入",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
    
    // 退出按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val exitButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "退出",
            color = Color.Black,
            fontSize = 16.sp
        )
    }
}
