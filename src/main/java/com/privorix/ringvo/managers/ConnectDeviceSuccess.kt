/*
 * Success handler for a suspended connect. It cancels the timeout job, then resumes the
 * continuation with the reported state only if isResumed shows the timeout has not already resumed
 * it. The shared flag keeps the continuation from being resumed twice.
 */
package com.privorix.ringvo.managers

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 成功回调
 */
internal class ConnectDeviceSuccess(
    private val timeoutJob: Job,
    private val isResumed: Ref.BooleanRef,
    private val continuation: CancellableContinuation<BluetoothManager.ConnectionState>
) : (BluetoothManager.ConnectionState) -> Unit {
    override fun invoke(state: BluetoothManager.ConnectionState) {
        timeoutJob.cancel()
        if (!isResumed.element) {
            isResumed.element = true
            continuation.resume(state)
        }
    }
}
