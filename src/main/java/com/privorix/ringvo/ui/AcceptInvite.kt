/*
 * Sends status 1 for the pending invite on the IO dispatcher; success hides and clears the invite
 * and rechecks pairing, failure records an error.
 */
package com.privorix.ringvo.ui

import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Accept a pending pairing invite.
 */
internal suspend fun HomeActivity.acceptInvite() {
    val requestManager = RequestManager.getInstance(this@acceptInvite)
    // pendingInvite must be non-null here, or the !! throws before any request is sent.
    val result = withContext(Dispatchers.IO) {
        // Status 1: accept the pending invite
        requestManager.pairingUpdateStatus(pendingInvite!!.id, 1)
    }

    isProcessingInvite = false
    if (result.isSuccess) {
        showPairingInvite = false
        pendingInvite = null
        deviceStatusManager.checkPairingStatus()
    } else {
        inviteErrorMsg = result.exceptionOrNull()?.message ?: "操作失败"
    }
}
