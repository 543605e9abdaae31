/*
 * Holds three cancel/confirm pairs of button labels as composable lambdas in static fields; each
 * is created once when the object loads and the same instance is handed to Compose on every use,
 * so recomposition sees an unchanged lambda. The RowScope receiver fits a Material 3 button's
 * content slot.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

/**
 * Odd-numbered fields are cancel, even ones confirm; editing one field leaves its look-alikes
 * unchanged.
 */
object ComposableSingletonsHealthComponentsKt {
    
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
    
    // 取消按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text("取消", color = white.copy(alpha = 0.7f))
    }
    
    // 确定按钮文本
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text("确定", color = buttonEnabled)
    }
}
