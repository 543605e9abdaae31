/*
 * Draws a sleep summary row inside a card column: a left column with a duration headline and, for
 * the day tab only, the sleep start and wake times, and a right column with a quality score drawn
 * by the activity's SleepQualityCircle. Both columns read the same day, week or month entry chosen
 * by selectedTab. A null response, a missing entry or an unparsable value shows as zero, or as
 * "--" for the times, so the card still renders before data arrives.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.network.SleepDayStatisticsData
import com.privorix.ringvo.network.SleepStatisticsData
import com.privorix.ringvo.network.SleepStatisticsResponse
import com.privorix.ringvo.ui.theme.black

/**
 * Card content for a ColumnScope. selectedTab is matched against "日", "周" and "月", and any
 * other value falls back to the day statistics.
 */
@Composable
fun ColumnScope.SleepSummaryCardContent(
    selectedTab: String,
    sleepStatistics: SleepStatisticsResponse?,
    activity: SleepDataActivity
) {
    // The left column takes weight(1f), so it fills the width the quality column leaves over, and
    // SpaceBetween keeps the score column pinned to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧显示睡眠时长
        Column (modifier = Modifier.weight(1f)){
            // 根据选中的时间段显示对应的睡眠数据
            val selectedData = when (selectedTab) {
                "日" -> sleepStatistics?.day
                "周" -> sleepStatistics?.week
                "月" -> sleepStatistics?.month
                else -> sleepStatistics?.day
            }

            // 根据是否是今日选择显示不同的标题
            val titleText = if (selectedTab == "日") {
                "睡眠总时长"  // 今日显示
            } else {
                "睡眠平均时长"  // 周月显示
            }

            Text(
                text = titleText,
                modifier = Modifier.padding(bottom = 4.dp),
                color = black.copy(alpha = 0.8f),
                fontSize = 14.sp
                
            )

            // 显示睡眠时长
            val duration = if (selectedTab == "日") {
                (selectedData as? SleepDayStatisticsData)?.totalSleep?.toIntOrNull() ?: 0
            } else {
                (selectedData as? SleepStatisticsData)?.avg ?: 0
            }

            // duration is split as a count of seconds. The day tab parses the totalSleep string
            // with toIntOrNull, so a non-integer string gives 0. The other tabs read avg directly.
            // A failed safe cast also falls back to 0.
            val hours = duration / 3600
            // Leftover seconds below a full minute are dropped, not rounded: 27059 gives 7 hours,
            // then 59 remainder seconds / 60 = 0 extra, so 27059 is 7 hours 30 minutes.
            val minutes = (duration % 3600) / 60
            // For example, 27059 reads "7时30分钟", and a missing value reads "0时0分钟".
            val durationText = "${hours}时${minutes}分钟"

            Text(
                text = durationText,
                modifier = Modifier.padding(bottom = 16.dp),
                color = black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // 入睡时间和醒来时间（日类型时显示）
            if (selectedTab == "日") {
                // The cast only succeeds for a day entry; when it yields null, both time fields
                // fall back to "--" instead of hiding the block.
                val dayData = selectedData as? SleepDayStatisticsData
                Column() {
                    Text(
                        text = "入睡时间：",
                        color = black.copy(alpha = 0.8f),
                        fontSize = 12.sp
                    )
                    Text(
                        text = dayData?.startSleepTime ?: "--",
                        color = black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    Text(
                        text = "醒来时间：",
                        color = black.copy(alpha = 0.8f),
                        fontSize = 12.sp
                    )
                    Text(
                        text = dayData?.endSleepTime ?: "--",
                        color = black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }



        // 右侧显示睡眠质量评分
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "睡眠质量",
                modifier = Modifier.padding(bottom = 8.dp),
                color = black.copy(alpha = 0.8f),
                fontSize = 14.sp
            )

            // 评分圆圈
            val sleepQualityValue = when (selectedTab) {
                "日" -> sleepStatistics?.day?.sleepQuality
                "周" -> sleepStatistics?.week?.sleepQuality
                "月" -> sleepStatistics?.month?.sleepQuality
                else -> sleepStatistics?.day?.sleepQuality
            }

            // 将"99%"字符串转换为数字
            val score = sleepQualityValue?.replace("%", "")?.toFloatOrNull() ?: 0f

            // The parsed float is truncated, so "87.6%" becomes 87. Null, empty or non-numeric
            // text becomes 0, and the circle receives whole numbers only.
            activity.SleepQualityCircle(quality = score.toInt())
        }


    }
}
