package com.privorix.ringvo.ui.health

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.ui.theme.black

/**
 * 运动数据柱状图组件
 */
@Composable
fun ExerciseBarChart(
    data: List<ExerciseChartData>,
    selectedTab: String,
    onBarClick: (ExerciseChartData) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no data nothing is drawn, not even the grid or the 24 empty hour slots the day tab
    // would otherwise fill in.
    if (data.isEmpty()) return

    // Bars are scaled so that a value equal to this maximum is 120dp tall. For example, 20000 on
    // the week tab gives 60dp. Larger values are not clamped.
    val maxValue =
        when (selectedTab) {
            "周" -> 40000
            "月" -> 40000
            else -> 4000
        }

    // Five labels match the five grid lines drawn for i in 0..4. Changing the count without
    // changing the grid loop puts labels off their lines.
    val yAxisLabels =
        when (selectedTab) {
            "周" -> listOf(
                "0",
                "10000",
                "20000",
                "30000",
                "40000"
            )

            "月" -> listOf(
                "0",
                "10000",
                "20000",
                "30000",
                "40000"
            )

            else -> listOf("0", "1000", "2000", "3000", "4000")
        }

    // 根据不同的选项卡，为数据生成带标签的展示数据
    val chartDataWithLabels =
        when (selectedTab) {
            "日" -> {
                // 日数据表现形式
                generateExerciseDayChartDataWithLabels(data)
            }

            "周" -> {
                // 周数据表现形式
                generateExerciseWeekChartDataWithLabels(data)
            }

            "月" -> {
                // 月数据表现形式
                generateExerciseMonthChartDataWithLabels(data)
            }

            else -> {
                // For other tabs the caller's items and their showLabel flags are used unchanged.
                data
            }
        }

    // Null means no dialog. Dismissing the dialog resets this to null.
    var selectedData by remember { mutableStateOf<ExerciseChartData?>(null) }

    Box(
        modifier = modifier.fillMaxWidth()
    ) {


        // 图表内容
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 图表区域
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 图表背景和柱状图区域
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // 网格线背景
                    Canvas(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        val width = size.width
                        val height = size.height
                        val gridColor = black.copy(alpha = 0.2f)

                        // 绘制水平网格线
                        for (i in 0..4) {
                            // i = 0 is the bottom line and i = 4 the top. At 160dp the lines are
                            // 40dp apart.
                            val y = height - (height / 4) * i
                            drawLine(
                                color = gridColor,
                                start = Offset(0f, y),
                                end = Offset(width, y),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    }

                    // 柱状图
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // onBarClick fires for every bar, but the dialog opens only for bars with
                        // a positive value.
                        chartDataWithLabels.forEach { item ->
                            ExerciseBar(
                                data = item,
                                maxValue = maxValue,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    if (item.value > 0) {
                                        selectedData = item
                                    }
                                    onBarClick(item)
                                }
                            )
                        }
                    }
                }

                // Y轴标签 - 在图表区域的右侧
                Box(
                    modifier = Modifier
                        .width(40.dp)
                        .fillMaxHeight()
                ) {
                    // Labels are reversed so index 0 is the top value. The y offset is index/4 of
                    // the 160dp row height minus 6dp to centre the text on its line. Index 0 gives
                    // -6dp, index 4 gives 154dp.
                    yAxisLabels.reversed().forEachIndexed { index, label ->
                        Text(
                            text = label,
                            modifier = Modifier.offset(
                                x = 8.dp,
                                y = ((index.toFloat() / (yAxisLabels.size - 1)) * 160f - 6f).dp
                            ),
                            color = black.copy(alpha = 0.6f),
                            fontSize = 10.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // X轴标签
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // In the week tab every slot has a label, so equal-weight boxes centre each one
                // under its bar.
                if (selectedTab == "周") {
                    // 周模式：使用Row + weight布局，每个标签居中对齐到对应柱子
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        chartDataWithLabels.forEach { item ->
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                // An empty Box still takes its weight, which keeps the labelled
                                // slots aligned with the bars.
                                if (item.showLabel) {
                                    Text(
                                        text = item.label,
                                        color = black.copy(alpha = 0.7f),
                                        fontSize = 12.sp, // 周模式使用12sp
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // 其他模式：使用BoxWithConstraints + offset布局
                    BoxWithConstraints(
                        modifier = Modifier.weight(1f)
                    ) {
                        // 只显示需要显示标签的数据点
                        val labelPositions = chartDataWithLabels.mapIndexedNotNull { index, item ->
                            if (item.showLabel) index else null
                        }

                        labelPositions.forEach { pos ->
                            val item = chartDataWithLabels[pos]
                            // 标签覆盖范围：前1个柱子到后1个柱子
                            val startIndex = (pos - 1).coerceAtLeast(0)
                            // A label box covers the bar before and the bar after its own, clipped
                            // at the ends. With 24 bars, pos 3 spans bars 2..4 and is centred on
                            // bar 3. Pos 0 spans only bars 0..1, so it is centred between them.
                            val endIndex = (pos + 1).coerceAtMost(chartDataWithLabels.size - 1)
                            val overlayCount = endIndex - startIndex + 1

                            // 计算每个柱子的精确宽度
                            val barWidth = maxWidth / (chartDataWithLabels.size)
                            val offsetX = barWidth * startIndex
                            val labelWidth = barWidth * overlayCount

                            // Width is set before offset, so the box is sized to the covered bars
                            // and then shifted right by offsetX as a whole.
                            Box(
                                modifier = Modifier
                                    .width(labelWidth)
                                    .offset(x = offsetX),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = item.label,
                                    color = black.copy(alpha = 0.7f),
                                    fontSize = 9.sp, // 日和月模式使用9sp
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                // 预留够的 Spacer，宽度和 Y 轴列一致
                Spacer(modifier = Modifier.width(40.dp))
            }
        }
    }

    // 显示对话框
    selectedData?.let { data ->
        ExerciseDialog(data = data, onDismiss = { selectedData = null })
    }
}

/**
 * 日数据表现形式：数据按24小时展示，每3小时显示一次标签
 */
private fun generateExerciseDayChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {
    // This always yields 24 hourly slots, whatever the input size. Items are matched by an exact
    // "HH:00" label, and the first match wins on duplicates. Hours with no match get value 0 and
    // an empty key.
    return (0..23).map { hour ->
        // 生成标准格式的标签：00:00, 01:00, 02:00, ..., 23:00
        val formattedHour = String.format("%02d:00", hour)
        val item = originalData.find { it.label == formattedHour }
        // 标签显示逻辑：每3小时显示一次
        val showLabel = hour % 3 == 0
        ExerciseChartData(
            label = formattedHour,
            value = item?.value ?: 0,
            key = item?.key ?: "",
            showLabel = showLabel
        )
    }
}

/**
 * 周数据表现形式：显示所有7天的标签，数据按周一到周日展示
 */
private fun generateExerciseWeekChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {
    // This always yields 7 slots starting Monday. Input items whose label is not one of these
    // names are dropped.
    val weekDays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    return weekDays.map { day ->
        val item = originalData.find { it.label == day }
        ExerciseChartData(
            label = day,
            value = item?.value ?: 0,
            key = item?.key ?: "",
            showLabel = true  // 周模式显示所有标签
        )
    }
}

/**
 * 月数据表现形式：从第1天开始，每隔3天显示标签
 */
private fun generateExerciseMonthChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {

    // Count and order follow the input. Labels show on the 1st, 4th, 7th … entries, so a 31-entry
    // month labels 1, 4, …, 31.
    return originalData.mapIndexed { index, item ->
        val dayNumber = index + 1 // 从1开始的天数
        val showLabel = dayNumber == 1 || (dayNumber % 3 == 1)
        item.copy(showLabel = showLabel)
    }
}

/**
 * 运动数据柱状图条
 */
@Composable
private fun ExerciseBar(
    data: ExerciseChartData,
    maxValue: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Zero or negative values get the same 4dp stub as tiny positive ones. Only colour tells them
    // apart.
    val barHeight =
        if (data.value > 0) {
            // For example, 100 out of 4000 gives 3dp, which is raised to 4dp.
            val calculatedHeight = (data.value.toFloat() / maxValue * 120f).dp
            if (calculatedHeight < 4.dp) 4.dp else calculatedHeight // 设置最小高度为4dp
        } else {
            4.dp // 无数据时显示最小高度
        }

    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 柱状图

        Box(
            modifier = Modifier
                .width(8.dp)
                .height(barHeight)
                .background(if (data.value > 0) Color(0xFF2A86F9) else black.copy(alpha = 0.2f))
                .clickable { onClick() }
        )
    }
}

/**
 * 运动数据对话框
 */
@Composable
private fun ExerciseDialog(
    data: ExerciseChartData,
    onDismiss: () -> Unit
) {
    // Dismissing the dialog calls onDismiss, which clears the selection that keeps it shown.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF2D2D2D)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            ExerciseDialogContent(data = data)
        }
    }
}
