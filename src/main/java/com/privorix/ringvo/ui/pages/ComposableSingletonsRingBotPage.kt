/*
 * Defines one fixed lambda for use inside AnimatedVisibility, so the caller controls when it
 * shows; it draws a thin bar glyph in white at 80% alpha.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.white

/**
 * The 2 dp start padding keeps the bar from touching whatever precedes it.
 */
internal val typingCursor: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        "▎", 
        modifier = Modifier.padding(start = 2.dp), 
        color = white.copy(alpha = 0.8f), 
        fontSize = 12.5.sp
    )
}
