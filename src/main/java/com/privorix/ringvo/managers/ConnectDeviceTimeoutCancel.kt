/*
 * Cancellation handler that stops the timeout job whatever the cause, null included.
 */
package com.privorix.ringvo.managers

import kotlinx.coroutines.Job

/**
 * 取消时停止超时任务
 */
internal class ConnectDeviceTimeoutCancel(
    private val timeoutJob: Job
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        timeoutJob.cancel()
    }
}
