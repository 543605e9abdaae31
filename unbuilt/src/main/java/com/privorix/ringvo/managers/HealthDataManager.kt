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
                    // Only currentHeartRate changes. Every other field keeps its earlier value.
                    currentData.copy(currentHeartRate = heartRate)
                } else {
                    HeartRateData(
                        heartRate,
                        null,
                        null,
                        null,
                        timestamp = System.currentTimeMillis(),
                        dataSource = "real_time"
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
                    currentData.copy(bloodOxygen = bloodOxygen, fatigueLevel = fatigueLevel)
                } else {
                    BloodOxygenData(
                        bloodOxygen = bloodOxygen,
                        fatigueLevel = fatigueLevel,
                        timestamp = System.currentTimeMillis(),
                        dataSource = "real_time"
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
