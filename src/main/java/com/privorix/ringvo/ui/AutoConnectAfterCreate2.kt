package com.privorix.ringvo.ui

import kotlinx.coroutines.delay

/**
 * Second delayed coroutine in onCreate: another [HomeActivity.tryAutoConnectDevice] after 1s.
 */
internal suspend fun HomeActivity.autoConnectAfterCreate2() {
    // Waits 1000 ms; cancellation during the delay skips this attempt.
    delay(1000L)
    tryAutoConnectDevice()
}
