/*
 * Passes a blood pressure mode result code to callbacks through safeExecuteCallbacks, then logs
 * it.
 */
package com.privorix.ringvo.managers

import android.util.Log

internal fun BluetoothManager.reportBloodPressureModeSet(result: Int) {
    safeExecuteCallbacks { callback ->
        callback.onBloodPressureModeSet(result)
    }
    Log.d("BluetoothManager", "血压模式设置结果: $result")
}
