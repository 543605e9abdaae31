package com.privorix.ringvo.managers

import android.util.Log
import com.privorix.ringvo.network.ExerciseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取运动数据
 */
suspend fun HealthDataManager.fetchExerciseData(dataType: String, completion: ((Boolean) -> Unit)? = null) {
    try {
        // Only the query's Boolean result decides whether new data is published; the previous
        // value stays on failure.
        val response = withContext(Dispatchers.IO) {
            requestManager.queryMotionData(dataType)
        }
        if (response) {
            val exerciseData = ExerciseData(
                steps = 8520, // 模拟步数
                calories = 6.2f, // 模拟卡路里
                heartRate = 280, // 模拟心率
                secondSteps = 45, // 模拟二级步数
                sportType = "walking", // 模拟运动类型
                timestamp = System.currentTimeMillis(),
                dataType = dataType
            )
            // The value is set before completion runs, so the callback already sees the updated
            // data.
            _exerciseData.value = exerciseData
            Log.d("HealthDataManager", "运动数据获取成功")
            completion?.invoke(true)
        } else {
            Log.e("HealthDataManager", "运动数据获取失败")
            completion?.invoke(false)
        }
    } catch (e: Exception) {
        Log.e("HealthDataManager", "运动数据获取异常", e)
        completion?.invoke(false)
    }
}
