/*
 * Starts sleep data loading by launching the activity's SleepDataLoad in the given scope. It
 * passes along the loading flags, tab, date and the statistics and trends states that the load
 * fills.
 */
package com.privorix.ringvo.ui.health

import android.content.Context
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.SleepStatisticsResponse
import com.privorix.ringvo.network.SleepTrendData
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns right after launching, and results arrive later through the passed states.
 */
fun SleepDataLoadEffect(scope: CoroutineScope, activity: SleepDataActivity, context: Context, isLoading: MutableState<Boolean>, isFirstLoad: MutableState<Boolean>, selectedTab: MutableState<String>, selectedDate: MutableState<Calendar>, sleepStatistics: MutableState<SleepStatisticsResponse?>, sleepTrends: MutableState<Map<String, SleepTrendData>>) {
    // Loading runs in the caller's scope so it is not tied to this effect's lifetime
    scope.launch { activity.SleepDataLoad(context, isLoading, isFirstLoad, scope, selectedTab, selectedDate, sleepStatistics, sleepTrends) }
}
