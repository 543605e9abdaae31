package com.privorix.ringvo.managers

import com.privorix.ringvo.ui.device.BleDeviceItem

/**
 * 处理扫描回调，去重、按rssi排序、通知回调
 * @param rssi 信号强度
 * @param deviceName 设备名称
 * @param deviceMacAddress 设备MAC地址
 * @param ver 版本信息
 */
internal fun BluetoothManager.handleScanCallback(rssi: Int, deviceName: String, deviceMacAddress: String, ver: String?) {
    val currentList = _nearbyDevices.value?.toMutableList() ?: mutableListOf()
    // MAC comparison ignores case, so one device reported in differing case is not added twice.
    val existIndex = currentList.indexOfFirst { it.deviceAddress.equals(deviceMacAddress, ignoreCase = true) }
    // A known device only gets a new rssi; its name and ver stay, and onDeviceScanned does not
    // fire again. It is replaced by a new item, since a list holding the same (changed) items
    // equals the old one and the screens would not recompose.
    if (existIndex >= 0) {
        // 更新 rssi
        val existDevice = currentList[existIndex]
        currentList[existIndex] = BleDeviceItem(existDevice.deviceName, existDevice.deviceAddress, rssi, existDevice.ver)
    } else {
        // 新设备，添加并通知
        val newDevice = BleDeviceItem(deviceName, deviceMacAddress, rssi = rssi, ver = ver ?: "")
        currentList.add(newDevice)
        safeExecuteCallbacks { callback ->
            callback.onDeviceScanned(newDevice)
        }
    }
    // 每次更新后都排序并刷新 LiveData
    if (currentList.size > 1) {
        // Strongest signal first: -40 sorts before -70.
        currentList.sortBy { -it.rssi }
    }
    safeUpdateLiveData(_nearbyDevices, currentList)
}
