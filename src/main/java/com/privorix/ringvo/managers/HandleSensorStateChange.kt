/*
 * Forwards every sensor state report to the callbacks; type 1 with state 0 first clears the manual
 * heart-rate flag and announces completion.
 */
package com.privorix.ringvo.managers

import android.util.Log

/**
 * 处理传感器状态变化
 * @param type 传感器类型
 * @param state 传感器状态
 */
internal fun BluetoothManager.handleSensorStateChange(type: Int, state: Int) {
    // type返回1且state为0表示手动心率测量结束，更新状态
    if (type == 1 && state == 0) {
        // Once this is cleared, later readings in handleSenserData count as automatic.
        isManualHeartRateMeasuring = false
        Log.d("BluetoothManager", "手动心率测量结束，状态重置")
        
        // 通知手动心率测量完成的回调
        safeExecuteCallbacks { callback ->
            callback.onManualHeartRateMeasureComplete()
        }
    }
    
    // 触发回调
    safeExecuteCallbacks { callback ->
        callback.onSensorStateChanged(type, state)
    }
    
    Log.d("BluetoothManager", "传感器状态变化: type=$type, state=$state")
}
