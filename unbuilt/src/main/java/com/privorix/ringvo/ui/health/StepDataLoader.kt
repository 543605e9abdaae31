/*
 * Starts a trend request on the given coroutine scope. It hands the activity's loader the request
 * manager, both loading flags and the response holder to fill. Tab and date are read as plain
 * values once the coroutine runs, so later selections need another call to load.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 步数数据加载器组件
 * 负责处理数据加载
 */
class StepDataLoader(
    private val coroutineScope: CoroutineScope,
    private val activity: StepDataActivity,
    private val requestManager: RequestManager,
    private val isLoading: MutableState<Boolean>,
    private val isFirstLoad: MutableState<Boolean>,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>,
    private val motionTrendsData: MutableState<MotionTrendsResponse?>
) {
    fun load() {
        // Returns at once, and the activity's loadMotionTrends does the work inside the launched
        // coroutine, receiving the same scope for any further launches.
        coroutineScope.launch {
            activity.loadMotionTrends(
                requestManager = requestManager,
                isLoading = isLoading,
                isFirstLoad = isFirstLoad,
                coroutineScope = coroutineScope,
                selectedTab = selectedTab.value,
                selectedDate = selectedDate.value,
                motionTrendsData = motionTrendsData
            )
        }
    }
}
