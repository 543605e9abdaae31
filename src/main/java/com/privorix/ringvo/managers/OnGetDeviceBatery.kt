/*
 * Merges the reported battery and status into the current device info, or into a default one, then
 * publishes it to LiveData and callbacks and checks whether data sync can start.
 */
package com.privorix.ringvo.managers

/**
 * 电量和状态回调
 */
internal fun BluetoothManager.onGetDeviceBatery(battery: Int, status: Int) {
    val currentInfo =
        _deviceInfo.value ?: BluetoothManager.DeviceInfo()
    // copy keeps every other field of the device info unchanged.
    val updatedInfo = currentInfo.copy(battery = battery, status = status)
    safeUpdateLiveData(_deviceInfo, updatedInfo)
    safeExecuteCallbacks { callback ->
        callback.onDeviceInfoReceived(updatedInfo)
    }

    // 检查是否可以开始数据同步
    checkAndStartDataSync()
}
