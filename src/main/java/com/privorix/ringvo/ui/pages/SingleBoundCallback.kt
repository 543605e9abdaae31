/*
 * Turns Bluetooth sync events into three Compose states for the single-device page. Heart-rate
 * completion sets progress to 50, and sleep completion sets it to 100 and clears syncing. Errors
 * reset all three states, and the remaining events are ignored.
 */
package com.privorix.ringvo.ui.pages

import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.ui.device.BleDeviceItem

class SingleBoundCallback(
    private val isSyncing: MutableState<Boolean>,
    private val syncProgress: MutableState<Int>,
    private val syncCompleted: MutableState<Boolean>,
) : BluetoothManager.BluetoothCallback {
    override fun onDeviceScanned(device: BleDeviceItem) {}
    override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) {}
    override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) {}
    override fun onSportDataReceived(data: BluetoothManager.SportData) {}
    /**
     * A reported error clears syncing, progress and completion together.
     */
    override fun onError(error: String) {
        isSyncing.value = false
        syncProgress.value = 0
        syncCompleted.value = false
    }

    override fun onHeartRateSyncComplete() {
        syncProgress.value = 50
    }

    override fun onManualHeartRateMeasureComplete() {}

    override fun onStepSyncComplete() {}

    /**
     * Sleep is treated as the last stage, since only this event reaches 100.
     */
    override fun onSleepSyncComplete() {
        syncProgress.value = 100
        isSyncing.value = false
        // The state write runs on the main thread one second later, after the 100 is shown.
        Handler(Looper.getMainLooper()).postDelayed({
            syncCompleted.value = true
        }, 1000)
    }
}
