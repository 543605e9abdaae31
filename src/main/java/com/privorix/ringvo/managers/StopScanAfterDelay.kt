/*
 * Waits duration milliseconds without blocking the thread, then calls stopScan.
 */
package com.privorix.ringvo.managers

import kotlinx.coroutines.delay

internal suspend fun BluetoothManager.stopScanAfterDelay(duration: Long) {
    delay(duration)
    stopScan()
}
