package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.SleepTrendData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程按时间范围 [startTime, endTime] 查询睡眠趋势图数据，并通过 completion 回调结果 */
internal class FetchSleepTrendsByTime(
    private val manager: HealthDataManager,
    private val deviceId: String,
    private val deviceMac: String,
    private val userId: String,
    private val startTime: String,
    private val endTime: String,
    private val completion: ((Result<Map<String, SleepTrendData>>) -> Unit)?
) {
    suspend fun run() {
        try {
            // The request runs on the IO pool; completion then runs back on the caller's
            // dispatcher.
            val result = withContext(Dispatchers.IO) {
                manager.requestManager.querySleepTrendsByTime(
                    deviceId, deviceMac, userId, startTime, endTime
                )
            }
            Log.d("HealthDataManager", "睡眠趋势图数据获取" + if (result.isSuccess) "成功" else "失败")
            completion?.invoke(result)
        } catch (e: Exception) {
            Log.e("HealthDataManager", "睡眠趋势图数据获取异常", e)
            completion?.invoke(Result.failure(e))
        }
    }
}
