/*
 * Keeps one process-wide object that checks on a timer whether the logged-in user's token is close
 * to expiry, and refreshes it through NetworkClient when it is. startMonitoring posts a repeating
 * runnable on the main looper. Each run launches a check on an IO coroutine scope and then
 * schedules itself again. stopMonitoring clears the flag and removes pending posts. TokenManager
 * supplies all login and expiry state. After cleanup cancels the scope, later launches no longer
 * run.
 */
package com.privorix.ringvo.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Token刷新服务
 *
 * 1. 定期检查Token状态（默认每10分钟）
 * 2. 在Token即将过期时主动刷新（默认提前15分钟）
 */
class TokenRefreshService private constructor(private val appContext: Context) {

    private val tokenManager = TokenManager.getInstance(appContext)
    private val networkClient = NetworkClient.getInstance(appContext)
    /**
     * SupervisorJob keeps one failed check from cancelling the scope, so later checks can still
     * launch.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var checkHandler: Handler? = null
    private var checkRunnable: Runnable? = null
    /**
     * Blocks a second start, and each run checks it again so that a run after stopMonitoring does
     * not reschedule itself.
     */
    private var isMonitoring = false

    companion object {
        private const val TAG = "TokenRefreshService"

        // 默认检查间隔（10分钟）
        private const val DEFAULT_CHECK_INTERVAL_MINUTES = 10

        // 默认刷新阈值（15分钟）
        private const val DEFAULT_REFRESH_THRESHOLD_MINUTES = 15

        @Volatile
        private var INSTANCE: TokenRefreshService? = null

        fun getInstance(context: Context): TokenRefreshService {
            return INSTANCE ?: synchronized(this) {
                // Stores the application context so no Activity is retained; a context passed on
                // later calls is ignored.
                INSTANCE ?: TokenRefreshService(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * 开始Token监控
     * @param checkIntervalMinutes 检查间隔（分钟）
     * @param refreshThresholdMinutes 刷新阈值（分钟）
     */
    fun startMonitoring(
        checkIntervalMinutes: Int = DEFAULT_CHECK_INTERVAL_MINUTES,
        refreshThresholdMinutes: Int = DEFAULT_REFRESH_THRESHOLD_MINUTES
    ) {
        if (isMonitoring) {
            Log.d(TAG, "Token监控已在运行")
            return
        }

        Log.d(TAG, "开始Token监控 - 检查间隔: ${checkIntervalMinutes}分钟, 刷新阈值: ${refreshThresholdMinutes}分钟")

        isMonitoring = true
        // The runnable runs on the main thread, so the token work is moved into serviceScope
        // rather than done inline.
        checkHandler = Handler(Looper.getMainLooper())

        // 创建定期检查任务
        checkRunnable = object : Runnable {
            override fun run() {
                if (isMonitoring) {
                    // 在协程中执行Token检查
                    serviceScope.launch {
                        checkAndRefreshTokenIfNeeded(refreshThresholdMinutes)
                    }

                    // 安排下次检查
                    checkHandler?.postDelayed(this, checkIntervalMinutes * 60 * 1000L)
                }
            }
        }

        // 立即执行第一次检查
        checkHandler?.post(checkRunnable!!)
    }

    /**
     * 停止Token监控
     */
    fun stopMonitoring() {
        if (!isMonitoring) return

        Log.d(TAG, "停止Token监控")

        isMonitoring = false
        // Pending posts are removed before the references are nulled, so no queued run fires after
        // a stop.
        checkRunnable?.let { checkHandler?.removeCallbacks(it) }
        checkHandler = null
        checkRunnable = null
    }

    /**
     * 检查并刷新Token（如果需要）
     * @param refreshThresholdMinutes 刷新阈值
     * @return 是否执行了刷新且刷新成功
     */
    suspend fun checkAndRefreshTokenIfNeeded(refreshThresholdMinutes: Int = DEFAULT_REFRESH_THRESHOLD_MINUTES): Boolean {
        // 检查用户是否登录
        if (!tokenManager.isLoggedIn()) {
            Log.d(TAG, "用户未登录，跳过Token检查")
            return false
        }

        // 检查Token剩余时间
        val remainingTime = tokenManager.getTokenRemainingTime()
        val shouldRefresh = tokenManager.shouldRefreshToken(refreshThresholdMinutes)

        Log.d(TAG, "Token状态检查 - 剩余时间: ${tokenManager.getTokenRemainingTimeFormatted()}, 需要刷新: $shouldRefresh")

        // Returns false both when no refresh was needed and when the refresh failed.
        return if (shouldRefresh) {
            // Token需要刷新
            refreshToken()
        } else {
            // Token仍有效
            false
        }
    }

    /**
     * 强制刷新Token
     */
    suspend fun forceRefreshToken(): Boolean {
        Log.d(TAG, "强制刷新Token")
        return refreshToken()
    }

    /**
     * 执行Token刷新
     */
    private suspend fun refreshToken(): Boolean {
        return try {
            val refreshToken = tokenManager.getRefreshToken()
            // This return leaves the whole function with false; no network call is made.
            if (refreshToken.isNullOrEmpty()) {
                Log.e(TAG, "RefreshToken为空，无法刷新")
                return false
            }

            Log.d(TAG, "开始刷新Token...")
            val success = networkClient.refreshTokenAsync()

            if (success) {
                Log.d(TAG, "Token刷新成功")
                Log.d(TAG, "新Token状态: ${tokenManager.getTokenSummary()}")
            } else {
                Log.e(TAG, "Token刷新失败")
            }

            success
        } catch (e: Exception) {
            Log.e(TAG, "Token刷新异常", e)
            false
        }
    }

    /**
     * 获取Token状态信息
     */
    fun getTokenStatus(): TokenStatus {
        val isLoggedIn = tokenManager.isLoggedIn()
        val remainingTime = tokenManager.getTokenRemainingTime()
        val isExpired = tokenManager.isTokenExpired()
        // Called without an argument, so this uses TokenManager's own default threshold, not the
        // one given to startMonitoring.
        val shouldRefresh = tokenManager.shouldRefreshToken()

        return TokenStatus(
            isLoggedIn = isLoggedIn,
            remainingTimeSeconds = remainingTime,
            remainingTimeFormatted = tokenManager.getTokenRemainingTimeFormatted(),
            isExpired = isExpired,
            shouldRefresh = shouldRefresh,
            isMonitoring = isMonitoring
        )
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        stopMonitoring()
        // After this, startMonitoring can still schedule runs, but their launches on the cancelled
        // scope do not execute.
        serviceScope.cancel()
    }

    /**
     * Token状态数据类
     */
    data class TokenStatus(
        val isLoggedIn: Boolean,
        val remainingTimeSeconds: Long,
        val remainingTimeFormatted: String,
        val isExpired: Boolean,
        val shouldRefresh: Boolean,
        val isMonitoring: Boolean
    )
}
