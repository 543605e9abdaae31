/*
 * Bridges a ring step sync to the screen's server fetch. Of all the BluetoothManager events, only
 * step sync completion and errors do anything, and both run the same steps: unregister, then
 * launch loadServerData in the given scope.
 */
package com.privorix.ringvo.ui.health

import android.util.Log

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.device.BleDeviceItem

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 运动数据同步后的页面加载回调。
 * 注册在 BluetoothManager 上，同步完成（成功/失败）后触发服务器数据拉取，
 * 然后将自身从 BluetoothManager 中移除。
 */
internal class StepDataSyncCallback(
    private val activity: StepDataActivity,
    private val coroutineScope: CoroutineScope,
    private val requestManager: RequestManager,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>,
    private val motionTrendsData: MutableState<MotionTrendsResponse?>,
    private val isLoading: MutableState<Boolean>
) : BluetoothManager.BluetoothCallback {
    /**
     * Unrelated events are no-ops, so the callback stays registered until step sync completion or
     * an error.
     */
    override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) = Unit

    override fun onDeviceScanned(device: BleDeviceItem) = Unit

    override fun onSportDataReceived(data: BluetoothManager.SportData) = Unit

    override fun onStepSyncComplete() {
        Log.d("StepDataActivity", "运动数据同步完成，开始拉取服务器数据")
        // Unregistering first makes each instance fire once, so a later sync event cannot trigger
        // a second fetch.
        activity.bluetoothManager.removeCallback(this)
        // A coroutine is launched because this callback is a plain function and not a suspend one.
        coroutineScope.launch {
            // The tab and date are read when the sync ends, so changes made during the sync are
            // used.
            activity.loadServerData(
                motionTrendsData,
                isLoading,
                selectedTab.value,
                selectedDate.value,
                requestManager
            )
        }
    }

    override fun onSleepSyncComplete() = Unit

    override fun onHeartRateSyncComplete() = Unit

    override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) = Unit

    override fun onError(error: String) {
        Log.e("StepDataActivity", "运动数据同步失败: $error")
        // A failed sync is handled like a completed one, so the screen still requests server data.
        activity.bluetoothManager.removeCallback(this)
        coroutineScope.launch {
            activity.loadServerData(
                motionTrendsData,
                isLoading,
                selectedTab.value,
                selectedDate.value,
                requestManager
            )
        }
    }
}
