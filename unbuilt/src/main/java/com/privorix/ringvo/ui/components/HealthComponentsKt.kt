package com.privorix.ringvo.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stacked bar chart with one equal-width bar per entry. A bar's height scales against the largest
 * total, and each bar is split into coloured segments in proportion to its values.
 */
@Composable
fun HealthBarChart(
    dataList: List<HealthChartData>,
    chartTitle: String,
    modifier: Modifier = Modifier,
    onBarClick: (HealthChartData) -> Unit = {},
    showTooltip: Boolean = true,
    tooltipContent: @Composable (HealthChartData) -> String = { data ->
        "${data.label}: ${data.total}"
    },
    xAxisLabels: List<String> = emptyList(),
    maxBarHeightDp: Int = 120 // Maximum bar height using DP units
) {
    // Index of the last clicked bar
    var selectedIndex by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chart title
        Text(
            text = chartTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.Black
        )
        
        // Chart bars and X-axis labels
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Bars
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(maxBarHeightDp.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                dataList.forEachIndexed { index, data ->
                    HealthBar(
                        data = data,
                        maxValue = dataList.maxOfOrNull { it.total } ?: 100,
                        modifier = Modifier.weight(1f),
                        onClick = {
                            selectedIndex = index
                            onBarClick(data)
                        }
                    )
                }
            }
            
            // X-axis labels
            if (xAxisLabels.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Labels are spaced on their own and are not paired with bars by index, so
                    // their count need not match dataList.
                    xAxisLabels.forEach { label ->
                        Text(
                            text = label,
                            fontSize = 12.sp,
                            color = Color.Black,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 2.dp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HealthBar(
    data: HealthChartData,
    maxValue: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Height and segment shares use the sum of values, not data.total.
    val total = data.values.sum()
    val barHeight = if (total > 0) {
        // Scales against a fixed 120 dp. For example, a total of 30 with a maxValue of 60 gives a
        // 60 dp bar.
        val proportionalHeight = (total.toFloat() / maxValue * 120).dp
        // The 4 dp floor keeps tiny non-zero bars visible and tappable.
        proportionalHeight.coerceAtLeast(4.dp)
    } else {
        // A zero or negative sum still gives a 4 dp clickable box, but draws nothing in it.
        4.dp
    }
    
    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .width(8.dp)
                .height(barHeight)
                .clickable { onClick() },
            contentAlignment = Alignment.TopStart
        ) {
            if (total > 0) {
                // Fixed height stacked bar
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val barWidth = size.width
                    val fixedBarHeight = size.height
                    // Canvas y grows downward, so stacking starts at the bottom edge.
                    var currentY = fixedBarHeight // Start from the bottom (Canvas Y=0 is top)
                    val totalValue = total
                    
                    // Ensure we don't go out of bounds for colors and values arrays
                    val maxSegments = minOf(data.values.size, data.colors.size)
                    
                    // Only values that have a matching colour are drawn. Extra values or colours
                    // are ignored.
                    data.values.take(maxSegments).forEachIndexed { index, value ->
                        if (value > 0 && index < data.colors.size && index < data.values.size) {
                            // Each segment gets its share of the bar. For example, values 30 and
                            // 10 on an 80 px bar give 60 px and 20 px.
                            val segmentHeight = (value.toFloat() / totalValue) * fixedBarHeight
                            // Subtract before drawing so the first value sits lowest.
                            currentY -= segmentHeight // Move up for each segment (stack from bottom)
                            
                            drawRect(
                                color = data.colors[index],
                                topLeft = Offset(0f, currentY),
                                size = Size(barWidth, segmentHeight)
                            )
                        }
                    }
                }
            }
        }
    }
}
