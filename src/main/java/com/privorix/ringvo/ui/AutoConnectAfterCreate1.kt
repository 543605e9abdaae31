package com.privorix.ringvo.ui

import kotlinx.coroutines.delay

/**
 * Coroutine scheduled in [HomeActivity.onCreate]: delay → [HomeActivity.tryAutoConnectDevice].
 */
internal suspend fun HomeActivity.autoConnectAfterCreate1() {
    // Waits 1000 ms; cancellation during the delay skips the connect attempt.
    delay(1000L)
    tryAutoConnectDevice()
}
