package com.privorix.ringvo.managers

import android.util.Log

/**
 * 处理传感器数据
 * @param heartrate 心率值
 * @param systolicPressure 收缩压
 * @param diastolicPressure 舒张压
 * @param oxygen 血氧
 * @param fatigueValue 疲劳值
 */
internal fun BluetoothManager.handleReceiveSensorData(heartrate: Int, systolicPressure: Int, diastolicPressure: Int, oxygen: Int, fatigueValue: Int) {
    // Values are forwarded as received, without validation. Callbacks fire before the log line.
    val data = BluetoothManager.SensorData(heartrate, systolicPressure, diastolicPressure, oxygen, fatigueValue)
    
    // 触发回调
    safeExecuteCallbacks { callback ->
        callback.onSensorDataReceived(data)
    }
    
    Log.d("BluetoothManager", "传感器数据: 心率=$heartrate, 血压=$systolicPressure/$diastolicPressure, 血氧=$oxygen, 疲劳值=$fatigueValue")
}
