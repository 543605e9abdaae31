/*
 * Delegates unbinding the given MAC address to the activity's requestManager.
 */
package com.privorix.ringvo.ui.device

import kotlin.Result

internal suspend fun ManageRingActivity.deviceUnbindCall(deviceMac: String): Result<Any> = requestManager.deviceUnbind(deviceMac)
