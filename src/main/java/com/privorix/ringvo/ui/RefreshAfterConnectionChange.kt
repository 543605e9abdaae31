package com.privorix.ringvo.ui

import kotlinx.coroutines.delay

/**
 * Refreshes the device info two seconds after a Bluetooth connection state change.
 */
internal suspend fun HomeActivity.refreshAfterConnectionChange() {
    // Waits 2000 ms; if cancelled during the wait, no refresh happens.
    delay(2000L)
    refreshDeviceInfo()
}
