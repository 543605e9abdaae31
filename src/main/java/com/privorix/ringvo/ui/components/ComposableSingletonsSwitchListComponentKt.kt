/*
 * Holds a 56dp spacer as a static composable lambda, built once and reused by every caller.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its LazyItemScope receiver lets it serve as a lazy-list item.
 */
@Suppress("unused")
object ComposableSingletonsSwitchListComponentKt {
    
    // 列表中的 56dp 间距
    @JvmField @SuppressWarnings("LocalVariableName")
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(56.dp))
    }
}
