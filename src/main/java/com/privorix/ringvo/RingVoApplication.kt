/*
 * Runs app-wide setup once at process start, in a fixed order: cloud push registration,
 * notification channels, WorkManager, the lifecycle manager and an update check. Each step has its
 * own try/catch, so a failure is logged and the later steps still run. Push registration finishes
 * asynchronously. Its success callback writes the shared companion deviceId and then picks a
 * vendor push channel from the device brand. deviceId therefore stays empty until registration
 * succeeds with a non-empty ID.
 */
package com.privorix.ringvo

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import java.util.Locale

/**
 * RingVo 应用程序主类
 */
class RingVoApplication : RiingvoApp() {
    
    /**
     * Companion members live for the whole process; deviceId can be read anywhere without an
     * instance and is only assigned from the push success callback.
     */
    companion object {
        private const val TAG = "RingVoApplication"
        
        // 全局设备ID
        var deviceId: String = ""
    }

    override fun onCreate() {
        // The superclass setup runs first, so everything below can rely on whatever RiingvoApp
        // prepares.
        super.onCreate()
        
        // 初始化阿里云推送
        initCloudPush()
        
        // 创建通知渠道
        createNotificationChannels()
        
        // 初始化WorkManager
        initWorkManager()
        
        // 初始化应用生命周期管理器
        initAppLifecycleManager()
        
        // 在应用启动时检查版本更新
        checkAppUpdate()
    }

    /**
     * 初始化阿里云推送
     */
    private fun initCloudPush() {
        // Only exceptions thrown while starting registration land here; a registration that fails
        // later is reported through onFailed instead.
        try {
            Log.d(TAG, "开始初始化阿里云推送")
            
            // 初始化推送服务
            PushServiceFactory.init(applicationContext)
            
            // 获取推送服务实例
            val pushService = PushServiceFactory.getCloudPushService()
            
            // 设置日志级别
            pushService?.setLogLevel(2)
            
            // 注册设备到阿里云推送服务
            pushService?.register(applicationContext, object : CommonCallback {
                // Called asynchronously after registration; the ID is read back from the service,
                // and a null service or null ID becomes an empty string.
                override fun onSuccess(response: String?) {
                    Log.d(TAG, "阿里云推送初始化成功: $response")

                    // 获取设备ID以验证
                    val deviceId = pushService?.deviceId ?: ""
                    Log.d(TAG, "设备ID: $deviceId")

                    // 保存设备ID到全局变量
                    if (deviceId.length > 0) {
                        // The qualified name is needed because the local val deviceId shadows the
                        // companion field. Empty IDs are skipped, so an earlier value is kept.
                        // Vendor channel registration below runs on every success, even when the
                        // ID is empty.
                        com.privorix.ringvo.RingVoApplication.deviceId = deviceId
                    }

                    // 注册厂商推送通道
                        registerVendorChannel()
                }
                
                // Failure is only logged: deviceId keeps its previous value and no vendor channel
                // is registered.
                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    Log.e(TAG, "阿里云推送初始化失败: code=$errorCode, message=$errorMessage")
                }
            })
            
        } catch (e: Exception) {
            Log.e(TAG, "阿里云推送初始化异常", e)
        }
    }

    /**
     * 注册厂商推送通道
     */
    private fun registerVendorChannel() {
        try {
            Log.d(TAG, "开始注册厂商通道")
            
            // Locale.ROOT keeps lowercasing independent of the user's locale, so "HUAWEI" always
            // becomes "huawei" for the substring checks.
            val deviceBrand = Build.BRAND.lowercase(Locale.ROOT)
            val deviceManufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            
            Log.d(TAG, "设备品牌: $deviceBrand, 制造商: $deviceManufacturer")

            // Branches are tested top to bottom and only the first match runs; either brand or
            // manufacturer may match. Example: brand "honor" with manufacturer "huawei" takes the
            // Huawei branch, because it is checked before Honor.
            when {
                deviceBrand.contains("huawei") || deviceManufacturer.contains("huawei") -> {
                    // 华为设备 - 使用阿里云推送SDK内置的华为推送
                    com.alibaba.sdk.android.push.huawei.HuaWeiRegister.register(this)
                    Log.d(TAG, "华为通道注册完成")
                }

                deviceBrand.contains("honor") || deviceManufacturer.contains("honor") -> {
                    // 荣耀设备 - 使用阿里云推送SDK内置的荣耀推送
                    com.alibaba.sdk.android.push.HonorRegister.register(this)
                    Log.d(TAG, "荣耀通道注册完成")
                }

                // This is a plain substring test, so names like "xiaomi" or "redmi" match. Any
                // brand or manufacturer containing "mi" stops here before the OPPO, VIVO and Meizu
                // checks.
                deviceBrand.contains("mi") || deviceManufacturer.contains("mi") -> {
                    // 小米设备 - 使用阿里云推送SDK内置的小米推送
                    com.alibaba.sdk.android.push.register.MiPushRegister.register(
                        this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY"
                    )
                    Log.d(TAG, "小米通道注册完成")
                }

                deviceBrand.contains("oppo") || deviceManufacturer.contains("oppo") -> {
                    // OPPO设备 - 使用阿里云推送SDK内置的OPPO推送
                    com.alibaba.sdk.android.push.register.OppoRegister.register(
                        this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET"
                    )
                    Log.d(TAG, "OPPO通道注册完成")
                }

                deviceBrand.contains("vivo") || deviceManufacturer.contains("vivo") -> {
                    // VIVO设备 - 使用阿里云推送SDK内置的VIVO推送
                    com.alibaba.sdk.android.push.register.VivoRegister.register(this)
                    Log.d(TAG, "VIVO通道注册完成")
                }

                deviceBrand.contains("meizu") || deviceManufacturer.contains("meizu") -> {
                    // 魅族设备 - 使用阿里云推送SDK内置的魅族推送
                    com.alibaba.sdk.android.push.register.MeizuRegister.register(
                        this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY"
                    )
                    Log.d(TAG, "魅族通道注册完成")
                }
                
                // Google devices only get a log line; no vendor registration is performed.
                deviceBrand.contains("google") || deviceManufacturer.contains("google") -> {
                    // Google设备
                    Log.d(TAG, "Google设备检测到，请配置FCM通道")
                }
                else -> {
                    // 其他设备使用阿里云推送默认通道
                    Log.d(TAG, "未识别的设备品牌: $deviceBrand, 制造商: $deviceManufacturer")
                    Log.d(TAG, "将使用阿里云推送默认通道")
                }
            }
            
            // Logged after every branch, including the unrecognized one.
            Log.d(TAG, "厂商通道注册完成")
                        
        } catch (e: Exception) {
            Log.e(TAG, "注册厂商通道异常", e)
        }
    }

    /**
     * Builds one group and three channels. Android keeps an existing channel's importance, sound
     * and vibration once created, so changing them here does not affect installs that already have
     * the channel.
     */
    private fun createNotificationChannels() {
        try {
            Log.d(TAG, "创建通知渠道")
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            
            // 创建通道组
            val channelGroup = NotificationChannelGroup(
                "ringvo_group",
                "RingVo通知"
            )
            // The group has to exist before the channels below refer to it by the id
            // "ringvo_group".
            notificationManager.createNotificationChannelGroup(channelGroup)
            
            // 默认通道 - 普通通知
            val defaultChannel = NotificationChannel(
                "default_channel",
                "普通通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "普通通知，包括系统消息等"
                group = "ringvo_group"
                setShowBadge(true)
            }

            // 拍一拍通道 - 高优先级提醒通道
            val tapChannel = NotificationChannel(
                "tap_channel",
                "拍一拍通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "拍一拍想念通知，高优先级"
                group = "ringvo_group"
                setShowBadge(true)
                // The tap channel uses the system default notification sound with notification
                // audio attributes, unlike the other two channels.
                setSound(
                    android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION),
                    android.media.AudioAttributes.Builder()
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
                enableVibration(true)
                // Vibration timings in milliseconds alternate off and on: no delay, vibrate 300,
                // pause 200, vibrate 300.
                vibrationPattern = longArrayOf(0, 300, 200, 300)
            }
            
            // 健康数据通道
            val healthChannel = NotificationChannel(
                "health_channel",
                "健康数据通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "健康数据相关通知"
                group = "ringvo_group"
                setShowBadge(true)
            }
            
            // 注册通道
            notificationManager.createNotificationChannels(listOf(defaultChannel, tapChannel, healthChannel))
            
            Log.d(TAG, "通知渠道创建完成")
            
        } catch (e: Exception) {
            Log.e(TAG, "创建通知渠道异常", e)
        }
    }

    /**
     * WorkManager.initialize may only succeed once per process; a second call, or one made after
     * default initialization, throws and is logged here.
     */
    private fun initWorkManager() {
        try {
            Log.d(TAG, "初始化WorkManager")
            // Only WorkManager messages at INFO level or above are logged.
            val config = Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build()
            WorkManager.initialize(this, config)
            Log.d(TAG, "WorkManager初始化完成")
        } catch (e: Exception) {
            Log.e(TAG, "初始化WorkManager失败", e)
        }
    }
    
    /**
     * 初始化应用生命周期管理器
     */
    private fun initAppLifecycleManager() {
        try {
            Log.d(TAG, "初始化应用生命周期管理器")
            // The lifecycle manager comes from ManagerFactory; init is called before the
            // background sync manager is attached.
            val lifecycleManager = com.privorix.ringvo.managers.ManagerFactory.getAppLifecycleManager()
            lifecycleManager.init(this)
            lifecycleManager.setBackgroundSyncManager(com.privorix.ringvo.managers.ManagerFactory.getBackgroundSyncManager(this))
            Log.d(TAG, "应用生命周期管理器初始化完成")
        } catch (e: Exception) {
            Log.e(TAG, "初始化应用生命周期管理器失败", e)
        }
    }
    
    /**
     * 在Application中检查版本更新
     */
    private fun checkAppUpdate() {
        try {
            Log.d(TAG, "在Application中检查版本更新")
            
            // The update manager is obtained with the application context. Both result callbacks
            // only log here: the first receives the new version info, the second runs when no
            // newer version is found.
            val updateManager = com.privorix.ringvo.managers.AppUpdateManager.getInstance(this)
            updateManager.checkAppUpdate(
                true,
                { versionInfo ->
                    Log.d(TAG, "Application检测到新版本: ${versionInfo.appLatestVersion}")
                },
                {
                    Log.d(TAG, "Application检查完成，当前已是最新版本")
                }
            )
            
        } catch (e: Exception) {
            // Exceptions thrown while starting the check are logged and do not affect startup.
            Log.e(TAG, "Application版本检查异常", e)
        }
    }
}
