/*
 * Schedules WorkManager jobs for Bluetooth data sync and location upload through one process-wide
 * instance. startBackgroundSync first cancels both tagged jobs through stopBackgroundSync. It then
 * enqueues an hourly periodic BluetoothDataSyncWorker under a unique name and a single
 * LocationUploadWorker run delayed by five minutes. syncNow and uploadLocationNow enqueue
 * immediate one-off runs under separate "_now" tags, so stopBackgroundSync leaves those alone.
 * isBackgroundSyncRunning and getNextSyncTime query WorkManager by the periodic sync tag.
 */
package com.privorix.ringvo.managers

import android.content.Context
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

/**
 * 后台数据同步管理器
 * 负责管理应用在后台时的蓝牙数据同步和定位上传
 */
class BackgroundSyncManager private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "BackgroundSyncManager"
        
        @Volatile
        private var INSTANCE: BackgroundSyncManager? = null
        
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from each building one. Only the
         * application context is stored, so a passed Activity is not held.
         */
        fun getInstance(context: Context): BackgroundSyncManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BackgroundSyncManager(context.applicationContext).also { INSTANCE = it }
            }
        }
        
        // 同步间隔：1小时
        private const val SYNC_INTERVAL_MINUTES = 60L
        
        // 定位上传间隔：5分钟
        private const val LOCATION_INTERVAL_MINUTES = 5L
        /**
         * This name is used only for the unique periodic enqueue, while cancelling and queries go
         * through the tag literals.
         */
        private const val SYNC_WORK_NAME = "bluetooth_data_sync_work"
        private const val LOCATION_WORK_NAME = "location_upload_work"
    }
    
    /**
     * 启动后台同步服务
     */
    fun startBackgroundSync() {
        Log.d(TAG, "启动后台同步服务")
        
        // 停止现有的同步任务
        stopBackgroundSync()
        
        // 启动蓝牙数据同步任务
        startBluetoothDataSync()
        
        // 启动定位上传任务
        startLocationUpload()
        
        Log.d(TAG, "后台同步服务已启动")
    }
    
    /**
     * 启动蓝牙数据同步任务
     */
    private fun startBluetoothDataSync() {
        // Only a connected network is required, and battery and charging are left unconstrained,
        // so the sync also runs unplugged on low battery.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(false) // 不要求电量充足
            .setRequiresCharging(false) // 不要求充电状态
            .build()
        
        // LINEAR backoff adds 10 minutes per retry attempt (10, 20, 30 minutes), and it applies
        // only when a run asks to retry.
        val periodicWorkRequest = PeriodicWorkRequestBuilder<BluetoothDataSyncWorker>(
            SYNC_INTERVAL_MINUTES, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10, TimeUnit.MINUTES
            )
            .addTag("bluetooth_data_sync_work")
            .build()
        
        // REPLACE cancels any existing periodic work with this name before enqueuing, so repeated
        // starts keep at most one periodic sync chain.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE,
            periodicWorkRequest
        )
        
        Log.d(TAG, "蓝牙数据同步任务已启动，每${SYNC_INTERVAL_MINUTES}分钟执行一次")
    }
    
    /**
     * 启动定位上传任务
     */
    private fun startLocationUpload() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(false) // 不要求电量充足
            .setRequiresCharging(false) // 不要求充电状态
            .build()
        
        // A one-time request runs a single time: it becomes eligible five minutes after enqueue
        // and then waits for a connected network.
        val oneTimeWorkRequest = androidx.work.OneTimeWorkRequestBuilder<com.privorix.ringvo.workers.LocationUploadWorker>()
            .setConstraints(constraints)
            .setInitialDelay(LOCATION_INTERVAL_MINUTES, TimeUnit.MINUTES) // 5分钟后开始
            .addTag("location_upload_work")
            .build()
        
        // This is a plain enqueue, not a unique one, so each start adds a fresh request; the tag
        // cancel in startBackgroundSync clears earlier ones first.
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest)
        
        Log.d(TAG, "定位上传任务已启动，每${LOCATION_INTERVAL_MINUTES}分钟执行一次")
    }
    
    /**
     * 停止后台同步服务
     */
    fun stopBackgroundSync() {
        Log.d(TAG, "停止后台同步服务")
        
        // 取消蓝牙数据同步任务
        WorkManager.getInstance(context).cancelAllWorkByTag("bluetooth_data_sync_work")
        
        // 取消定位上传任务
        WorkManager.getInstance(context).cancelAllWorkByTag("location_upload_work")
        
        Log.d(TAG, "后台同步服务已停止")
    }
    
    /**
     * 立即执行一次同步
     */
    fun syncNow() {
        Log.d(TAG, "立即执行一次同步")
        
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        
        // Each call enqueues another independent run, with no unique name to merge duplicates.
        val oneTimeWorkRequest = androidx.work.OneTimeWorkRequestBuilder<BluetoothDataSyncWorker>()
            .setConstraints(constraints)
            .addTag("bluetooth_data_sync_work_now")
            .build()
        
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest)
    }
    
    /**
     * 立即执行一次定位上传
     */
    fun uploadLocationNow() {
        Log.d(TAG, "立即执行一次定位上传")
        
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        
        val oneTimeWorkRequest = androidx.work.OneTimeWorkRequestBuilder<com.privorix.ringvo.workers.LocationUploadWorker>()
            .setConstraints(constraints)
            .addTag("location_upload_work_now")
            .build()
        
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest)
    }
    
    /**
     * 检查后台同步是否正在运行
     */
    fun isBackgroundSyncRunning(): Boolean {
        // get() blocks the calling thread until WorkManager returns the list. ENQUEUED counts too,
        // so a periodic job idle between periods reports true.
        val workInfos = WorkManager.getInstance(context).getWorkInfosByTag("bluetooth_data_sync_work").get()
        return workInfos.any { it.state == androidx.work.WorkInfo.State.RUNNING || it.state == androidx.work.WorkInfo.State.ENQUEUED }
    }
    
    /**
     * 获取下次同步时间
     */
    fun getNextSyncTime(): Long? {
        val workInfos = WorkManager.getInstance(context).getWorkInfosByTag("bluetooth_data_sync_work").get()
        val scheduledWork = workInfos.filter { it.state == androidx.work.WorkInfo.State.ENQUEUED }
        // Yields null when no ENQUEUED work exists, for example after stopBackgroundSync or while
        // the only run is RUNNING.
        return scheduledWork.minOfOrNull { it.nextScheduleTimeMillis }
    }
}
