/*
 * Draws a row of chart labels over equal-width slots, one slot per data entry, for the entries
 * whose showLabel is set. Each label sits centred in a box that spans its own slot plus one
 * neighbour on each side, cut short at either end. Boxes are positioned by absolute x offsets from
 * the scope's maxWidth, so neighbouring label boxes can overlap.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.Black

/**
 * 图表标签
 * 每个标签占据自身及左右相邻各一列的宽度（在首尾处截断），label居中
 */
internal class HealthBarChartLabels(private val chartDataWithLabels: List<HealthChartData>) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val data = chartDataWithLabels
        val totalWidth = scope.maxWidth

        val labelIndices = data
            .withIndex()
            .filter { it.value.showLabel }
            .map { it.index }

        // 计算每个标签单位的宽度
        data.forEachIndexed { index, _ ->
            if (index !in labelIndices) return@forEachIndexed

            // With 10 entries and maxWidth 300.dp, the slot width is 30.dp.
            val labelUnitWidth = totalWidth / data.size

            // 计算标签的起始位置
            val startIndex = maxOf(0, index - 1)

            // 计算标签的结束位置
            val endIndex = minOf(data.size - 1, index + 1)

            // 计算标签的宽度
            val labelWidth = labelUnitWidth * (endIndex - startIndex + 1)

            // 计算标签的X轴偏移
            val offsetX = startIndex * labelUnitWidth

            // 标签容器
            val layoutParams = Modifier
                .width(labelWidth)
                .offset(x = offsetX, y = 0.dp)

            // 标签文本
            Box(
                modifier = layoutParams,
                contentAlignment = Alignment.Center,
            ) {
                // A single line keeps long labels from wrapping into the bar area.
                Text(
                    text = data[index].label,
                    color = Black.copy(alpha = 0.7f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
            }
        }
    }
}
