package com.privorix.ringvo.ui.health

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.network.SleepStatisticsResponse
import com.privorix.ringvo.network.SleepTrendData
import com.privorix.ringvo.ui.device.BleDeviceItem
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SleepDataActivity {
    /**
     * Loads sleep data for the selected tab and date. When this is the first load and the ring is
     * connected, the server fetch waits for a device sleep sync; otherwise it runs straight away.
     */
    private suspend fun loadSleepData(
        context: Context,
        isLoading: MutableState<Boolean>,
        isFirstLoad: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        selectedTab: MutableState<String>,
        selectedDate: MutableState<Calendar>,
        sleepStatistics: MutableState<SleepStatisticsResponse?>,
        sleepTrends: MutableState<Map<String, SleepTrendData?>>
    ) {
        isLoading.value = true

        try {
            // 首次加载：先同步硬件数据（如果设备已连接），再拉取服务器数据
            if (isFirstLoad.value && bluetoothManager.isConnected()) {
                Log.d("SleepDataActivity", "首次加载，设备已连接，开始同步睡眠数据")

                // 设置同步完成回调
                val syncCallback = object : BluetoothManager.BluetoothCallback {
                    override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) {}
                    override fun onDeviceScanned(device: BleDeviceItem) {}
                    override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) {}
                    override fun onSportDataReceived(data: BluetoothManager.SportData) {}
                    override fun onStepSyncComplete() {}
                    override fun onHeartRateSyncComplete() {}

                    override fun onSleepSyncComplete() {
                        Log.d("SleepDataActivity", "睡眠数据同步完成，开始拉取服务器数据")
                        // Unregister before fetching, so a later sync or error cannot start
                        // another server fetch through this callback.
                        bluetoothManager.removeCallback(this)
                        // 同步完成后再拉取服务器数据
                        coroutineScope.launch {
                            // Tab and date are read when the sync ends, not when it started.
                            loadServerData(
                                sleepStatistics,
                                sleepTrends,
                                isLoading,
                                selectedTab.value,
                                selectedDate.value,
                                context
                            )
                        }
                    }

                    override fun onError(error: String) {
                        Log.e("SleepDataActivity", "睡眠数据同步失败: $error")
                        bluetoothManager.removeCallback(this)
                        // 同步失败也继续拉取服务器数据
                        coroutineScope.launch {
                            loadServerData(
                                sleepStatistics,
                                sleepTrends,
                                isLoading,
                                selectedTab.value,
                                selectedDate.value,
                                context
                            )
                        }
                    }
                }

                // Register before starting the sync so its completion cannot be missed. If a sync
                // is already running, this callback waits for that one to finish.
                bluetoothManager.addCallback(syncCallback)

                // 检查是否已经在同步中
                if (bluetoothManager.isDataSyncInProgress()) {
                    Log.d("SleepDataActivity", "睡眠数据同步正在进行中，等待完成")
                } else {
                    // 开始同步（快速同步）
                    bluetoothManager.quickSyncSleepData()
                }
            } else {
                // 切换tab/日期或设备未连接：直接拉取服务器数据
                Log.d("SleepDataActivity", if (isFirstLoad.value) "首次加载，设备未连接" else "切换tab/日期，直接拉取服务器数据")
                loadServerData(
                    sleepStatistics,
                    sleepTrends,
                    isLoading,
                    selectedTab.value,
                    selectedDate.value,
                    context
                )
            }

            // Cleared as soon as the callback is registered, before the sync ends. If an exception
            // is thrown first, it stays true and the next call tries the sync again.
            isFirstLoad.value = false
        } catch (e: Exception) {
            Log.e("SleepDataActivity", "加载睡眠数据异常", e)
            e.printStackTrace()
            // Without this, the loading state would stay on.
            isLoading.value = false
        }
    }
}
