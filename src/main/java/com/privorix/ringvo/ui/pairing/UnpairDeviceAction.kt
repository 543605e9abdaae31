/*
 * Sends the unpair request through the activity's requestManager and reports the outcome in a
 * short toast. On success it asks deviceStatusManager to recheck pairing, passing an empty
 * callback. A thrown exception is shown as a failed result.
 */
package com.privorix.ringvo.ui.pairing

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

internal class UnpairDeviceAction(
    private val activity: ManagePairingActivity,
    private val context: Context,
    private val isUnpairing: MutableState<Boolean>,
) {
    suspend fun invoke() {
        try {
            val result = activity.requestManager.pairingUnpaired()
            if (result.isSuccess) {
                Toast.makeText(context, "解除配对成功", Toast.LENGTH_SHORT).show()
                activity.deviceStatusManager.checkPairingStatus { }
            } else {
                Toast.makeText(context, "解除配对失败: ${result.exceptionOrNull()?.message}", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "解除配对失败: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // The finally block clears the shared flag on success, on a failed result and on an
            // exception, so the label always returns to text.
            isUnpairing.value = false
        }
    }
}
