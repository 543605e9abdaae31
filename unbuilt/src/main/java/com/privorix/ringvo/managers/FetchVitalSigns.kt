package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.VitalSignsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程查询体征数据，并通过 completion 回调结果 */
internal class FetchVitalSigns(
    private val manager: HealthDataManager,
    private val deviceId: String,
    private val deviceMac: String,
    private val userId: String,
    private val startTime: String,
    private val endTime: String,
    private val completion: ((Result<VitalSignsResponse>) -> Unit)?
) {
    suspend fun run() {
        try {
            // Only the query runs on IO; logging and completion run on the caller's dispatcher.
            val result = withContext(Dispatchers.IO) {
                manager.requestManager.queryVitalSigns(deviceId, deviceMac, userId, startTime, endTime)
            }
            Log.d("HealthDataManager", "体征数据获取" + if (result.isSuccess) "成功" else "失败")
            completion?.invoke(result)
        } catch (e: Exception) {
            // A throw is logged and passed on as Result.failure; with a null completion it is only
            // logged.
            Log.e("HealthDataManager", "体征数据获取异常", e)
            completion?.invoke(Result.failure(e))
        }
    }
}
