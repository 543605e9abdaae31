/*
 * Lets a Compose DisposableEffect remove the single-page callback when it leaves composition, so
 * the callback no longer receives events.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.DisposableEffectResult

import com.privorix.ringvo.managers.BluetoothManager

class SingleBoundDisposableEffect(
    private val bluetoothManager: BluetoothManager,
    private val callback: SingleBoundCallback,
) : DisposableEffectResult {
    override fun dispose() {
        bluetoothManager.removeCallback(callback)
    }
}
