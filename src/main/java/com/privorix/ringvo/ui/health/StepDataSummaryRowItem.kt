/*
 * Builds a row of two cards, one for total steps and one for an energy figure, both taken from the
 * same totalSteps field of the shared trend response. Equal weights split the width evenly between
 * the cards, and a missing response shows zero in both.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.R
import com.privorix.ringvo.network.MotionTrendsResponse
import java.util.Locale

/**
 * 步数和消耗卡片组件
 * 显示总步数和消耗的能量
 */
class StepDataSummaryRowItem(
    private val activity: StepDataActivity,
    private val motionTrendsData: MutableState<MotionTrendsResponse?>
) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // 总步数
            val stepValue = motionTrendsData.value?.totalSteps?.let { "${it}步" } ?: "0步"
            
            activity.ExerciseDataCard(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.step_summary,
                label = "步数",
                value = stepValue
            )
            
            // 消耗能量
            val caloriesValue = motionTrendsData.value?.totalSteps?.let {
                "${String.format(Locale.getDefault(), "%.0f", it.toDouble() * 0.06)}千卡"
            } ?: "0千卡"
            
            activity.ExerciseDataCard(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.my_exercise_fire,
                label = "消耗",
                value = caloriesValue
            )
        }
    }
}
