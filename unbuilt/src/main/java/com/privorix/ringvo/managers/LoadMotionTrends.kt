package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.MotionTrendsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HealthDataManager.loadMotionTrends(
    deviceId: String,
    deviceMac: String,
    userId: String,
    startTime: String,
    endTime: String,
    completion: ((Result<MotionTrendsResponse>) -> Unit)?
) {
    // Query runs on IO; completion runs on the caller's context. If completion itself throws, it
    // is called again with that failure.
    try {
        val result = withContext(Dispatchers.IO) {
            queryMotionTrendsResult(deviceId, deviceMac, userId, startTime, endTime)
        }
        Log.d("HealthDataManager", "运动趋势图数据获取" + if (result.isSuccess) "成功" else "失败")
        completion?.invoke(result)
    } catch (e: Exception) {
        Log.e("HealthDataManager", "运动趋势图数据获取异常", e)
        completion?.invoke(Result.failure(e))
    }
}
