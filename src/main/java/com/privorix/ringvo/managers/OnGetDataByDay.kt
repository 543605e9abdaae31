/*
 * Takes one per-day record from the device and keeps it only when its type matches the running
 * sync phase: type 1 steps, 2 sleep, 3 heart rate. A kept record is appended to that phase's
 * collected list, may raise that phase's latest timestamp, and is passed to every callback through
 * onHistoryDataReceived. Records for another phase are dropped, and so are step or heart rate
 * records whose value is not above zero.
 */
package com.privorix.ringvo.managers

import android.util.Log

/**
 * 按天数据回调
 */
internal fun BluetoothManager.onGetDataByDay(type: Int, step: Int, timestamp: Long, heartrate: Int) {
    // This runs before the type check, so a dropped record or an unknown type still restarts the
    // sync timeout.
    resetSyncTimeout() // 重置超时，因为收到了数据

    when (type) {
        1 -> { // 步数数据回调
            // A zero step count is not stored, so days without steps add no entry to
            // collectedStepData.
            if (currentSyncPhase == BluetoothManager.SyncPhase.STEP_SYNCING && step > 0) {
                // The step value goes in the third argument and every other numeric argument is
                // zero.
                val historyData = BluetoothManager.HistoryData(1, timestamp, step, 0, 0, 0, 0)
                collectedStepData.add(historyData)

                // 使用传入的 timestamp 参数作为正确的数据时间
                if (timestamp > currentStepLastTimestamp) {
                    currentStepLastTimestamp = timestamp
                }

                Log.d("BluetoothManager", "收集步数数据: 日期=${formatTimestampToDate(timestamp)}, steps=$step")
                safeExecuteCallbacks { callback ->
                    callback.onHistoryDataReceived(historyData)
                }
            }
        }
        2 -> { // 睡眠数据回调
            if (currentSyncPhase == BluetoothManager.SyncPhase.SLEEP_SYNCING) {
                // 直接使用电子库返回的睡眠质量值，小于 1 的值按 0 处理
                val sleepQualityValue = when {
                    // 0 gives 0, any positive value keeps its value, and a negative value gives 0;
                    // for example, -5 logs 0 and 85 logs 85.
                    step == 0 -> 0
                    step >= 80 -> step
                    step >= 1 -> step
                    else -> 0
                }

                // The stored record takes the raw step value in the fifth argument, not
                // sleepQualityValue, and there is no above-zero filter, so zero and negative sleep
                // values are kept.
                val historyData = BluetoothManager.HistoryData(2, timestamp, 0, 0, step, 0, 0)
                collectedSleepData.add(historyData)

                // 使用传入的 timestamp 参数作为正确的数据时间
                if (timestamp > currentSleepLastTimestamp) {
                    currentSleepLastTimestamp = timestamp
                }

                Log.d("BluetoothManager", "收集睡眠数据: 日期=${formatTimestampToDate(timestamp)}, sleepQuality=$sleepQualityValue (${getSleepQualityDescription(step)})")
                safeExecuteCallbacks { callback ->
                    callback.onHistoryDataReceived(historyData)
                }
            }
        }
        3 -> { // 心率数据回调
            // Heart rate is kept only while heart rate sync runs and only when the reading is
            // positive.
            if (currentSyncPhase == BluetoothManager.SyncPhase.HEART_RATE_SYNCING && heartrate > 0) {
                val historyData = BluetoothManager.HistoryData(3, timestamp, 0, heartrate, 0, 0, 0)
                collectedHeartRateData.add(historyData)

                // 使用传入的 timestamp 参数作为正确的数据时间
                if (timestamp > currentHeartRateLastTimestamp) {
                    currentHeartRateLastTimestamp = timestamp
                }

                Log.d("BluetoothManager", "收集心率数据: 日期=${formatTimestampToDate(timestamp)}, heartrate=$heartrate")
                safeExecuteCallbacks { callback ->
                    callback.onHistoryDataReceived(historyData)
                }
            }
        }
        else -> {
            // Nothing is collected here, but the timeout was already reset above.
            Log.d("BluetoothManager", "未知数据类型: type=$type")
        }
    }
}
