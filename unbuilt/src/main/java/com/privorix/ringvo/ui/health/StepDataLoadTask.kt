/*
 * Loads step data for the selected tab and date. On the first load with a connected device, it
 * attaches a StepDataSyncCallback and starts or waits on a ring step sync, so the server fetch
 * happens later in that callback. Otherwise it fetches server data at once. The MutableState
 * holders are shared with the callback and loadServerData, and isFirstLoad turns the sync path off
 * after one successful attempt.
 */
package com.privorix.ringvo.ui.health

import android.util.Log

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope

internal class StepDataLoadTask(
    private val activity: StepDataActivity,
    private val requestManager: RequestManager,
    private val isLoading: MutableState<Boolean>,
    private val isFirstLoad: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>,
    private val motionTrendsData: MutableState<MotionTrendsResponse?>
) {
    suspend fun load() {
        isLoading.value = true

        try {
            // The device sync is tried only on the first load and only while connected; later tab
            // or date changes skip it.
            if (isFirstLoad.value && activity.bluetoothManager.isConnected()) {
                Log.d("StepDataActivity", "首次加载，设备已连接，开始同步运动数据")

                val stepSyncCallback = StepDataSyncCallback(
                    activity = activity,
                    coroutineScope = coroutineScope,
                    requestManager = requestManager,
                    selectedTab = selectedTab,
                    selectedDate = selectedDate,
                    motionTrendsData = motionTrendsData,
                    isLoading = isLoading
                )

                // The callback is registered before the sync is triggered, so an end event
                // reported during quickSyncStepData still reaches it.
                activity.bluetoothManager.addCallback(stepSyncCallback)

                // An ongoing sync is not restarted; this load relies on that sync's completion or
                // error reaching the registered callback.
                if (activity.bluetoothManager.isDataSyncInProgress()) {
                    Log.d("StepDataActivity", "运动数据同步正在进行中，等待完成")
                } else {
                    activity.bluetoothManager.quickSyncStepData()
                }
            } else {
                Log.d(
                    "StepDataActivity",
                    if (isFirstLoad.value) "首次加载，设备未连接" else "切换tab/日期，直接拉取服务器数据"
                )
                activity.loadServerData(
                    motionTrendsData,
                    isLoading,
                    selectedTab.value,
                    selectedDate.value,
                    requestManager
                )
            }

            // This is not reached if an exception is thrown above, so the next call tries the
            // device sync path again.
            isFirstLoad.value = false
        } catch (e: Exception) {
            Log.e("StepDataActivity", "加载运动数据异常", e)
            e.printStackTrace()
            // Only the failure path clears isLoading here; both normal paths leave it true for the
            // fetch.
            isLoading.value = false
        }
    }
}
