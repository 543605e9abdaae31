/*
 * Sends a pairing invitation to the entered phone number, shows a toast with the outcome, and on
 * success reloads both invitation lists into the given states. It only clears isLoading and never
 * sets it.
 */
package com.privorix.ringvo.ui.pairing

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.network.PairingInfo

suspend fun ManagePairingActivity.sendPairingInvitation(
    context: Context,
    phoneNumber: MutableState<String>,
    pairingInvitations: MutableState<List<PairingInfo>>,
    sentInvitations: MutableState<List<PairingInfo>>,
    isLoading: MutableState<Boolean>
) {
    try {
        val result = requestManager.pairingSend(phoneNumber.value)
        // Failure arrives either as an unsuccessful Result or as a thrown exception caught below.
        // Both show the same toast prefix.
        if (result.isSuccess) {
            Toast.makeText(context, "配对邀请发送成功", Toast.LENGTH_SHORT).show()
            // The reload hands back separate received and sent lists, each stored in its own
            // state.
            loadPairingInvitations { received, sent ->
                pairingInvitations.value = received
                sentInvitations.value = sent
            }
        } else {
            Toast.makeText(context, "发送失败: ${result.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "发送失败: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // This runs after any outcome, so the button label leaves its spinner state.
        isLoading.value = false
    }
}
