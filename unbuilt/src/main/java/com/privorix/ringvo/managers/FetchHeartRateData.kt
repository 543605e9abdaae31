package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.HeartRateData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取心率数据
 */
suspend fun HealthDataManager.fetchHeartRateData(dataType: String, completion: ((Boolean) -> Unit)? = null) {
    try {
        val response = withContext(Dispatchers.IO) {
            requestManager.queryHeartRateData(dataType)
        }
        if (response) {
            // The unnamed third and fourth arguments fill the constructor's third and fourth
            // parameters by position.
            val heartRateData = HeartRateData(
                heart = 72, // 模拟心率值
                heartOffset = 60, // 模拟偏移量
                75, // 模拟值
                90, // 模拟值
                timestamp = System.currentTimeMillis(),
                dataType = dataType
            )
            _heartRateData.value = heartRateData
            Log.d("HealthDataManager", "心率数据获取成功")
            completion?.invoke(true)
        } else {
            Log.e("HealthDataManager", "心率数据获取失败")
            completion?.invoke(false)
        }
    } catch (e: Exception) {
        // Any exception from the query is reported as false, and the previous heart rate value is
        // left unchanged.
        Log.e("HealthDataManager", "心率数据获取异常", e)
        completion?.invoke(false)
    }
}
