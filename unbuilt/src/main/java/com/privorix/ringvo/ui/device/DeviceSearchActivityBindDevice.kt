package com.privorix.ringvo.ui.device

import android.content.Context
import android.content.Intent

import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.pairing.UserPairingActivity
import com.privorix.ringvo.utils.ToastUtils

/**
 * 绑定/连接设备。
 * 首次（未配对）跳转用户配对页，已配对直接进主页。
 */
fun DeviceSearchActivity.bindDevice(context: Context, device: DeviceItem) {
    bluetoothManager.connectDevice(device.name, device.macAddress) { state ->
        if (state == BluetoothManager.ConnectionState.CONNECTED) {
            connectingDeviceMac = null
            ToastUtils.showShort(this, "设备绑定成功")
            deviceStatusManager.setDeviceBound()
            // 首次（未配对）进用户配对页，已配对进主页
            if (!deviceStatusManager.isPaired()) {
                context.startActivity(
                    Intent(context, UserPairingActivity::class.java)
                )
            } else {
                context.startActivity(
                    Intent(context, HomeActivity::class.java)
                        .apply {
                            // Clears the back stack, so pressing Back on the home screen cannot
                            // return to the search or pairing screens.
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                )
            }
            finish()
        } else if (state == BluetoothManager.ConnectionState.DISCONNECTED) {
            // connectingDeviceMac is reset on both CONNECTED and DISCONNECTED; any other state
            // leaves it set.
            connectingDeviceMac = null
        }
    }
}
