package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.BloodOxygenData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取血氧数据
 */
suspend fun HealthDataManager.fetchBloodOxygenData(dataType: String, completion: ((Boolean) -> Unit)? = null) {
    try {
        // The query runs on the IO dispatcher, so callers may start this from the main thread.
        val response = withContext(Dispatchers.IO) {
            requestManager.queryMotionData(dataType)
        }
        if (response) {
            val bloodOxygenData = BloodOxygenData(
                oxygen = 98, // 模拟血氧值
                oxygenOffset = 30, // 模拟偏移量
                timestamp = System.currentTimeMillis(),
                dataType = dataType
            )
            _bloodOxygenData.value = bloodOxygenData
            Log.d("HealthDataManager", "血氧数据获取成功")
            completion?.invoke(true)
        } else {
            Log.e("HealthDataManager", "血氧数据获取失败")
            completion?.invoke(false)
        }
    } catch (e: Exception) {
        Log.e("HealthDataManager", "血氧数据获取异常", e)
        // Every path calls completion exactly once, with false on failure or exception.
        completion?.invoke(false)
    }
}
