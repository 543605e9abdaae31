package com.privorix.ringvo.ui.login

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.round

/**
 * 水平标尺选择器
 *
 * @param value 当前值
 * @param onValueChange 值变化回调
 * @param minValue 最小值
 * @param maxValue 最大值
 * @param step 步长
 * @param majorStep 主要刻度间隔
 * @param modifier 修饰符
 */
@Composable
private fun HorizontalScalePicker(
    value: Int,
    onValueChange: (Int) -> Unit,
    minValue: Int,
    maxValue: Int,
    step: Int = 1,
    majorStep: Int = 10,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Pixel offset of the ruler. It stays in [-(totalItems - 1) × itemWidthPx, 0], where 0 puts
    // minValue under the indicator.
    val scrollState = remember { mutableStateOf(0f) }
    val itemWidthPx = with(density) { 12.dp.toPx() } // 每个刻度的宽度
    // Integer division, so when the range is not a multiple of step the last tick falls below
    // maxValue. For example, 100..250 with step 1 gives 151 ticks.
    val totalItems = (maxValue - minValue) / step + 1

    // 计算当前值对应的位置
    val currentItemIndex = (value - minValue) / step

    // 初始化滚动位置
    LaunchedEffect(value) {
        // Keyed on value, so every new value, including each one sent from onDrag, snaps the
        // offset back onto that value's tick. For example, minValue 100, step 1 and value 170 give
        // index 70 and an offset of -70 × 12dp.
        scrollState.value = -currentItemIndex * itemWidthPx
    }

    Box(
        modifier = modifier
            .height(80.dp),
        contentAlignment = Alignment.Center
    ) {
        // 背景标尺
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .pointerInput(Unit) {
                    // Keyed on Unit, so these handlers keep the minValue, step and totalItems of
                    // the first composition.
                    detectDragGestures(
                        onDragEnd = {
                            // 对齐到最近的刻度
                            val nearestIndex = round(-scrollState.value / itemWidthPx).toInt()
                                .coerceIn(0, totalItems - 1)
                            val alignedValue = minValue + nearestIndex * step
                            onValueChange(alignedValue.coerceIn(minValue, maxValue))
                            // 自动对齐
                            scrollState.value = -nearestIndex * itemWidthPx
                        },
                        onDrag = { _, dragAmount ->
                            // 更新滚动状态
                            scrollState.value = (scrollState.value + dragAmount.x)
                                .coerceIn(-(totalItems - 1) * itemWidthPx, 0f)
                            // 实时更新值
                            val nearestIndex = round(-scrollState.value / itemWidthPx).toInt()
                                .coerceIn(0, totalItems - 1)
                            val currentValue = minValue + nearestIndex * step
                            onValueChange(currentValue.coerceIn(minValue, maxValue))
                        }
                    )
                }
        ) {
            drawScaleRuler(
                offsetX = scrollState.value,
                itemWidth = itemWidthPx,
                minValue = minValue,
                maxValue = maxValue,
                step = step,
                majorStep = majorStep,
                canvasWidth = size.width,
                canvasHeight = size.height,
                density = density
            )
        }

        // 中间指示器(固定在中心)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Its bottom lands at 80dp - 12dp = 68dp, which equals 0.85 × 80dp, the tick baseline.
            // Its 30dp height matches a long tick.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(30.dp)
                    .background(Color(0xFF2A86F9))
                    .align(Alignment.BottomCenter)
            )
        }
    }
}

private fun DrawScope.drawScaleRuler(
    offsetX: Float,
    itemWidth: Float,
    minValue: Int,
    maxValue: Int,
    step: Int,
    majorStep: Int,
    canvasWidth: Float,
    canvasHeight: Float,
    density: Density
) {
    val center_x = canvasWidth / 2

    val totalItems = (maxValue - minValue) / step + 1

    val paint = Paint().apply {
        color = android.graphics.Color.BLACK
        textSize = with(density) { 14.sp.toPx() }
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    for (i in 0 until totalItems) {
        // Tick i sits at the canvas centre exactly when offsetX equals -i × itemWidth, which
        // matches the snapping above.
        val x = center_x + offsetX + i * itemWidth

        // 只绘制可见範围内的项目
        if (x < -50 || x > canvasWidth + 50) continue

        val value = minValue + i * step
        // Long and middle ticks follow the value itself (multiples of 10 and 5), not the index.
        val isMainScale = value % 10 == 0
        val isMiddleScale = value % 5 == 0

        val lineHeight = when {
            isMainScale -> with(density) { 30.dp.toPx() }
            isMiddleScale -> with(density) { 25.dp.toPx() }
            else -> with(density) { 20.dp.toPx() }
        }

        // 绘制从下方到上方的刻度线
        val bottomY = canvasHeight * 0.85f
        // All ticks share one baseline and grow upward by their own height.
        val topY = bottomY - lineHeight

        drawLine(
            color = Color.Black,
            start = Offset(x, topY),
            end = Offset(x, bottomY),
            strokeWidth = if (isMainScale) 2f else 1f
        )

        // 绘制刻度数值
        if (isMainScale) {
            // The baseline at a quarter of the height, with Align.CENTER, centres the label over
            // x.
            drawContext.canvas.nativeCanvas.drawText(
                value.toString(),
                x,
                canvasHeight * 0.25f,
                paint
            )
        }
    }
}
