/*
 * Lazy-list item that hands the current sleep statistics, possibly null, and the selected tab to
 * the activity's SleepStagesSection, recomposing when either state changes.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.SleepStatisticsResponse

@Composable
fun LazyItemScope.SleepStagesItem(activity: SleepDataActivity, sleepStatistics: MutableState<SleepStatisticsResponse?>, selectedTab: MutableState<String>) {
    activity.SleepStagesSection(sleepStatistics = sleepStatistics.value, selectedTab = selectedTab.value)
}
