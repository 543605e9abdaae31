package com.privorix.ringvo.ui.health

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.network.VitalSignsResponse

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 生理体征数据加载：按 Tab/日期查询数据并更新各指标状态。
 */
internal class VitalSignsLoader(
    private val scope: CoroutineScope,
    private val activity: VitalSignsActivity,
    private val isLoading: MutableState<Boolean>,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>,
    private val vitalSignsData: MutableState<VitalSignsResponse?>,
    private val isHeartRateMeasuring: MutableState<Boolean>,
    private val minHeartRate: MutableState<Int>,
    private val maxHeartRate: MutableState<Int>,
    private val currentHeartRate: MutableState<Int>,
    private val avgHeartRate: MutableState<Int>,
    private val isBloodOxygenMeasuring: MutableState<Boolean>,
    private val currentBloodOxygen: MutableState<Int>,
    private val avgBloodOxygen: MutableState<Int>,
    private val fatigueLevel: MutableState<String>
) {
    /**
     * Each call launches its own coroutine. Nothing cancels an earlier one, so two loads can run
     * at once and share isLoading.
     */
    fun load() {
        scope.launch {
            isLoading.value = true
            try {
                // 按当前 Tab 与日期计算查询的开始/结束时间
                val (startTime, endTime) = activity.getTimeRange(selectedTab.value, selectedDate.value)

                // 获取设备MAC地址  
                val macAddress = activity.bluetoothManager.getConnectedDeviceMac() ?: ""

                // 调用API查询体征数据
                val result = activity.requestManager.queryVitalSigns("", macAddress, "", startTime, endTime)

                // On failure, vitalSignsData and every metric keep their previous values. A
                // successful call stores the response even when it is null.
                result.fold(
                    onSuccess = { response ->
                        vitalSignsData.value = response
                        // 更新数据  
                        response?.let {
                            // 更新心率数据（正在测量时跳过）  
                            if (!isHeartRateMeasuring.value && it.heartRateDataObj != null) {
                                // Values from the query are applied only while no live heart-rate
                                // measurement is running, so live readings are not overwritten.
                                val heartRateData = it.heartRateDataObj!!
                                minHeartRate.value = heartRateData.getMinHeartRate()
                                maxHeartRate.value = heartRateData.getMaxHeartRate()
                                currentHeartRate.value = heartRateData.getLatestHeartRate()
                                // The average arrives as a string. Null or non-integer text falls
                                // back to 0, so "72" becomes 72 and "72.5" becomes 0.
                                avgHeartRate.value = heartRateData.avgHeartRate?.toIntOrNull() ?: 0
                            }

                            // 更新血氧数据（正在测量时跳过）  
                            if (!isBloodOxygenMeasuring.value && it.bloodOxygenDataObj != null) {
                                val bloodOxygenData = it.bloodOxygenDataObj!!
                                currentBloodOxygen.value = bloodOxygenData.latestBloodOxygen_2
                                avgBloodOxygen.value = bloodOxygenData.bloodOxygenAvg?.toIntOrNull() ?: 0
                                // The bounds are inclusive: 30 maps to 轻度, 31 to 70 map to 中度, and
                                // 71 or above map to 重度.
                                fatigueLevel.value = when {
                                    bloodOxygenData.latestFatigueValue_2 <= 30 -> "轻度"
                                    bloodOxygenData.latestFatigueValue_2 <= 70 -> "中度"
                                    else -> "重度"
                                }
                            }
                        }
                    },
                    onFailure = {
                        // 失败时不更新数据  
                    }
                )

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs after success, failure or a caught exception, so the loading flag is always
                // cleared.
                isLoading.value = false
            }
        }
    }
}
