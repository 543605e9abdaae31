/*
 * Runs one Bluetooth history sync per WorkManager invocation. When the device is connected, it
 * starts the sync on the main thread and polls once a second until the manager reports it
 * finished, with a cap of five minutes. A missing connection counts as success, while any
 * exception, the timeout included, ends the run as failure.
 */
package com.privorix.ringvo.managers

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 后台蓝牙数据同步工作器
 * 负责在后台定期同步蓝牙设备数据，避免阻塞主线程
 */
class BluetoothDataSyncWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    
    companion object {
        private const val TAG = "BluetoothDataSyncWorker"
        /**
         * 5 * 60 * 1000 = 300000 ms.
         */
        private const val SYNC_TIMEOUT_MS = 5 * 60 * 1000L // 5分钟超时
    }
    
    override suspend fun doWork(): Result {
        return try {
            Log.d(TAG, "开始执行后台蓝牙数据同步")
            
            val bluetoothManager = BluetoothManager.getInstance(context)
            
            // 检查设备连接状态
            if (!bluetoothManager.isConnected()) {
                Log.w(TAG, "设备未连接，跳过同步")
                // Success means WorkManager applies no backoff, and the periodic job just waits
                // for its next period.
                return Result.success()
            }
            
            // 执行数据同步，等待心率、步数、睡眠数据读取并上报完成
            withTimeout(SYNC_TIMEOUT_MS) {
                Log.d(TAG, "开始执行历史数据同步")
                // Both manager calls run on Dispatchers.Main, and delay suspends between checks
                // instead of blocking that thread.
                withContext(Dispatchers.Main) {
                    bluetoothManager.startHistoryDataSync()
                    while (bluetoothManager.isDataSyncInProgress()) delay(1_000)
                }
            }
            
            Result.success()
            
        } catch (e: Exception) {
            Log.e(TAG, "后台数据同步失败", e)
            
            return when (e) {
                is TimeoutException, is TimeoutCancellationException -> {
                    Log.w(TAG, "同步超时，标记为失败")
                    Result.failure()
                }
                else -> {
                    Log.w(TAG, "同步异常，标记为失败")
                    Result.failure()
                }
            }
        }
    }
}
