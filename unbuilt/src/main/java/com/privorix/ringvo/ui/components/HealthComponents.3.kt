package com.privorix.ringvo.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.getBlack
import com.privorix.ringvo.ui.theme.getWhite
import kotlin.Pair

/**
 * 健康数据堆叠柱状图组件
 */
@Composable
fun HealthBarChart(
    data: List<HealthChartData>,
    selectedTab: String,
    onBarClick: (HealthChartData) -> Unit,
    modifier: Modifier = Modifier,
    showLabels: Boolean = false,
    labels: List<String> = emptyList(),
    legend: List<Pair<Color, String>> = emptyList(),
    title: String? = null,
    maxValue: Int? = null
) {
    // With no data, nothing is drawn at all, including the title and legend.
    if (data.isEmpty()) return

    // Only the exact strings "日", "周" and "月" pick a transform. Any other tab value draws data
    // unchanged.
    val chartData = when (selectedTab) {
        "日" -> generateHealthDayChartDataWithLabels(data)
        "周" -> generateHealthWeekChartDataWithLabels(data)
        "月" -> generateHealthMonthChartDataWithLabels(data)
        else -> data
    }

    // 使用传入的maxValue或者从数据计算
    val finalMaxValue = maxValue ?: (chartData.maxOfOrNull { healthData ->
        healthData.values.sum()
    } ?: 1)

    // This holds an index into chartData, not into data, because the two lists can differ in
    // length once the tab transform runs. Dismissing the dialog sets it back to null.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }

    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 标题
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = getWhite(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            if (legend.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A 16 dp gap goes before every item except the first, so there is no leading
                    // space.
                    legend.forEachIndexed { index, (color, label) ->
                        if (index > 0) {
                            Spacer(modifier = Modifier.width(16.dp))
                        }
                        com.privorix.ringvo.ui.components.HealthChartLegendItem(color = color, label = label)
                    }
                }
                // This spacer exists only when a legend is shown, so the chart moves up when the
                // legend is empty.
                Spacer(modifier = Modifier.height(16.dp))
            }

            // 图表容器：使用统一的maxValue决定bar高度
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 图表绘制区域
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Canvas 用于绘制网格线
                    Canvas(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        val canvasWidth = size.width
                        val canvasHeight = size.height
                        val gridLines = 4
                        
                        // 绘制水平网格线
                        // 从底部开始绘制：底部0%，然后依次上升，最上面100%
                        // 在Canvas坐标系统中，顶部y=0，底部y=canvasHeight
                        // 所以：0%在底部（y=canvasHeight），100%在顶部（y=0）
                        for (i in 0..gridLines) {
                            // With gridLines = 4, i runs 0..4 and gives five lines at 0%, 25%,
                            // 50%, 75% and 100% of the height. For a 160 px canvas they fall at y
                            // = 160, 120, 80, 40 and 0.
                            val yPosition = canvasHeight - (i * canvasHeight / gridLines)
                            drawLine(
                                color = getBlack().copy(alpha = 0.2f),
                                start = androidx.compose.ui.geometry.Offset(0f, yPosition),
                                end = androidx.compose.ui.geometry.Offset(canvasWidth, yPosition),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The index is stored before onBarClick runs. The callback gets the raw
                        // item, while the bar and the dialog both use the validated copy.
                        chartData.forEachIndexed { index, healthData ->
                            HealthBar(
                                data = validateHealthChartData(healthData),
                                maxValue = finalMaxValue,
                                modifier = Modifier.weight(1f),
                                onClick = { selectedIndex = index; onBarClick(healthData) }
                            )
                        }
                    }
                }

                // 标签
                if (showLabels && labels.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .width(40.dp)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The list is reversed so that the first label sits at the bottom,
                        // matching the grid, which rises from 0% at the bottom.
                        labels.reversed().forEach { label ->
                            Text(
                                text = label,
                                modifier = Modifier.padding(start = 8.dp),
                                color = getWhite().copy(alpha = 0.6f),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // 显示tab文本（周：对齐柱子）
            if (selectedTab == "周") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each label cell takes the same weight(1f) as a bar, so the labels line up
                    // under their bars. Items with showLabel false still keep their empty cell,
                    // which preserves that alignment.
                    chartData.forEach { healthData ->
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            if (healthData.showLabel) {
                                Text(
                                    text = healthData.label,
                                    color = getBlack().copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            } else {
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    val itemCount = chartData.size.coerceAtLeast(1)
                    val bandWidth = maxWidth / itemCount.toFloat()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                    }
                }
            }
        }

        // 点击弹出对话框
        val idx = selectedIndex
        // selectedIndex is not keyed to the data, so it can outlive a change to chartData, for
        // example a tab switch that yields fewer bars. The bounds check stops a stale index from
        // reading past the end.
        if (idx != null && idx < chartData.size) {
            val clicked = validateHealthChartData(chartData[idx])
            // Do not show popup if all series are zero
            if (clicked.values.sum() > 0) {
                // When every series is zero, the index stays set but no dialog appears. It only
                // changes on the next bar click.
                HealthDialog(
                    data = clicked,
                    onDismiss = { selectedIndex = null },
                    legend = legend
                )
            }
        }
    }
}
