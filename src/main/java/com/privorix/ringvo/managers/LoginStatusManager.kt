/*
 * Keeps one process-wide login state and routes login, app entry, token expiry and logout through
 * it. Each handler moves the state through updateStatus, which writes the LiveData on the main
 * thread and broadcasts the old and new status ordinals. Both success paths then ask the push
 * notification manager to re-upload the device id. Every logout path ends in performActualLogout,
 * which clears the user login status, opens the phone input screen in a fresh task and drains the
 * queued logout callbacks. After onDestroy cancels the coroutine scope, the login screen can no
 * longer be launched.
 */
package com.privorix.ringvo.managers

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.TokenManager
import com.privorix.ringvo.ui.login.PhoneInputActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 登录状态统一管理器
 * 负责：
 * 1. 登录/退出登录的统一入口
 * 2. 状态变化的统一处理
 * 3. 确保所有逻辑在登录成功/失败时触发
 * 4. 提供LiveData用于UI和逻辑响应状态变化
 * 
 * 使用示例：
 * val statusManager = LoginStatusManager.getInstance(context)
 * statusManager.currentStatus.observe(this) { status ->
 *     when (status) {
 *         LoginStatus.LOGGED_IN -> { /* 登录成功逻辑 */ }
 *         LoginStatus.LOGGED_OUT -> { /* 退出登录逻辑 */ }
 *         // 其他状态...
 *     }
 * }
 * 
 * 主要方法：
 * - handleUserLoginSuccess(): 用户登录成功处理
 * - handleUserLogout(): 用户退出登录处理
 * - isProcessing(): 检查是否在处理过程中
 */
class LoginStatusManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "LoginStatusManager"
        
        // 登录状态变化广播
        const val ACTION_LOGIN_STATUS_UPDATE = "com.privorix.ringvo.LOGIN_STATUS_UPDATE"
        /**
         * Both extras carry enum ordinals rather than names, so receivers must decode them by
         * declaration order.
         */
        const val EXTRA_OLD_STATUS = "oldStatus"
        const val EXTRA_NEW_STATUS = "newStatus"
        
        /**
         * Volatile lets the unlocked first read in getInstance see an instance published inside
         * the synchronized block.
         */
        @Volatile
        private var instance: LoginStatusManager? = null
        
        fun getInstance(context: Context): LoginStatusManager {
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton never holds on to the
                // Activity that first asked for it.
                instance ?: LoginStatusManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 登录状态枚举
     */
    enum class LoginStatus {
        /**
         * Ordinals follow this order: LOGGED_OUT=0, LOGGED_IN=1, LOGGING_IN=2, LOGGING_OUT=3;
         * reordering changes the broadcast values.
         */
        LOGGED_OUT,        // 已退出登录
        LOGGED_IN,         // 已登录
        LOGGING_IN,        // 正在登录
        LOGGING_OUT        // 正在退出登录
    }

    // 登录状态LiveData
    private val _currentStatus = MutableLiveData<LoginStatus>(LoginStatus.LOGGED_OUT)
    /**
     * Starts as LOGGED_OUT, so an early LOGGED_OUT update is dropped as a repeat and sends no
     * broadcast.
     */
    val currentStatus: LiveData<LoginStatus> = _currentStatus

    // 依赖管理器
    private val tokenManager = TokenManager.getInstance(context)
    private val requestManager = RequestManager.getInstance(context)

    // 回调管理
    private val logoutCompletions = mutableListOf<(Boolean) -> Unit>()

    // 协程作用域
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 处理用户登录成功
     * @param completion 登录完成回调
     */
    fun handleUserLoginSuccess(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "处理用户登录成功")
        
        // 更新状态为已登录
        updateStatus(LoginStatus.LOGGED_IN)
        
        // 触发设备ID上报
        val pushManager = ManagerFactory.getPushNotificationManager(context)
        pushManager.reuploadDeviceId()
        Log.d(TAG, "登录成功，触发设备ID上报")
        
        // 通知登录成功
        completion?.invoke(true)
    }

    /**
     * 处理用户进入APP（已登录状态）
     * @param completion 完成回调
     */
    fun handleUserEnterApp(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "处理用户进入APP（已登录状态）")
        
        // An invalid token only sets LOGGED_OUT; unlike the logout paths, user data is not cleared
        // and the login screen is not opened.
        if (tokenManager.hasValidToken()) {
            // Token有效，直接登录成功
            updateStatus(LoginStatus.LOGGED_IN)
            
            // 触发设备ID上报
            val pushManager = ManagerFactory.getPushNotificationManager(context)
            pushManager.reuploadDeviceId()
            Log.d(TAG, "已登录状态进入APP，触发设备ID上报")
            
            completion?.invoke(true)
        } else {
            // Token无效，需要重新登录
            Log.w(TAG, "Token无效，用户未登录")
            updateStatus(LoginStatus.LOGGED_OUT)
            completion?.invoke(false)
        }
    }

    /**
     * 处理Token过期
     */
    fun handleTokenExpired() {
        Log.d(TAG, "处理Token失效，直接执行本地退出登录")
        // LOGGING_OUT is replaced at once by LOGGED_OUT inside performActualLogout, and any queued
        // callbacks receive false.
        updateStatus(LoginStatus.LOGGING_OUT)
        performActualLogout(false)
    }

    /**
     * 处理用户主动退出登录
     * @param completion 退出完成回调
     */
    fun handleUserLogout(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "处理用户退出登录")
        
        // 检查是否已经在退出登录过程中
        if (_currentStatus.value == LoginStatus.LOGGING_OUT) {
            Log.d(TAG, "正在退出登录，将回调加入队列")
            if (completion != null) {
                logoutCompletions.add(completion)
            }
            return
        }
        
        // 更新状态为正在退出登录
        updateStatus(LoginStatus.LOGGING_OUT)
        
        // 添加回调到队列
        if (completion != null) {
            logoutCompletions.add(completion)
        }
        
        // Passing true means every queued callback, including ones queued earlier, is told the
        // logout succeeded.
        performActualLogout(true)
    }

    /**
     * 强制退出登录（无API调用）
     */
    fun forceLogout() {
        Log.d(TAG, "强制退出登录")
        // Skips the LOGGING_OUT step and the in-progress check, so it goes straight to LOGGED_OUT
        // from any state.
        performActualLogout(false)
    }

    /**
     * 获取当前状态描述
     */
    fun getCurrentStatusDescription(): String {
        return when (_currentStatus.value) {
            LoginStatus.LOGGED_OUT -> "已退出登录"
            LoginStatus.LOGGED_IN -> "已登录"
            LoginStatus.LOGGING_IN -> "正在登录"
            LoginStatus.LOGGING_OUT -> "正在退出登录"
            null -> "未知状态"
        }
    }

    /**
     * 检查是否在处理过程中
     */
    fun isProcessing(): Boolean {
        val status = _currentStatus.value
        // For example, LOGGED_IN or a null value gives false; only the two in-between states give
        // true.
        return status == LoginStatus.LOGGING_IN || status == LoginStatus.LOGGING_OUT
    }

    /**
     * 更新状态并发送通知
     * @param newStatus 新状态
     */
    private fun updateStatus(newStatus: LoginStatus) {
        val oldStatus = _currentStatus.value
        // A repeated status returns here, with no LiveData write and no broadcast.
        if (oldStatus == newStatus) return
        
        // 更新LiveData值
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _currentStatus.value = newStatus
        } else {
            Handler(Looper.getMainLooper()).post {
                _currentStatus.value = newStatus
            }
        }
        
        Log.d(TAG, "状态更新: ${getStatusDescription(oldStatus)} -> ${getStatusDescription(newStatus)}")
        
        // 发送广播通知
        val sendBroadcast = {
            val intent = Intent(ACTION_LOGIN_STATUS_UPDATE).apply {
                // A null previous value is sent as -1, which matches no ordinal.
                putExtra(EXTRA_OLD_STATUS, oldStatus?.ordinal ?: -1)
                putExtra(EXTRA_NEW_STATUS, newStatus.ordinal)
            }
            context.sendBroadcast(intent)
        }
        
        // The broadcast follows the same thread rule as the LiveData write.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendBroadcast()
        } else {
            Handler(Looper.getMainLooper()).post { sendBroadcast() }
        }
    }

    /**
     * 获取状态描述
     * @param status 状态
     * @return 状态描述字符串
     */
    private fun getStatusDescription(status: LoginStatus?): String {
        // Same mapping as getCurrentStatusDescription, but for any status, used to log both ends
        // of a transition.
        return when (status) {
            LoginStatus.LOGGED_OUT -> "已退出登录"
            LoginStatus.LOGGED_IN -> "已登录"
            LoginStatus.LOGGING_IN -> "正在登录"
            LoginStatus.LOGGING_OUT -> "正在退出登录"
            null -> "未知状态"
        }
    }

    /**
     * 执行实际的登出操作
     * @param statusReportSuccess 传给退出回调的结果标识
     */
    private fun performActualLogout(statusReportSuccess: Boolean) {
        Log.d(TAG, "执行实际退出登录操作")
        
        // 更新状态为已退出登录
        updateStatus(LoginStatus.LOGGED_OUT)
        
        // 清除用户数据
        val userManager = UserManager.getInstance(context)
        userManager.clearUserLoginStatus()
        
        // 切换到登录界面
        switchToLoginInterface()
        
        // 执行所有回调
        logoutCompletions.forEach { completion ->
            completion(statusReportSuccess)
        }
        // Clearing the list ensures each callback runs only once per logout.
        logoutCompletions.clear()
    }

    /**
     * 切换到登录界面
     */
    private fun switchToLoginInterface() {
        // The launch is posted to the main dispatcher, so the screen opens after the callbacks
        // below have run.
        coroutineScope.launch(Dispatchers.Main) {
            try {
                val intent = Intent(context, PhoneInputActivity::class.java).apply {
                    // NEW_TASK is required because the context is the application context;
                    // CLEAR_TASK removes every existing activity from the task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                // A failed launch is only logged; the status and callbacks are unaffected.
                Log.e(TAG, "切换到登录界面失败", e)
            }
        }
    }

    /**
     * 清理资源
     */
    fun onDestroy() {
        // After cancellation this scope runs no new launches, but the singleton is still returned
        // by getInstance.
        coroutineScope.cancel()
        logoutCompletions.clear()
    }
}
