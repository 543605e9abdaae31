/*
 * Unbinds a device, then releases its pairing, while a busy flag stays raised. Both requests run
 * on the IO dispatcher. Toasts, the Bluetooth cleanup and the status refresh run back in the
 * caller's context.
 */
package com.privorix.ringvo.ui.device

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.managers.ManagerFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ManageRingActivity.unbindDevice(
    isUnbinding: MutableState<Boolean>,
    deviceMac: String,
    context: Context
) {
    // Set before the try, so the finally clears it even on an early return or a thrown exception.
    isUnbinding.value = true
    try {
        val apiResult = withContext(Dispatchers.IO) {
            deviceUnbindCall(deviceMac)
        }
        val error = apiResult.exceptionOrNull()
        if (error != null) {
            Toast.makeText(context, "解绑失败：${error.message}", Toast.LENGTH_SHORT).show()
            Log.d("TAG", "解绑失败：${error.message}")
            // A failed unbind stops here, leaving the Bluetooth link and pairing untouched.
            return
        }
        Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show()
        ManagerFactory.getBluetoothManager(context).clearDeviceInfoAndDisconnect()
        deviceStatusManager.checkDeviceBindingStatus()
        // After the server-side unbind, also release the pairing record
        val pairingResult = withContext(Dispatchers.IO) {
            pairingUnpairCall()
        }
        val pairingError = pairingResult.exceptionOrNull()
        // A pairing failure is only logged, because the unbind has already succeeded.
        if (pairingError == null) {
            Log.d("TAG", "解除配对成功")
        } else {
            Log.d("TAG", "解除配对失败：${pairingError.message}")
        }
    } finally {
        isUnbinding.value = false
    }
}
