package com.privorix.ringvo.managers

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privorix.ringvo.network.BloodOxygenData
import com.privorix.ringvo.network.ExerciseData
import com.privorix.ringvo.network.HeartRateData
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.SleepData
import com.privorix.ringvo.network.SleepDataResponse
import com.privorix.ringvo.network.SleepTrendData
import com.privorix.ringvo.network.VitalSignsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 健康数据管理器
 * 统一管理心率、血氧、睡眠、运动等健康数据
 */
class HealthDataManager private constructor(private val context: Context) {

    /**
     * Internal rather than private so the block builders, which receive this manager, can reach
     * the request manager and the mutable LiveData.
     */
    internal val requestManager: RequestManager = RequestManager.getInstance(context)
    /**
     * Main lets the launched blocks set LiveData.value directly. SupervisorJob keeps one failed
     * fetch or measurement from cancelling the others in this long-lived scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 健康数据LiveData
    internal val _heartRateData = MutableLiveData<HeartRateData?>()
    val heartRateData: LiveData<HeartRateData?> = _heartRateData

    internal val _bloodOxygenData = MutableLiveData<BloodOxygenData?>()
    val bloodOxygenData: LiveData<BloodOxygenData?> = _bloodOxygenData

    internal val _sleepData = MutableLiveData<SleepData?>()
    val sleepData: LiveData<SleepData?> = _sleepData

    internal val _exerciseData = MutableLiveData<ExerciseData?>()
    val exerciseData: LiveData<ExerciseData?> = _exerciseData

    companion object {
        /**
         * Volatile makes an instance published under the lock visible to threads reading it on the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: HealthDataManager? = null
        private const val TAG = "HealthDataManager"

        fun getInstance(context: Context): HealthDataManager {
            return INSTANCE ?: synchronized(this) {
                // The application context is stored so this process-wide singleton never holds an
                // Activity. The second null check inside the lock stops two racing callers from
                // each creating an instance.
                INSTANCE ?: HealthDataManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * 获取心率数据
     */
    fun fetchHeartRateData(
        dataType: String = "daily",
        completion: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, "获取心率数据 - 类型: $dataType")

        coroutineScope.launch(block = fetchHeartRateDataBlock(dataType, this@HealthDataManager, completion))
    }

    /**
     * 获取血氧数据
     */
    fun fetchBloodOxygenData(
        dataType: String = "daily",
        completion: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, "获取血氧数据 - 类型: $dataType")

        coroutineScope.launch {
            val success = withContext(Dispatchers.IO) {
                // Only the Boolean result is passed on. This method never writes _bloodOxygenData
                // itself.
                requestManager.queryBloodOxygenData(dataType)
            }
            // withContext returns to Main, so the completion always runs on the main thread.
            completion?.invoke(success)
        }
    }

    /**
     * 获取睡眠数据
     */
    fun fetchSleepData(
        dataType: String = "daily",
        completion: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, "获取睡眠数据 - 类型: $dataType")

        coroutineScope.launch(block = fetchSleepDataBlock(dataType, this@HealthDataManager, completion))
    }

    /**
     * 获取运动数据
     */
    fun fetchExerciseData(
        dataType: String = "daily",
        completion: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, "获取运动数据 - 类型: $dataType")

        coroutineScope.launch(block = fetchExerciseDataBlock(dataType, this@HealthDataManager, completion))
    }

    /**
     * 开始心率测量
     */
    fun startHeartRateMeasurement(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "开始心率测量")
        
        coroutineScope.launch {
            try {
                // 模拟心率测量
                kotlinx.coroutines.delay(3000)
                
                // Both range ends are inclusive, so values run from 60 to 100 BPM.
                val heartRate = (60..100).random()
                val currentData = _heartRateData.value
                
                val newData = if (currentData != null) {
                    // Only currentRate changes. Every other field keeps its earlier value.
                    currentData.copy(currentRate = heartRate)
                } else {
                    HeartRateData(
                        heartRate,
                        null,
                        null,
                        null,
                        timestamp = System.currentTimeMillis(),
                        dataType = "real_time"
                    )
                }
                
                // The value setter needs the main thread. That holds because delay resumes on the
                // scope's Main dispatcher.
                _heartRateData.value = newData
                Log.d(TAG, "心率测量完成: ${heartRate}BPM")
                completion?.invoke(true)
            } catch (e: Exception) {
                Log.e(TAG, "心率测量异常", e)
                // Any exception becomes a false completion and is never rethrown, so the scope
                // stays alive.
                completion?.invoke(false)
            }
        }
    }

    /**
     * 开始血氧测量
     */
    fun startBloodOxygenMeasurement(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "开始血氧测量")
        
        coroutineScope.launch {
            try {
                // 模拟血氧测量
                kotlinx.coroutines.delay(5000)
                
                // Inclusive ranges: oxygen runs from 95 to 100 and fatigue from 10 to 80.
                val bloodOxygen = (95..100).random()
                val fatigueLevel = (10..80).random()
                val currentData = _bloodOxygenData.value
                
                val newData = if (currentData != null) {
                    // Only these two fields are replaced. Existing values are kept for the rest.
                    currentData.copy(currentOxygen = bloodOxygen, fatigueLevel = fatigueLevel)
                } else {
                    BloodOxygenData(
                        currentOxygen = bloodOxygen,
                        fatigueLevel = fatigueLevel,
                        timestamp = System.currentTimeMillis(),
                        dataType = "real_time"
                    )
                }
                
                _bloodOxygenData.value = newData
                Log.d(TAG, "血氧测量完成: ${bloodOxygen}%, 疲劳度: $fatigueLevel")
                completion?.invoke(true)
            } catch (e: Exception) {
                Log.e(TAG, "血氧测量异常", e)
                completion?.invoke(false)
            }
        }
    }

    /**
     * 清除所有数据
     */
    fun clearAllData() {
        Log.d(TAG, "清除所有健康数据缓存")
        // The value setter is used rather than postValue, so callers must be on the main thread.
        // Observers see null for every stream straight away.
        _heartRateData.value = null
        _bloodOxygenData.value = null
        _sleepData.value = null
        _exerciseData.value = null
    }

    /**
     * 按时间范围获取运动趋势数据
     */
    fun fetchMotionTrendsByTime(
        deviceId: String? = null,
        deviceMac: String? = null,
        userId: String? = null,
        startTime: String,
        endTime: String,
        completion: ((Result<MotionTrendsResponse>) -> Unit)? = null
    ) {
        Log.d(TAG, "获取运动趋势图数据 - 时间范围: $startTime 到 $endTime")

        // The completion receives a Result, so callers see failures as values instead of a
        // Boolean.
        coroutineScope.launch(
            block = fetchMotionTrendsByTimeBlock(completion, this@HealthDataManager, deviceId, deviceMac, userId, startTime, endTime)
        )
    }

    /**
     * 获取体征数据
     */
    fun fetchVitalSigns(
        deviceId: String? = null,
        deviceMac: String? = null,
        userId: String? = null,
        startTime: String,
        endTime: String,
        completion: ((Result<VitalSignsResponse>) -> Unit)? = null
    ) {
        Log.d(TAG, "获取体征数据 - 时间范围: $startTime 到 $endTime")

        coroutineScope.launch(
            block = fetchVitalSignsBlock(completion, this@HealthDataManager, deviceId, deviceMac, userId, startTime, endTime)
        )
    }

    /**
     * 按时间范围获取睡眠数据
     */
    fun fetchSleepDataByTime(
        deviceId: String? = null,
        deviceMac: String? = null,
        userId: String? = null,
        startTime: String,
        endTime: String,
        completion: ((Result<SleepDataResponse>) -> Unit)? = null
    ) {
        Log.d(TAG, "获取睡眠数据 - 时间范围: $startTime 到 $endTime")

        coroutineScope.launch(
            block = fetchSleepDataByTimeBlock(completion, this@HealthDataManager, deviceId, deviceMac, userId, startTime, endTime)
        )
    }

    /**
     * 获取睡眠趋势图数据
     */
    fun fetchSleepTrendsByTime(
        deviceId: String? = null,
        deviceMac: String? = null,
        userId: String? = null,
        startTime: String,
        endTime: String,
        completion: ((Result<Map<String, SleepTrendData>>) -> Unit)? = null
    ) {
        Log.d(TAG, "获取睡眠趋势图数据 - 时间范围: $startTime 到 $endTime")

        coroutineScope.launch(
            block = fetchSleepTrendsByTimeBlock(completion, this@HealthDataManager, deviceId, deviceMac, userId, startTime, endTime)
        )
    }
}

/**
 * 获取心率数据
 */
private fun fetchHeartRateDataBlock(
    dataType: String,
    manager: HealthDataManager,
    completion: ((Boolean) -> Unit)?
): suspend CoroutineScope.() -> Unit = {
    try {
        val success = withContext(Dispatchers.IO) {
            manager.requestManager.queryHeartRateData(dataType)
        }
        if (success) {
            val heartRateData = HeartRateData(
                currentRate = 72, // 模拟心率值
                minRate = 60, // 模拟最低心率
                avgRate = 75, // 模拟平均心率
                maxRate = 90, // 模拟最高心率
                timestamp = System.currentTimeMillis(),
                dataType = dataType
            )
            manager._heartRateData.value = heartRateData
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

/**
 * 获取睡眠数据
 */
private fun fetchSleepDataBlock(
    dataType: String,
    manager: HealthDataManager,
    completion: ((Boolean) -> Unit)?
): suspend CoroutineScope.() -> Unit = {
    try {
        val success = withContext(Dispatchers.IO) {
            manager.requestManager.querySleepData(dataType)
        }
        // False or a thrown exception leaves _sleepData unchanged and reports false; if
        // completion(true) throws, completion is called again with false.
        if (success) {
            // Fixed sample values are published once the query succeeds
            val sleepData = SleepData(
                totalSleepTime = 480,
                deepSleepTime = 120,
                lightSleepTime = 300,
                remSleepTime = 60,
                sleepQuality = 85,
                bedTime = "23:00",
                wakeUpTime = "07:00",
                sleepDate = "2024-01-01",
                dataType = dataType
            )
            // Set after leaving the IO dispatcher and before completion is invoked.
            manager._sleepData.value = sleepData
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

/**
 * 获取运动数据
 */
private fun fetchExerciseDataBlock(
    dataType: String,
    manager: HealthDataManager,
    completion: ((Boolean) -> Unit)?
): suspend CoroutineScope.() -> Unit = {
    try {
        // Only the query's Boolean result decides whether new data is published; the previous
        // value stays on failure.
        val success = withContext(Dispatchers.IO) {
            manager.requestManager.queryMotionData(dataType)
        }
        if (success) {
            val exerciseData = ExerciseData(
                steps = 8520, // 模拟步数
                distance = 6.2f, // 模拟距离
                calories = 280, // 模拟卡路里
                activeTime = 45, // 模拟运动时间
                exerciseType = "walking", // 模拟运动类型
                timestamp = System.currentTimeMillis(),
                dataType = dataType
            )
            // The value is set before completion runs, so the callback already sees the updated
            // data.
            manager._exerciseData.value = exerciseData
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

/**
 * 获取按时间范围的运动趋势数据
 */
private fun fetchMotionTrendsByTimeBlock(
    completion: ((Result<MotionTrendsResponse>) -> Unit)?,
    manager: HealthDataManager,
    deviceId: String?,
    deviceMac: String?,
    userId: String?,
    startTime: String,
    endTime: String
): suspend CoroutineScope.() -> Unit = {
    // Query runs on IO; completion runs on the caller's context. If completion itself throws, it
    // is called again with that failure.
    try {
        val result = withContext(Dispatchers.IO) {
            manager.requestManager.queryMotionTrendsByTime(deviceId ?: "", deviceMac ?: "", userId ?: "", startTime, endTime)
        }
        Log.d("HealthDataManager", "运动趋势图数据获取" + if (result.isSuccess) "成功" else "失败")
        completion?.invoke(result)
    } catch (e: Exception) {
        Log.e("HealthDataManager", "运动趋势图数据获取异常", e)
        completion?.invoke(Result.failure(e))
    }
}

/** 在 IO 线程查询体征数据，并通过 completion 回调结果 */
private fun fetchVitalSignsBlock(
    completion: ((Result<VitalSignsResponse>) -> Unit)?,
    manager: HealthDataManager,
    deviceId: String?,
    deviceMac: String?,
    userId: String?,
    startTime: String,
    endTime: String
): suspend CoroutineScope.() -> Unit = {
    try {
        // Only the query runs on IO; logging and completion run on the caller's dispatcher.
        val result = withContext(Dispatchers.IO) {
            manager.requestManager.queryVitalSigns(deviceId ?: "", deviceMac ?: "", userId ?: "", startTime, endTime)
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

/** 按时间范围查询睡眠数据，并通过 completion 回调结果 */
private fun fetchSleepDataByTimeBlock(
    completion: ((Result<SleepDataResponse>) -> Unit)?,
    manager: HealthDataManager,
    deviceId: String?,
    deviceMac: String?,
    userId: String?,
    startTime: String,
    endTime: String
): suspend CoroutineScope.() -> Unit = {
    // Thrown exceptions reach completion as Result.failure rather than propagating; the query's
    // own Result, success or failure, is passed through as returned.
    try {
        val result = withContext(Dispatchers.IO) {
            manager.requestManager.querySleepDataByTime(deviceId ?: "", deviceMac ?: "", userId ?: "", startTime, endTime)
        }
        Log.d("HealthDataManager", "睡眠数据获取" + if (result.isSuccess) "成功" else "失败")
        completion?.invoke(result)
    } catch (e: Exception) {
        Log.e("HealthDataManager", "睡眠数据获取异常", e)
        completion?.invoke(Result.failure(e))
    }
}

/** 在 IO 线程按时间范围 [startTime, endTime] 查询睡眠趋势图数据，并通过 completion 回调结果 */
private fun fetchSleepTrendsByTimeBlock(
    completion: ((Result<Map<String, SleepTrendData>>) -> Unit)?,
    manager: HealthDataManager,
    deviceId: String?,
    deviceMac: String?,
    userId: String?,
    startTime: String,
    endTime: String
): suspend CoroutineScope.() -> Unit = {
    try {
        // The request runs on the IO pool; completion then runs back on the caller's
        // dispatcher.
        val result = withContext(Dispatchers.IO) {
            manager.requestManager.querySleepTrendsByTime(
                deviceId ?: "", deviceMac ?: "", userId ?: "", startTime, endTime
            )
        }
        Log.d("HealthDataManager", "睡眠趋势图数据获取" + if (result.isSuccess) "成功" else "失败")
        completion?.invoke(result)
    } catch (e: Exception) {
        Log.e("HealthDataManager", "睡眠趋势图数据获取异常", e)
        completion?.invoke(Result.failure(e))
    }
}
