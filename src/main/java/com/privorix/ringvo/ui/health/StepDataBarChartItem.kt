/*
 * Renders the step-trend bar chart inside a lazy list item from three shared state holders that
 * the other items also read or write. The activity builds the chart data, which is cached until
 * the tab, date or trend response changes.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.privorix.ringvo.network.MotionTrendsResponse
import java.util.Calendar

/**
 * 柱状图组件
 * 步数趋势图表
 */
class StepDataBarChartItem(
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>,
    private val motionTrendsData: MutableState<MotionTrendsResponse?>,
    private val activity: StepDataActivity
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Keyed on all three state values, so a new tab, date or response rebuilds the data, while
        // other recompositions reuse it.
        val chartData = remember(selectedTab.value, selectedDate.value, motionTrendsData.value) {
            activity.generateExerciseChartData(
                selectedTab.value,
                selectedDate.value,
                motionTrendsData.value
            )
        }
        
        ExerciseBarChart(
            data = chartData,
            selectedTab = selectedTab.value,
            onBarClick = { }
        )
    }
}
