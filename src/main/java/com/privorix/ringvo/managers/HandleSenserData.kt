/*
 * Wraps a realtime heart-rate reading in RealtimeHeartRateData and passes it to the callbacks in
 * every case. A valid reading taken outside manual measuring is also uploaded on coroutineScope,
 * but only once the cooldown since lastAutoHeartRateUploadTime has elapsed.
 */
package com.privorix.ringvo.managers

import android.util.Log
import kotlinx.coroutines.launch

/**
 * 处理实时心率数据
 * @param result 测量结果状态
 * @param timestamp 时间戳
 * @param heartrate 心率值
 * @param sleepstatu 睡眠状态
 */
internal fun BluetoothManager.handleSenserData(result: Int, timestamp: Long, heartrate: Int, sleepstatu: Int) {
    val data = BluetoothManager.RealtimeHeartRateData(result, timestamp, heartrate, sleepstatu)
    
    // 处理自动测量心率数据
    // result为1且heartrate > 0时为有效心率数据
    if (result == 1 && heartrate > 0) {
        // Manual readings are only forwarded to callbacks and are never uploaded here.
        if (isManualHeartRateMeasuring) {
            // 手动测量心率：只通知回调，不上传
            Log.d("BluetoothManager", "手动测量心率数据: 心率=$heartrate, 睡眠状态=$sleepstatu")
        } else {
            // 自动测量心率：检查冷却期
            val currentTime = System.currentTimeMillis()
            val timeSinceLastUpload = currentTime - lastAutoHeartRateUploadTime
            
            // For example, with a 60000 ms cooldown and the last upload 45000 ms ago this check
            // fails, so nothing is uploaded.
            if (timeSinceLastUpload >= autoHeartRateCooldownPeriod) {
                // 不在冷却期，立即上传
                Log.d("BluetoothManager", "自动测量心率数据: 心率=$heartrate, 立即上传")
                
                val autoHeartRateData = BluetoothManager.AutoHeartRateData(heartrate, timestamp, "auto")
                // 立即上传单条数据
                coroutineScope.launch {
                    uploadSingleAutoHeartRateData(autoHeartRateData)
                }
            } else {
                // Integer division truncates, so 15999 ms left is logged as 15 seconds.
                val remainingSeconds = (autoHeartRateCooldownPeriod - timeSinceLastUpload) / 1000
                Log.d("BluetoothManager", "自动测量心率数据: 心率=$heartrate, 在冷却期内，剩余${remainingSeconds}秒")
            }
        }
    }
    
    // 统一通知所有心率数据接收者
    safeExecuteCallbacks { callback ->
        callback.onRealtimeHeartRateReceived(data)
    }
}
