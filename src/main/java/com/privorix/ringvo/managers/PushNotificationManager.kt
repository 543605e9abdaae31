package com.privorix.ringvo.managers

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.privorix.ringvo.RingVoApplication
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 推送通知管理器 - 负责阿里云推送注册和拍一拍想念功能
 *
 * 主要功能：
 * 1. 初始化阿里云推送服务
 * 2. 获取并保存设备ID到本地
 * 3. 上传设备ID到服务器
 * 4. 处理拍一拍想念推送
 * 5. 管理推送状态
 */
class PushNotificationManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "PushNotificationManager"
        private const val PREF_NAME = "push_notification_prefs"
        private const val KEY_DEVICE_ID = "ali_push_device_id"
        private const val KEY_DEVICE_ID_UPLOADED = "device_id_uploaded"
        @Volatile
        private var instance: PushNotificationManager? = null

        fun getInstance(context: Context): PushNotificationManager {
            return instance ?: synchronized(this) {
                // The application context is stored rather than the caller's, so this process-wide
                // singleton never holds on to an Activity or Service.
                instance ?: PushNotificationManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val requestManager by lazy { RequestManager.getInstance(context) }
    private val deviceStatusManager by lazy { ManagerFactory.getDeviceStatusManager(context) }
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Dispatchers.Main means
     * callbacks and LiveData writes made from these coroutines happen on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // 状态管理
    private val _lastTapMissTime = MutableLiveData<Long>(0L)
    val lastTapMissTime: LiveData<Long> = _lastTapMissTime

    private val _deviceId = MutableLiveData<String>("")
    val deviceId: LiveData<String> = _deviceId

    private val _pushInitialized = MutableLiveData<Boolean>(false)
    val pushInitialized: LiveData<Boolean> = _pushInitialized

    // 回调接口
    interface PushNotificationCallback {
        fun onTapMissPushSent(success: Boolean, message: String)
        fun onTapMissReceived(fromUserPhone: String, timestamp: Long)
        fun onPushInitialized(success: Boolean, deviceId: String)
    }

    private val callbacks = mutableListOf<PushNotificationCallback>()

    // 阿里云推送服务
    private var cloudPushService: CloudPushService? = null

    init {
        // Registration starts inside the constructor, before any caller can addCallback. Listeners
        // added later won't hear this first result and should observe pushInitialized or deviceId
        // instead.
        initializeAliPush()
    }

    /**
     * 安全更新LiveData，确保在主线程执行
     */
    private fun <T> safeUpdateLiveData(liveData: MutableLiveData<T>, value: T) {
        // LiveData.setValue must run on the main thread. From any other thread the write is
        // posted, so a read right after this call can still see the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前已在主线程，直接更新
            liveData.value = value
        } else {
            // 不在主线程，切换到主线程更新
            Handler(Looper.getMainLooper()).post {
                liveData.value = value
            }
        }
    }

    /**
     * 初始化阿里云推送服务
     */
    private fun initializeAliPush() {
        try {
            Log.d(TAG, "开始阿里云推送第二阶段初始化（注册推送服务）")

            // 首先尝试从本地缓存获取设备ID
            val savedDeviceId = getSavedDeviceId()
            // Shows the cached ID right away, so getCurrentDeviceId has a value before the SDK
            // answers.
            if (savedDeviceId.isNotEmpty()) {
                Log.d(TAG, "发现已保存的设备ID: $savedDeviceId")
                safeUpdateLiveData(_deviceId, savedDeviceId)
            }

            // 获取推送服务实例
            cloudPushService = PushServiceFactory.getCloudPushService()

            // 设置推送日志级别
            cloudPushService?.setLogLevel(2)

            // 尝试获取设备ID（可能需要注册后才能获取）
            val deviceId = cloudPushService?.deviceId
            // A non-empty ID means the SDK is already registered, so register() is skipped.
            if (!deviceId.isNullOrEmpty()) {
                Log.d(TAG, "推送服务已注册，设备ID: $deviceId")
                saveDeviceId(deviceId)
                safeUpdateLiveData(_deviceId, deviceId)
                safeUpdateLiveData(_pushInitialized, true)

                // 通知回调
                callbacks.forEach { callback ->
                    callback.onPushInitialized(true, deviceId)
                }
                return
            }

            // 如果设备ID为空，尝试注册推送服务
            Log.d(TAG, "推送服务未注册，开始注册")
            // The SDK may call back on a non-main thread. This is why LiveData goes through
            // safeUpdateLiveData, and why listeners here run on whatever thread the SDK uses.
            cloudPushService?.register(context, object : CommonCallback {
                override fun onSuccess(response: String?) {
                    Log.d(TAG, "阿里云推送注册成功: $response")
                    val newDeviceId = cloudPushService?.deviceId ?: ""
                    Log.d(TAG, "获取到设备ID: $newDeviceId")

                    if (newDeviceId.isNotEmpty()) {
                        // 保存设备ID到本地
                        saveDeviceId(newDeviceId)

                        // 更新设备ID状态
                        safeUpdateLiveData(_deviceId, newDeviceId)
                        safeUpdateLiveData(_pushInitialized, true)

                        // 通知回调
                        callbacks.forEach { callback ->
                            callback.onPushInitialized(true, newDeviceId)
                        }
                    } else {
                        Log.w(TAG, "设备ID为空")
                        safeUpdateLiveData(_pushInitialized, false)
                        callbacks.forEach { callback ->
                            callback.onPushInitialized(false, "")
                        }
                    }
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    Log.e(TAG, "阿里云推送注册失败: code=$errorCode, message=$errorMessage")
                    safeUpdateLiveData(_pushInitialized, false)
                    callbacks.forEach { callback ->
                        callback.onPushInitialized(false, "")
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "阿里云推送注册异常", e)
            safeUpdateLiveData(_pushInitialized, false)
            callbacks.forEach { callback ->
                callback.onPushInitialized(false, "")
            }
        }
    }

    /**
     * 保存设备ID到本地缓存
     */
    private fun saveDeviceId(deviceId: String) {
        // Every save clears the uploaded flag, so a new or repeated ID is uploaded again on the
        // next uploadDeviceIdToServer call.
        sharedPreferences.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .putBoolean(KEY_DEVICE_ID_UPLOADED, false)
            .apply()
        Log.d(TAG, "设备ID已保存到本地: $deviceId")
    }

    /**
     * 获取本地保存的设备ID
     */
    fun getSavedDeviceId(): String {
        return sharedPreferences.getString(KEY_DEVICE_ID, "") ?: ""
    }

    /**
     * 上传设备ID到服务器
     */
    private fun uploadDeviceIdToServer(deviceId: String) {
        coroutineScope.launch {
            try {
                // 检查是否已经上传过
                val alreadyUploaded = sharedPreferences.getBoolean(KEY_DEVICE_ID_UPLOADED, false)
                if (alreadyUploaded) {
                    Log.d(TAG, "设备ID已上传过，跳过")
                    return@launch
                }

                // 检查用户登录状态：仅登录后上传
                val loginStatusManager = ManagerFactory.getLoginStatusManager(context)
                // Returns without setting the uploaded flag, so a later call after login still
                // uploads.
                if (loginStatusManager.currentStatus.value != com.privorix.ringvo.managers.LoginStatusManager.LoginStatus.LOGGED_IN) {
                    Log.d(TAG, "用户未登录，暂不上报设备ID")
                    return@launch
                }

                Log.d(TAG, "开始上传设备ID到服务器: $deviceId")

                val result = requestManager.uploadDeviceId(deviceId)

                // The flag is set only on success. A failed or thrown upload leaves it false, so
                // the next call retries.
                if (result.isSuccess) {
                    // 标记已上传
                    sharedPreferences.edit()
                        .putBoolean(KEY_DEVICE_ID_UPLOADED, true)
                        .apply()

                    Log.d(TAG, "设备ID上传成功")
                } else {
                    val error = result.exceptionOrNull()
                    Log.e(TAG, "设备ID上传失败: ${error?.message ?: "上传失败"}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "上传设备ID异常", e)
            }
        }
    }

    /**
     * 手动触发重新上报设备ID
     */
    fun reuploadDeviceId() {
        // 优先使用已保存的推送 deviceId
        val savedId = getSavedDeviceId()
        if (savedId.isNotEmpty()) {
            // Clearing the flag forces an upload even if this ID was already sent.
            sharedPreferences.edit().putBoolean(KEY_DEVICE_ID_UPLOADED, false).apply()
            uploadDeviceIdToServer(savedId)
            return
        }

        // 若无推送 ID，则使用应用提供的设备ID作为兜底
        val androidId = RingVoApplication.deviceId
        if (androidId.isNotEmpty()) {
            // 同时写入本地，便于后续复用
            saveDeviceId(androidId)
            uploadDeviceIdToServer(androidId)
        } else {
            Log.w(TAG, "没有可用的设备ID，无法上报")
        }
    }

    /**
     * 添加回调监听
     */
    fun addCallback(callback: PushNotificationCallback) {
        // Duplicates, compared with equals, are ignored, so each listener is notified once per
        // event. Notification order follows the order listeners were added.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * 移除回调监听
     */
    fun removeCallback(callback: PushNotificationCallback) {
        callbacks.remove(callback)
    }

    /**
     * 处理设备拍一拍动作（想念）
     */
    fun handleTapMissAction() {
        Log.d(TAG, "收到设备拍一拍想念动作")

        coroutineScope.launch {
            try {
                // 1. 检查拍一拍提醒开关是否打开
                val isTapReminderSwitchOn = checkTapReminderSwitch()
                if (!isTapReminderSwitchOn) {
                    Log.w(TAG, "拍一拍提醒开关未打开，跳过想念推送")
                    notifyCallbacks(false, "拍一拍提醒开关未打开")
                    return@launch
                }

                // 2. 检查用户是否已配对
                if (!deviceStatusManager.isPaired()) {
                    Log.w(TAG, "用户未配对，无法发送拍一拍想念推送")
                    notifyCallbacks(false, "未配对用户")
                    return@launch
                }

                // 3. 获取配对信息
                val pairingInfo = deviceStatusManager.getCurrentPairingInfo()
                if (pairingInfo == null) {
                    Log.w(TAG, "无法获取配对信息")
                    notifyCallbacks(false, "无配对信息")
                    return@launch
                }

                // 4. 上报想念状态到服务器
                val reportSuccess = reportMissStatus()
                if (reportSuccess) {
                    Log.d(TAG, "想念状态上报成功")
                    notifyCallbacks(true, "想念状态已发送给伴侣")
                } else {
                    Log.e(TAG, "想念状态上报失败")
                    notifyCallbacks(false, "状态上报失败")
                }
            } catch (e: Exception) {
                Log.e(TAG, "处理拍一拍想念动作异常", e)
                notifyCallbacks(false, "处理异常: ${e.message}")
            }
        }
    }

    /**
     * 上报想念状态到服务器
     */
    private suspend fun reportMissStatus(): Boolean {
        return try {
            Log.d(TAG, "上报想念状态")

            // 调用想念状态上报接口
            val result = requestManager.pairingReportMissStatus(1)

            if (result.isSuccess) {
                // 更新最后想念时间
                val currentTime = System.currentTimeMillis()
                // The time is recorded only after a successful report, so failed attempts don't
                // start the cooldown.
                safeUpdateLiveData(_lastTapMissTime, currentTime)

                Log.d(TAG, "想念状态上报成功")
                true
            } else {
                val error = result.exceptionOrNull()
                val errorMsg = error?.message ?: "状态上报失败"
                Log.e(TAG, "想念状态上报失败: $errorMsg")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "想念状态上报异常", e)
            false
        }
    }

    /**
     * 检查拍一拍提醒开关状态
     */
    private suspend fun checkTapReminderSwitch(): Boolean {
        return try {
            Log.d(TAG, "检查拍一拍提醒开关状态")

            // 调用获取开关列表接口
            val result = requestManager.getPushSwitchList()

            if (result.isSuccess) {
                // A successful result with a null list counts as empty, so the switch reads as
                // off.
                val switchList = result.getOrNull() ?: emptyList()

                // 查找拍一拍提醒开关（type=4）
                val tapReminderSwitch = switchList.find { it.type == 4 }

                if (tapReminderSwitch != null) {
                    val isOn = tapReminderSwitch.switchStatus
                    Log.d(TAG, "拍一拍提醒开关状态: $isOn")
                    isOn
                } else {
                    Log.w(TAG, "未找到拍一拍提醒开关配置")
                    false
                }
            } else {
                Log.e(TAG, "获取开关列表失败")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查拍一拍提醒开关异常", e)
            false
        }
    }

    /**
     * 处理设备接收到的拍一拍想念推送
     */
    fun handleReceivedTapMissPush(fromUserPhone: String, timestamp: Long) {
        handleReceivedTapMiss(fromUserPhone, timestamp)
    }

    /**
     * 处理设备接收到的拍一拍想念推送
     */
    fun handleReceivedTapMiss(fromUserPhone: String, timestamp: Long) {
        Log.d(TAG, "接收到拍一拍想念推送，来自: $fromUserPhone")

        coroutineScope.launch {
            try {
                // 检查拍一拍提醒开关是否打开
                val isTapReminderSwitchOn = checkTapReminderSwitch()
                // A switch that is off, missing or unreadable drops the push without notifying any
                // listener.
                if (!isTapReminderSwitchOn) {
                    Log.w(TAG, "拍一拍提醒开关未打开，忽略接收到的想念推送")
                    return@launch
                }

                // 通知其他模块有想念信息
                callbacks.forEach { callback ->
                    callback.onTapMissReceived(fromUserPhone, timestamp)
                }
            } catch (e: Exception) {
                Log.e(TAG, "处理接收到的拍一拍想念推送异常", e)
            }
        }
    }

    /**
     * 通知所有回调
     */
    private fun notifyCallbacks(success: Boolean, message: String) {
        callbacks.forEach { callback ->
            callback.onTapMissPushSent(success, message)
        }
    }

    /**
     * 获取最后一次想念发送时间
     */
    fun getLastTapMissTime(): Long {
        // Before the first successful report this is 0, so canSendTapMiss returns true.
        return _lastTapMissTime.value ?: 0L
    }

    /**
     * 检查是否可以发送想念（冷却时间60秒）
     */
    fun canSendTapMiss(): Boolean {
        val lastSentTime = getLastTapMissTime()
        val currentTime = System.currentTimeMillis()
        // Uses a strict comparison. For example, with last = 1,000,000 ms, it returns false at
        // 1,060,000 and true from 1,060,001 on. The time is kept only in memory, so the cooldown
        // resets when the process restarts. handleTapMissAction does not check it itself.
        return (currentTime - lastSentTime) > 60000 // 60秒冷却时间
    }

    /**
     * 检查推送是否已初始化
     */
    fun isPushInitialized(): Boolean {
        return _pushInitialized.value ?: false
    }

    /**
     * 获取当前设备ID
     */
    fun getCurrentDeviceId(): String {
        // _deviceId starts as "", so the fallback applies only if the value is null. An empty
        // value is returned as is.
        return _deviceId.value ?: getSavedDeviceId()
    }

    /**
     * 清理资源
     */
    fun onDestroy() {
        // The instance stays cached in the companion object after this. A cancelled scope does not
        // run new launches, so later handleTapMissAction or upload calls on it do nothing.
        coroutineScope.cancel()
        callbacks.clear()
        cloudPushService = null
    }
}
