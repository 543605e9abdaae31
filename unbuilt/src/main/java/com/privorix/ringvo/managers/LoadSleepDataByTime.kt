package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.SleepDataResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HealthDataManager.loadSleepDataByTime(
    deviceId: String,
    deviceMac: String,
    userId: String,
    startTime: String,
    endTime: String,
    completion: ((Result<SleepDataResponse>) -> Unit)?
) {
    // Thrown exceptions reach completion as Result.failure rather than propagating; the query's
    // own Result, success or failure, is passed through as returned.
    try {
        val result = withContext(Dispatchers.IO) {
            requestManager.querySleepDataByTime(deviceId, deviceMac, userId, startTime, endTime)
        }
        Log.d("HealthDataManager", "睡眠数据获取" + if (result.isSuccess) "成功" else "失败")
        completion?.invoke(result)
    } catch (e: Exception) {
        Log.e("HealthDataManager", "睡眠数据获取异常", e)
        completion?.invoke(Result.failure(e))
    }
}
