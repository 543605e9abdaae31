/*
 * Shows deep, light and awake sleep totals for the period chosen by the selected tab. Each total
 * appears as a formatted duration plus a progress fraction, drawn by activity.SleepStageItem. The
 * tab string selects the day, week or month block of the statistics response. The three numbers
 * are summed, so each bar shows its stage's share of the whole.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.network.SleepStatisticsResponse

/**
 * 睡眠阶段明细组件
 */
@Composable
fun ColumnScope.SleepStagesContent(
    selectedTab: String,
    sleepStatistics: SleepStatisticsResponse?,
    activity: SleepDataActivity
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tabs are matched as literal strings. A null response, a missing period block or any
        // other tab yields zeros, so all three rows show zero durations with progress 0.
        val (deepSeconds, lightSeconds, awakeSeconds) = when (selectedTab) {
            "日" -> Triple(sleepStatistics?.day?.deep ?: 0, sleepStatistics?.day?.light ?: 0, sleepStatistics?.day?.awake ?: 0)
            "周" -> Triple(sleepStatistics?.week?.deep ?: 0, sleepStatistics?.week?.light ?: 0, sleepStatistics?.week?.awake ?: 0)
            "月" -> Triple(sleepStatistics?.month?.deep ?: 0, sleepStatistics?.month?.light ?: 0, sleepStatistics?.month?.awake ?: 0)
            else -> Triple(0, 0, 0)
        }
        // One shared denominator: deep 3600, light 5400 and awake 900 give a total of 9900 and
        // shares of about 0.36, 0.55 and 0.09.
        val totalSeconds = deepSeconds + lightSeconds + awakeSeconds
        val deepTime = activity.formatSeconds(deepSeconds)
        // The guard avoids dividing by zero when the period has no recorded sleep.
        val deepProgress = if (totalSeconds > 0) deepSeconds.toFloat() / totalSeconds else 0f
        activity.SleepStageItem("深睡时长：", deepTime, deepProgress, Color(0xFF7D9BDA), Color(0xFF2A86F9))
        Spacer(modifier = Modifier.height(16.dp))
        val lightTime = activity.formatSeconds(lightSeconds)
        val lightProgress = if (totalSeconds > 0) lightSeconds.toFloat() / totalSeconds else 0f
        activity.SleepStageItem("浅睡时长：", lightTime, lightProgress, Color(0xFFB8B9EE), Color(0xFF9F7FEF))
        Spacer(modifier = Modifier.height(16.dp))
        val awakeTime = activity.formatSeconds(awakeSeconds)
        val awakeProgress = if (totalSeconds > 0) awakeSeconds.toFloat() / totalSeconds else 0f
        activity.SleepStageItem("清醒时长：", awakeTime, awakeProgress, Color(0xFFD6F0FD), Color(0xFF7ECEF3))
    }
}
