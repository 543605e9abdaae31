/*
 * Sends status 2 for the pending invite on the IO dispatcher, then follows the accept flow:
 * success clears the invite and rechecks pairing, failure records an error.
 */
package com.privorix.ringvo.ui

import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decline pending pairing invite.
 */
internal suspend fun HomeActivity.declineInvite() {
    val requestManager = RequestManager.getInstance(this@declineInvite)
    val result = withContext(Dispatchers.IO) {
        // Status 2: decline the pending invite
        requestManager.pairingUpdateStatus(pendingInvite!!.id, 2)
    }

    isProcessingInvite = false
    if (result.isSuccess) {
        showPairingInvite = false
        pendingInvite = null
        deviceStatusManager.checkPairingStatus()
    } else {
        // Falls back to a fixed message when the failure carries no exception message.
        inviteErrorMsg = result.exceptionOrNull()?.message ?: "操作失败"
    }
}
