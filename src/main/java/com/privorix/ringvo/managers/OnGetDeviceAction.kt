/*
 * Reacts to a device action code. Only code 70 is handled: callbacks are notified first, then the
 * push notification manager. Every code is logged.
 */
package com.privorix.ringvo.managers

import android.util.Log

/**
 * 设备动作回调
 */
internal fun BluetoothManager.onGetDeviceAction(type: Int) {
    Log.d("BluetoothManager", "收到设备动作回调，type: $type")
    when (type) {
        70 -> { // 70表示拍一拍想念
            Log.d("BluetoothManager", "检测到拍一拍想念动作")
            safeExecuteCallbacks { callback ->
                callback.onTapMissActionDetected()
            }

            // 通知推送管理器
            pushNotificationManager.handleTapMissAction()
        }
    }
}
