package com.privorix.ringvo.managers

/**
 * 设备信息回调
 */
internal fun BluetoothManager.onGetDeviceInfo(
    softwareVersion: String,
    macaddress: String?
) {
    // The ring's 10-byte version field is padded with NUL bytes, which trim() removes.
    val deviceVersion = softwareVersion.trim()

    // 更新设备信息
    val currentInfo =
        _deviceInfo.value ?: BluetoothManager.DeviceInfo()
    // A null MAC address is stored as an empty string.
    val updatedInfo = currentInfo.copy(deviceVersion = deviceVersion, macAddress = macaddress ?: "")
    safeUpdateLiveData(_deviceInfo, updatedInfo)
    safeExecuteCallbacks { callback ->
        callback.onDeviceInfoReceived(updatedInfo)
    }

    // 检查是否可以开始数据同步
    checkAndStartDataSync()
}
