package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.SleepData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HealthDataManager.loadSleepData(
    dataType: String,
    completion: ((Boolean) -> Unit)?
) {
    try {
        val success = withContext(Dispatchers.IO) {
            requestManager.querySleepData(dataType)
        }
        // False or a thrown exception leaves _sleepData unchanged and reports false; if
        // completion(true) throws, completion is called again with false.
        if (success) {
            // Fixed sample values are published once the query succeeds
            val sleepData = SleepData(
                totalSleepMinutes = 480,
                deepSleepMinutes = 120,
                lightSleepMinutes = 300,
                awakeMinutes = 60,
                sleepEfficiency = 85,
                bedTime = "23:00",
                wakeTime = "07:00",
                date = "2024-01-01",
                measurementType = dataType
            )
            // Set after leaving the IO dispatcher and before completion is invoked.
            _sleepData.value = sleepData
            Log.d("HealthDataManager", "睡眠数据获取成功")
            completion?.invoke(true)
        } else {
            Log.e("HealthDataManager", "睡眠数据获取失败")
            completion?.invoke(false)
        }
    } catch (e: Exception) {
        Log.e("HealthDataManager", "睡眠数据获取异常", e)
        completion?.invoke(false)
    }
}
