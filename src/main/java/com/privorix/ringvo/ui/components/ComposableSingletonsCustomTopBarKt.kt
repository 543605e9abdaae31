/*
 * Keeps the back-arrow image as one reusable composable lambda in a static field.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.privorix.ringvo.R

/**
 * The image loads R.drawable.left_arrow and announces "返回" to accessibility services.
 */
object ComposableSingletonsCustomTopBarKt {
    // 返回图标
    @JvmField @SuppressWarnings("LocalVariableName") val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.left_arrow),
            contentDescription = "返回"
        )
    }
}
