/*
 * Merges one scan result into the activity's nearby device list, matching by MAC address
 * case-insensitively, then either updates the signal strength or adds a new entry, and finally
 * shows a toast.
 */
package com.privorix.ringvo.ui.device

/**
 * 扫描设备更新Toast + 列表更新。
 */
internal class ScanDeviceUpdate(
    private val rssi: Int,
    private val deviceName: String,
    private val activity: BluetoothDebugActivity,
    private val deviceMacAddress: String
) {
    fun show() {
        val existingItem = activity.nearbyItemList.firstOrNull {
            it.deviceAddress.equals(deviceMacAddress, ignoreCase = true)
        }
        if (existingItem != null) {
            // A known device only gets its rssi updated, and the list is not re-sorted on this
            // path.
            existingItem.rssi = rssi
        } else {
            activity.nearbyItemList.add(
                BleDeviceItem(
                    deviceName = deviceName,
                    deviceAddress = deviceMacAddress,
                    rssi = rssi
                )
            )
            if (activity.nearbyItemList.size > 1) {
                activity.nearbyItemList.sortByDescending { it.rssi }
            }
        }
        activity.showToast("发现设备: $deviceName")
    }
}
