/*
 * Offers static wrappers that fetch a manager from ManagerFactory on each call and forward to it.
 * Every call catches any Exception, so callers never see a throw. Control calls (start, stop, sync
 * now) only log a failure, while queries fall back to false, null or 0. The sync calls need a
 * Context to reach the sync manager, but the lifecycle queries take none.
 */
package com.privorix.ringvo.utils

import android.content.Context
import android.util.Log
import com.privorix.ringvo.managers.ManagerFactory

/**
 * 后台同步工具类
 * 
 * 提供便捷的后台同步控制方法
 */
object BackgroundSyncUtils {
    
    private const val TAG = "BackgroundSyncUtils"
    
    /**
     * 开始后台同步
     */
    fun startBackgroundSync(context: Context) {
        // Failures from the factory lookup and from the manager call land in the same catch.
        try {
            Log.d(TAG, "手动启动后台同步")
            ManagerFactory.getBackgroundSyncManager(context).startBackgroundSync()
        } catch (e: Exception) {
            Log.e(TAG, "手动启动后台同步失败", e)
        }
    }
    
    /**
     * 停止后台同步
     */
    fun stopBackgroundSync(context: Context) {
        try {
            Log.d(TAG, "手动停止后台同步")
            ManagerFactory.getBackgroundSyncManager(context).stopBackgroundSync()
        } catch (e: Exception) {
            Log.e(TAG, "手动停止后台同步失败", e)
        }
    }
    
    /**
     * 立即执行一次同步
     */
    fun syncNow(context: Context) {
        try {
            Log.d(TAG, "立即执行一次同步")
            ManagerFactory.getBackgroundSyncManager(context).syncNow()
        } catch (e: Exception) {
            Log.e(TAG, "立即执行同步失败", e)
        }
    }
    
    /**
     * 检查后台同步是否正在运行
     */
    fun isBackgroundSyncRunning(context: Context): Boolean {
        // A failure returns false, which callers cannot tell apart from sync really being stopped.
        return try {
            ManagerFactory.getBackgroundSyncManager(context).isBackgroundSyncRunning()
        } catch (e: Exception) {
            Log.e(TAG, "检查后台同步状态失败", e)
            false
        }
    }
    
    /**
     * 获取下次同步时间
     */
    fun getNextSyncTime(context: Context): Long? {
        // Null here can mean either that the lookup failed or that the manager reported no time.
        return try {
            ManagerFactory.getBackgroundSyncManager(context).getNextSyncTime()
        } catch (e: Exception) {
            Log.e(TAG, "获取下次同步时间失败", e)
            null
        }
    }
    
    /**
     * 检查应用是否在前台
     */
    fun isAppInForeground(): Boolean {
        // Returns false on error, so a failure reads as the app being in the background.
        return try {
            ManagerFactory.getAppLifecycleManager().isAppInForeground()
        } catch (e: Exception) {
            Log.e(TAG, "检查应用前台状态失败", e)
            false
        }
    }
    
    /**
     * 获取活动计数
     */
    fun getActivityCount(): Int {
        // Returns 0 on error, the same value as no activities being counted.
        return try {
            ManagerFactory.getAppLifecycleManager().getActivityCount()
        } catch (e: Exception) {
            Log.e(TAG, "获取活动计数失败", e)
            0
        }
    }
}
