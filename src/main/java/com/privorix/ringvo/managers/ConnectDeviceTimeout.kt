/*
 * Waits 15 seconds, then resumes the shared continuation with DISCONNECTED. It does nothing if
 * ConnectDeviceSuccess has already set isResumed.
 */
package com.privorix.ringvo.managers

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 连接设备超时协程
 */
internal suspend fun connectDeviceTimeout(
    isResumed: Ref.BooleanRef,
    continuation: CancellableContinuation<BluetoothManager.ConnectionState>
) {
    delay(15000)
    if (!isResumed.element) {
        isResumed.element = true
        continuation.resume(BluetoothManager.ConnectionState.DISCONNECTED)
    }
}
