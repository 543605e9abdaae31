package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.ui.theme.white
import kotlin.collections.emptyList
import kotlin.collections.listOf
import kotlin.collections.map
import kotlin.collections.mapIndexed

@Composable
private fun HealthDialog(
    data: HealthChartData,
    onDismiss: () -> Unit,
    values: List<Pair<Color, String>> = emptyList()
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            HealthDialogContent(data = data, values = values)
        }
    }
}

/**
 * 健康图表图例项
 */
@Composable
private fun HealthChartLegendItem(
    color: Color,
    text: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(12.dp)
                .height(8.dp)
                .background(
                    color = color,
                    shape = RoundedCornerShape(2.dp)
                )
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = text,
            color = white.copy(alpha = 0.8f),
            fontSize = 12.sp
        )
    }
}


/**
 * 格式化健康数据值
 */
private fun formatHealthValue(value: Int, key: String = "time"): String {
    // Keys other than steps, count or time fall back to the bare number.
    return when (key) {
        "steps" -> "${value}步"
        "count" -> "${value}次"
        "time" -> {
            // Here value is in seconds. For example, 3725 gives 1 hour and 2 minutes ("1时2分"), and
            // leftover seconds are dropped.
            val hours = value / 3600
            val minutes = (value % 3600) / 60
            // Below one hour only minutes are shown, so 59 seconds gives "0分钟".
            if (hours > 0) {
                "${hours}时${minutes}分"
            } else {
                "${minutes}分钟"
            }
        }
        else -> value.toString()
    }
}

/**
 * 验证和修复健康图表数据
 */
private fun validateHealthChartData(data: HealthChartData): HealthChartData {
    val valuesSize = data.values.size
    val colorsSize = data.colors.size
    // Each value is paired with the color at the same index, so both lists are cut to the shorter
    // length. For example, 3 values and 2 colors keep 2 of each, and if either list is empty both
    // become empty.
    val targetSize = minOf(valuesSize, colorsSize)
    
    return if (targetSize > 0) {
        data.copy(
            values = data.values.take(targetSize),
            colors = data.colors.take(targetSize)
        )
    } else {
        data.copy(
            values = emptyList(),
            colors = emptyList()
        )
    }
}

/**
 * 生成日模式数据（24小时，每小时一个数据点）
 */
private fun generateHealthDayChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    val hourLabels = (0..23).map { hour ->
        String.format("%02d:00", hour)
    }
    
    // Input is matched by exact label text, "00:00" to "23:00". Entries with any other label are
    // dropped, and only the first match per hour is used. Hours with no match get empty lists and
    // an empty key.
    return hourLabels.mapIndexed { hour, label ->
        val hourData = originalData.find { it.label == label }
        val safeValues = hourData?.values ?: emptyList()
        val safeColors = hourData?.colors ?: emptyList()
        HealthChartData(
            label = label,
            values = safeValues,
            colors = safeColors,
            key = hourData?.key ?: "",
            showLabel = hour % 3 == 0
        )
    }
}

/**
 * 生成周模式数据（7天，每天一个数据点）
 */
private fun generateHealthWeekChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    // The order is fixed, Monday first, whatever order the input has.
    val weekdays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    
    return weekdays.map { weekday ->
        val dayData = originalData.find { it.label == weekday }
        val safeValues = dayData?.values ?: emptyList()
        val safeColors = dayData?.colors ?: emptyList()
        HealthChartData(
            label = weekday,
            values = safeValues,
            colors = safeColors,
            key = dayData?.key ?: "",
            showLabel = true
        )
    }
}

/**
 * 生成月模式数据（显示实际日期）
 */
private fun generateHealthMonthChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    // Input order and count are kept, and labels show at indexes 0, 3, 6 and so on.
    return originalData.mapIndexed { index, data ->
        val safeValues = data.values
        val safeColors = data.colors
        HealthChartData(
            label = data.label,
            values = safeValues,
            colors = safeColors,
            key = data.key,
            showLabel = index == 0 || index % 3 == 0
        )
    }
}
