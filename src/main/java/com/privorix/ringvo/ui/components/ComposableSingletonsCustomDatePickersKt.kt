/*
 * Holds cancel and confirm button labels as composable lambdas in static fields, so each is built
 * once when the object loads and reused on every recomposition.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

/**
 * Fields form two cancel/confirm pairs with identical text; cancel is drawn in white at 70%
 * opacity, confirm in buttonEnabled.
 */
object ComposableSingletonsCustomDatePickersKt {
    
    // 取消按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("取消", color = white.copy(alpha = 0.7f))
    }
    
    // 确定按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text("确定", color = buttonEnabled)
    }
    
    // 取消按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("取消", color = white.copy(alpha = 0.7f))
    }
    
    // 确定按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text("确定", color = buttonEnabled)
    }
}
