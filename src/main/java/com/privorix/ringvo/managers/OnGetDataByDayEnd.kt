/*
 * Handles the device's end-of-data signal for one day. Callbacks are notified and the timeout and
 * retry count are reset first. Then, within the running sync phase, currentSyncDay is counted down
 * by one and the next day is requested. Once the day index drops below zero, the phase switches to
 * uploading. The phases run heart rate, then steps, then sleep. When a phase collected nothing, it
 * reports completion and starts the next phase at once. An empty sleep phase restores heart rate
 * mode and completes the sync.
 */
package com.privorix.ringvo.managers

import android.util.Log

/**
 * 按天数据传输结束回调
 */
internal suspend fun BluetoothManager.onGetDataByDayEnd(type: Int, timestamp: Long) {
    // Callbacks get onHistoryDataEnd even when the phase check below ignores this signal.
    safeExecuteCallbacks { callback ->
        callback.onHistoryDataEnd(timestamp)
    }
    Log.d(
        "BluetoothManager",
        "历史数据传输结束: type=$type, 日期=${formatTimestampToDate(timestamp)}"
    )

    // 取消超时任务，重置重试计数
    cancelSyncTimeout()
    // The retry count starts again for each day that finishes.
    currentRetryAttempts = 0

    when (currentSyncPhase) {
        BluetoothManager.SyncPhase.HEART_RATE_SYNCING -> {
            // End signals of other types are ignored in this phase: the day stays the same and the
            // timeout stays cancelled.
            if (type == 3) {
                // Days count down; for example, starting at 2 they run 2, 1, 0, and the end of day
                // 0 makes the index -1, which starts the upload.
                Log.d("BluetoothManager", "${getDayDescription(currentSyncDay)}心率数据同步结束")

                // 同步下一天的心率数据（倒序递减到 0）
                currentSyncDay--

                if (currentSyncDay >= 0) {
                    Log.d("BluetoothManager", "继续同步${getDayDescription(currentSyncDay)}心率数据")
                    syncHeartRateForDay(currentSyncDay)
                } else {
                    // 所有心率数据同步完成，开始上传心率数据
                    Log.d("BluetoothManager", "所有心率数据同步完成，收集到 ${collectedHeartRateData.size} 条数据，开始上传")
                    // The phase changes before the upload, so per-day records that arrive late no
                    // longer match HEART_RATE_SYNCING and are not collected.
                    currentSyncPhase = BluetoothManager.SyncPhase.HEART_RATE_UPLOADING

                    // 上传收集到的心率数据
                    if (collectedHeartRateData.isNotEmpty()) {
                        uploadHeartRateDataToServer()
                    } else {
                        Log.d("BluetoothManager", "没有心率数据需要上传，直接开始步数数据同步")
                        safeExecuteCallbacks { callback ->
                            callback.onHeartRateSyncComplete()
                        }
                        // With no heart rate records the upload is skipped and step sync starts
                        // straight after onHeartRateSyncComplete.
                        startStepSync()
                    }
                }
            }
        }

        // An end signal of type 1 or 2 advances step sync; type 3 is ignored here.
        BluetoothManager.SyncPhase.STEP_SYNCING -> {
            // 步数和睡眠类型的结束回调都会推进步数同步
            if (type == 1 || type == 2) {
                Log.d("BluetoothManager", "${getDayDescription(currentSyncDay)}步数数据同步结束")

                // 同步下一天的步数数据
                currentSyncDay--

                if (currentSyncDay >= 0) {
                    Log.d("BluetoothManager", "继续同步${getDayDescription(currentSyncDay)}步数数据")
                    syncStepForDay(currentSyncDay)
                } else {
                    // 所有步数数据同步完成，开始上传步数数据
                    Log.d("BluetoothManager", "所有步数数据同步完成，收集到 ${collectedStepData.size} 条数据，开始上传")
                    // Setting STEP_UPLOADING stops further step records from being collected.
                    currentSyncPhase = BluetoothManager.SyncPhase.STEP_UPLOADING

                    // 上传收集到的步数数据
                    if (collectedStepData.isNotEmpty()) {
                        uploadStepDataToServer()
                    } else {
                        Log.d("BluetoothManager", "没有步数数据需要上传，直接开始睡眠数据同步")
                        safeExecuteCallbacks { callback ->
                            callback.onStepSyncComplete()
                        }
                        // With no step records, sleep sync starts at once.
                        startSleepSync()
                    }
                }
            }
        }

        // As in step sync, either type 1 or type 2 advances the sleep day.
        BluetoothManager.SyncPhase.SLEEP_SYNCING -> {
            // 步数和睡眠类型的结束回调都会推进睡眠同步
            if (type == 1 || type == 2) {
                Log.d("BluetoothManager", "${getDayDescription(currentSyncDay)}睡眠数据同步结束")

                // 同步下一天的睡眠数据
                currentSyncDay--

                if (currentSyncDay >= 0) {
                    Log.d("BluetoothManager", "继续同步${getDayDescription(currentSyncDay)}睡眠数据")
                    syncSleepForDay(currentSyncDay)
                } else {
                    // 所有睡眠数据同步完成，开始上传睡眠数据
                    Log.d("BluetoothManager", "所有睡眠数据同步完成，收集到 ${collectedSleepData.size} 条数据，开始上传")
                    currentSyncPhase = BluetoothManager.SyncPhase.SLEEP_UPLOADING

                    // 上传收集到的睡眠数据
                    if (collectedSleepData.isNotEmpty()) {
                        uploadSleepDataToServer()
                    } else {
                        Log.d("BluetoothManager", "没有睡眠数据需要上传，同步完成")
                        safeExecuteCallbacks { callback ->
                            callback.onSleepSyncComplete()
                        }
                        // 恢复心率测量模式
                        setHeartRateMode(true, 60)
                        // The whole sync finishes here only when the sleep phase collected
                        // nothing, after heart rate mode is switched back on.
                        completeSyncProcess()
                    }
                }
            }
        }
        else -> {
            // 不在同步阶段，不处理数据回调结束
            Log.d("BluetoothManager", "当前不在同步阶段，跳过数据结束处理")
        }
    }
}
