/*
 * Asks the activity's requestManager to release pairing, returning its Result unchanged.
 */
package com.privorix.ringvo.ui.device

import kotlin.Result

internal suspend fun ManageRingActivity.pairingUnpairCall(): Result<Any?> = requestManager.pairingUnpaired()
