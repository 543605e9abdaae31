package com.privorix.ringvo.managers

/**
 * 设备信息回调
 */
internal fun BluetoothManager.onGetDeviceInfo(
    vendorCode: String,
    productCode: String,
    version: Int,
    macaddress: String?
) {
    // For example, vendor "AB", product "CD" and version 3 give "ABCDV3".
    val deviceVersion = "$vendorCode${productCode}V$version"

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
