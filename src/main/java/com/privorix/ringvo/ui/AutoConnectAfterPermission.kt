package com.privorix.ringvo.ui

import kotlinx.coroutines.delay

/**
 * Coroutine started from the permission launcher callback: delay 500ms, try auto-connect,
 * request background location.
 */
internal suspend fun HomeActivity.autoConnectAfterPermission() {
    delay(500L)
    // Auto-connect runs first, then the background location request, both after 500 ms.
    tryAutoConnectDeviceInternal()
    requestBackgroundLocationPermissionInternal()
}
