/*
 * Wraps the ring's current step, distance, calorie, sleep and running values into one SportData.
 * It publishes that to _currentSportData and passes the same object to every registered callback.
 */
package com.privorix.ringvo.managers

/**
 * 运动数据回调处理
 */
internal fun BluetoothManager.handleCurSportData(
    timestamp: Long,
    step: Int,
    distance: Int,
    cal: Int,
    cursleeptime: Int,
    totalrunningtime: Int
) {
    val sportData = BluetoothManager.SportData(timestamp, step, distance, cal, cursleeptime, totalrunningtime)
    safeUpdateLiveData(_currentSportData, sportData)

    // 通知运动数据接收
    safeExecuteCallbacks { callback ->
        callback.onSportDataReceived(sportData)
    }
}
