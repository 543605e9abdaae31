/*
 * Draws the sleep chart for the selected tab and date, using data built by the activity's
 * generateHealthChartData. The day tab goes to the activity's SleepDayChart, while other tabs use
 * HealthBarChart with fixed hour labels and the same two-colour legend.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.privorix.ringvo.network.SleepTrendData
import com.privorix.ringvo.ui.components.HealthBarChart
import java.util.Calendar

@Composable
fun LazyItemScope.SleepChartItem(activity: SleepDataActivity, sleepTrends: MutableState<Map<String, SleepTrendData>>, selectedTab: MutableState<String>, selectedDate: MutableState<Calendar>) {
    // Keyed on all three values, so the data is rebuilt when trends, tab or date change and is
    // reused on other recompositions.
    val rawChartData = remember(sleepTrends.value, selectedTab.value, selectedDate.value) {
        activity.generateHealthChartData(sleepTrends.value, selectedTab.value, selectedDate.value)
    }
    
    // Every branch yields the same six labels, 0h to 10h in 2h steps.
    val chartDataSetters = remember(selectedTab.value) {
        when (selectedTab.value) {
            "日" -> listOf("0h", "2h", "4h", "6h", "8h", "10h")
            "周" -> listOf("0h", "2h", "4h", "6h", "8h", "10h")
            "月" -> listOf("0h", "2h", "4h", "6h", "8h", "10h")
            else -> listOf("0h", "2h", "4h", "6h", "8h", "10h")
        }
    }

    val sleepColors = listOf(
        Color(0xFF2A86F9) to "深睡",
        Color(0xFF9F7FEF) to "浅睡"
    )

    if (selectedTab.value == "日") {
        activity.SleepDayChart(chartData = rawChartData, sleepColors = sleepColors, onDateClick = { })
    } else {
        HealthBarChart(chartData = rawChartData, selectedTab = selectedTab.value, onDateClick = { }, showUnifiedTooltip = false, customYAxisLabels = chartDataSetters, customColors = sleepColors)
    }
}
