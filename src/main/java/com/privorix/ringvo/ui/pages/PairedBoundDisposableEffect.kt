/*
 * Returned from a Compose DisposableEffect, so leaving composition unregisters the paired-page
 * callback from the Bluetooth manager.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.DisposableEffectResult

import com.privorix.ringvo.managers.BluetoothManager

class PairedBoundDisposableEffect(
    private val bluetoothManager: BluetoothManager,
    private val callback: PairedBoundCallback,
) : DisposableEffectResult {
    override fun dispose() {
        bluetoothManager.removeCallback(callback)
    }
}
