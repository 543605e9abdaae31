/*
 * Turns the SDK's integer connection state into a ConnectionState, records the device MAC while
 * the SDK reports a link, and publishes the new state to LiveData. It then does per-state
 * bookkeeping. On connect it resets the retry counters and starts the device info fetch. On
 * disconnect it fires and clears the one-shot connectionCallback, counts short-lived connections,
 * may pause auto-reconnect, and schedules a delayed reconnect. Every registered callback finally
 * receives the state with currentMacId.
 */
package com.privorix.ringvo.managers

import android.util.Log
import com.lm.sdk.BLEService
import com.lm.sdk.utils.BLEUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 服务连接状态变化回调处理
 */
internal fun BluetoothManager.handleConnectStateChanged(
    state: Int
) {
    // Any code outside 0–3 falls back to DISCONNECTED, so it runs the full disconnect branch,
    // reconnect scheduling included; for example, state 7 is handled like 0.
    val connectionState = when (state) {
        0 -> BluetoothManager.ConnectionState.DISCONNECTED
        1 -> BluetoothManager.ConnectionState.CONNECTING
        2 -> BluetoothManager.ConnectionState.CONNECTED
        3 -> BluetoothManager.ConnectionState.DISCONNECTING
        else -> BluetoothManager.ConnectionState.DISCONNECTED
    }
    // The MAC is recorded only while the SDK's BLEService reports a link, so lastConnectedMac
    // survives a disconnect for reconnecting.
    if (BLEUtils.isConnected()) {
        // If BLEService holds no device, currentMacId becomes an empty string, and so does
        // lastConnectedMac, which then blocks auto-reconnect.
        currentMacId = BLEService.getmBluetoothDevice()?.address ?: ""
        lastConnectedMac = currentMacId
    }
    safeUpdateLiveData(_connectionState, connectionState)

    when (connectionState) {
        BluetoothManager.ConnectionState.CONNECTED -> {
            isConnecting = false
            reconnectAttempts = 0
            // This timestamp is the baseline for connectionDuration on the next disconnect.
            connectionStartTime = System.currentTimeMillis()
            Log.d("BluetoothManager", "设备连接成功，连接完成时间: $connectionStartTime")

            // 开始数据同步流程
            isDeviceInfoReady = false
            // Both flags are set before getDeviceBasicInfo is called, so its results find the sync
            // marked as pending.
            waitingForDataSync = true
            getDeviceBasicInfo()
        }

        BluetoothManager.ConnectionState.DISCONNECTED -> {
            isConnecting = false
            val currentTime = System.currentTimeMillis()
            // Example: connected at 10,000 ms and dropped at 12,500 ms gives 2,500 ms, which is
            // counted as short if connectionStabilityThresholdMs is larger.
            val connectionDuration = currentTime - connectionStartTime
            isManualHeartRateMeasuring = false
            // Only DISCONNECTED is reported through connectionCallback here, once: a failed attempt's
            // callback must not hear of a later connection.
            val callback = connectionCallback
            connectionCallback = null
            callback?.invoke(BluetoothManager.ConnectionState.DISCONNECTED)

            // 检测是否为短时间断开连接
            if (connectionDuration < connectionStabilityThresholdMs) {
                shortDisconnectionCount++
                Log.w(
                    "BluetoothManager",
                    "检测到短时间断开连接 (${connectionDuration} ms)，断开次数: $shortDisconnectionCount"
                )

                // 如果短时间出现次数过多，暂停自动重连
                if (shortDisconnectionCount >= maxShortDisconnections) {
                    Log.w("BluetoothManager", "短时间断开次数过多，暂停自动重连 30 秒")
                    // Once the count reaches maxShortDisconnections, the reconnect check further
                    // down also fails on its third condition, so no reconnect is scheduled until
                    // the 30 s coroutine resets the count and re-enables reconnect.
                    autoReconnectEnabled = false
                    coroutineScope.launch {
                        delay(30000)
                        shortDisconnectionCount = 0
                        autoReconnectEnabled = true
                        Log.d("BluetoothManager", "自动重连已重新启用")
                    }
                }
            } else {
                // 正常断开连接，重置计数器
                shortDisconnectionCount = 0
                Log.d("BluetoothManager", "设备正常断开连接 (连接时长: ${connectionDuration} ms)")
            }

            lastDisconnectionTime = currentTime

            // 启用自动重连且有上次连接的设备时启动自动重连
            if (autoReconnectEnabled && lastConnectedMac.isNotEmpty() && shortDisconnectionCount < maxShortDisconnections) {
                val delayTime = reconnectDelayMs
                Log.d("BluetoothManager", "设备断开连接，将在 ${delayTime}ms 后启动自动重连")

                coroutineScope.launch {
                    delay(delayTime)
                    // The state is re-checked after the delay, so a connection started meanwhile
                    // (CONNECTING or CONNECTED) cancels this reconnect.
                    if (_connectionState.value == BluetoothManager.ConnectionState.DISCONNECTED) {
                        startAutoReconnect()
                    }
                }
            } else {
                Log.d(
                    "BluetoothManager",
                    "跳过自动重连 - autoReconnect: $autoReconnectEnabled, shortDisconnections: $shortDisconnectionCount"
                )
            }
        }

        else -> {}
    }

    // 通知连接状态变化
    safeExecuteCallbacks { callback ->
        callback.onConnectionStateChanged(connectionState, currentMacId)
    }
}
