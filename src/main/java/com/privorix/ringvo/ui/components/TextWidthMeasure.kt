/*
 * Text-width helpers in dp: a modifier reports a laid-out node's width, a function measures a
 * string without layout, and a state holder keeps a width across recompositions.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// 文本测量
fun Modifier.measureTextWidth(
    onWidthMeasured: (Dp) -> Unit
): Modifier = composed {
    val density = LocalDensity.current

    // Runs after each layout pass that places the node, so the callback may fire many times.
    this.onGloballyPositioned { coordinates ->
        val widthPx = coordinates.size.width
        val widthDp = with(density) { widthPx.toDp() }
        onWidthMeasured(widthDp)
    }
}

@Composable
fun rememberTextWidth(
    text: String,
    textStyle: TextStyle
): Float {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current

    // Measured once per text and style pair; for example, 150 px at density 2 returns 75f.
    return remember(text, textStyle) {
        val textLayoutResult = textMeasurer.measure(
            text = text,
            style = textStyle
        )
        with(density) { textLayoutResult.size.width.toDp() }
    }.value
}

@Composable
fun rememberAnimatedTextWidth(
    initialWidth: Dp = 0.dp
): MutableState<Dp> {
    return remember { mutableStateOf(initialWidth) }
}
