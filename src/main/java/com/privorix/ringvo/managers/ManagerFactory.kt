/*
 * Gives one place to obtain each manager by forwarding to its own getInstance and passing the
 * caller's Context through; the lifecycle manager is the exception and takes no context. The
 * cleanup call tears down a subset of these managers. A manager that does not exist yet may be
 * created first just to be destroyed, since getInstance builds it when absent.
 */
package com.privorix.ringvo.managers

import android.content.Context

/**
 * 管理器工厂类
 * 提供统一的管理器获取方式，支持Context传递
 * 
 * 使用示例：
 * val avatarManager = ManagerFactory.getAvatarCacheManager(context)
 * val loginManager = ManagerFactory.getLoginStatusManager(context)
 * val userManager = ManagerFactory.getUserManager(context)
 */
object ManagerFactory {
    
    /**
     * 获取头像缓存管理器
     */
    fun getAvatarCacheManager(context: Context): AvatarCacheManager {
        return AvatarCacheManager.getInstance(context)
    }
    
    /**
     * 获取登录状态管理器
     */
    fun getLoginStatusManager(context: Context): LoginStatusManager {
        // Returns the shared LoginStatusManager; any Context works, because only its application
        // context is kept.
        return LoginStatusManager.getInstance(context)
    }
    
    /**
     * 获取用户管理器
     */
    fun getUserManager(context: Context): UserManager {
        return UserManager.getInstance(context)
    }
    
    /**
     * 获取设备状态管理器
     */
    fun getDeviceStatusManager(context: Context): DeviceStatusManager {
        return DeviceStatusManager.getInstance(context)
    }
    
    /**
     * 获取聊天管理器
     */
    fun getChatManager(context: Context): ChatManager {
        return ChatManager.getInstance(context)
    }
    
    /**
     * 获取蓝牙管理器
     */
    fun getBluetoothManager(context: Context): BluetoothManager {
        return BluetoothManager.getInstance(context)
    }
    
    /**
     * 获取推送通知管理器
     */
    fun getPushNotificationManager(context: Context): PushNotificationManager {
        return PushNotificationManager.getInstance(context)
    }
    
    /**
     * 获取后台同步管理器
     */
    fun getBackgroundSyncManager(context: Context): BackgroundSyncManager {
        return BackgroundSyncManager.getInstance(context)
    }
    
    /**
     * 获取应用生命周期管理器
     */
    fun getAppLifecycleManager(): AppLifecycleManager {
        // Takes no Context, unlike every other getter here.
        return AppLifecycleManager.getInstance()
    }
    
    /**
     * 清理管理器资源
     */
    fun cleanupManagers(context: Context) {
        // The login manager is destroyed first, which cancels the scope that opens the login
        // screen.
        getLoginStatusManager(context).onDestroy()
        getUserManager(context).onDestroy()
        getDeviceStatusManager(context).onDestroy()
        getBluetoothManager(context).onDestroy()
        // The avatar, chat, background sync and lifecycle managers are not cleaned up here.
        getPushNotificationManager(context).onDestroy()
    }
}
