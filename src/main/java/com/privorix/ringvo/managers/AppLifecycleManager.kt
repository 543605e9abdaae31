package com.privorix.ringvo.managers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * 应用生命周期管理器
 * 监听应用前后台状态，控制后台同步服务的启停
 */
class AppLifecycleManager private constructor() : Application.ActivityLifecycleCallbacks {
    
    companion object {
        private const val TAG = "AppLifecycleManager"
        
        @Volatile
        private var INSTANCE: AppLifecycleManager? = null
        
        fun getInstance(): AppLifecycleManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppLifecycleManager().also { INSTANCE = it }
            }
        }
    }
    
    /**
     * Null until setBackgroundSyncManager is called; transitions before that only flip the flag
     * and start or stop nothing.
     */
    private var backgroundSyncManager: BackgroundSyncManager? = null
    private var isAppInForeground = false
    /**
     * Counts activities started but not yet stopped. When switching activities, the next one
     * starts before the previous one stops, so the count stays above zero.
     */
    private val activityCounter = AtomicInteger(0)
    private var currentForegroundActivity: WeakReference<Activity>? = null
    
    /**
     * 初始化应用生命周期监听
     */
    fun init(application: Application) {
        Log.d(TAG, "初始化应用生命周期管理器")
        application.registerActivityLifecycleCallbacks(this)
    }
    
    /**
     * 设置后台同步管理器
     */
    fun setBackgroundSyncManager(manager: BackgroundSyncManager) {
        backgroundSyncManager = manager
        Log.d(TAG, "后台同步管理器已设置")
    }
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(TAG, "活动创建: ${activity.javaClass.simpleName}")
    }
    
    override fun onActivityStarted(activity: Activity) {
        val count = activityCounter.incrementAndGet()
        Log.d(TAG, "活动启动: ${activity.javaClass.simpleName}, 计数: $count")
        
        // Only the 0→1 transition marks a return to the foreground; the flag keeps onAppForeground
        // from firing twice.
        if (count == 1 && !isAppInForeground) {
            // 应用从后台切换到前台
            onAppForeground()
        }
    }
    
    override fun onActivityResumed(activity: Activity) {
        // Weak reference, so remembering the last resumed activity never keeps it alive.
        currentForegroundActivity = WeakReference(activity)
        Log.d(TAG, "活动恢复: ${activity.javaClass.simpleName}")
    }
    
    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "活动暂停: ${activity.javaClass.simpleName}")
    }
    
    override fun onActivityStopped(activity: Activity) {
        val count = activityCounter.decrementAndGet()
        Log.d(TAG, "活动停止: ${activity.javaClass.simpleName}, 计数: $count")
        
        // Only when the last started activity stops (1→0) does the app count as backgrounded.
        if (count == 0 && isAppInForeground) {
            // 应用从前台切换到后台
            onAppBackground()
        }
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 不需要处理
    }
    
    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "活动销毁: ${activity.javaClass.simpleName}")
        // Cleared only when the destroyed activity is the remembered one.
        if (currentForegroundActivity?.get() == activity) {
            currentForegroundActivity = null
        }
    }
    
    /**
     * 应用进入后台
     */
    private fun onAppBackground() {
        Log.d(TAG, "应用进入后台，启动后台同步服务")
        isAppInForeground = false
        backgroundSyncManager?.startBackgroundSync()
    }
    
    /**
     * 应用回到前台
     */
    private fun onAppForeground() {
        Log.d(TAG, "应用回到前台，停止后台同步服务")
        isAppInForeground = true
        backgroundSyncManager?.stopBackgroundSync()
    }
    
    /**
     * 获取当前前台活动
     */
    fun getCurrentForegroundActivity(): Activity? {
        return currentForegroundActivity?.get()
    }
    
    /**
     * 检查应用是否在前台
     */
    fun isAppInForeground(): Boolean {
        return isAppInForeground
    }
    
    /**
     * 获取活动数量
     */
    fun getActivityCount(): Int {
        return activityCounter.get()
    }
}
