/*
 * Keeps the login session in a private SharedPreferences file: access and refresh tokens, an
 * absolute expiry in epoch seconds, a logged-in flag, and the user's phone and name. getInstance
 * hands out one shared instance built from the application context. saveToken turns a relative
 * lifetime into the stored absolute expiry and sets the flag. The expiry, remaining-time,
 * refresh-threshold and formatting methods compare that stored value with the current clock.
 * isLoggedIn needs both the flag and a valid token, so markLoginExpired can end a session while
 * the tokens stay stored, whereas clearTokens and clearAllData remove them.
 */
package com.privorix.ringvo.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit

/**
 * The private constructor sends callers through getInstance, so they share one preferences handle.
 */
class TokenManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREF_NAME = "token_preferences"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_EXPIRATION = "expiration"
        private const val KEY_IS_LOGGED_IN = "is_logged_in" // 登录状态标记
        private const val KEY_USER_PHONE = "user_phone" // 用户手机号
        private const val KEY_USER_NAME = "user_name" // 用户姓名

        // @Volatile lets other threads see a newly assigned instance before they take the lock.
        @Volatile
        private var INSTANCE: TokenManager? = null

        fun getInstance(context: Context): TokenManager {
            // This is double-checked locking. The unlocked read skips synchronizing once the
            // instance exists, and the second check inside the lock stops two racing threads from
            // each building one.
            return INSTANCE ?: synchronized(this) {
                // It keeps the application context instead of the one passed in, so the long-lived
                // singleton does not hold an Activity alive.
                INSTANCE ?: TokenManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /**
     * 保存 Token 和过期时间
     * @param accessToken 访问令牌
     * @param refreshToken 刷新令牌
     * @param expiration 过期时间（相对时长，单位：秒）
     */
    fun saveToken(accessToken: String, refreshToken: String, expiration: Long) {
        // 将相对时长转换为绝对过期时间（秒级时间戳）
        val currentTime = System.currentTimeMillis() / 1000 // 当前时间（秒）
        // For example, a current time of 1,000,000 s and an expiration of 3600 store an expiry of
        // 1,003,600.
        val absoluteExpiration = currentTime + expiration // 绝对过期时间（秒）

        Log.d("TokenManager", "保存Token - 相对过期时长: ${expiration}秒, 绝对过期时间: $absoluteExpiration")

        // The edit block applies all four writes as one change, so readers never see new tokens
        // with an old expiry.
        sharedPreferences.edit {
            putString(KEY_ACCESS_TOKEN, accessToken)
            putString(KEY_REFRESH_TOKEN, refreshToken)
            putLong(KEY_EXPIRATION, absoluteExpiration) // 保存绝对过期时间戳（秒）
            putBoolean(KEY_IS_LOGGED_IN, true) // 保存成功时设置登录状态为true
        }

        Log.d("TokenManager", "Token保存成功，已设置登录状态为true")
    }

    /**
     * 保存用户信息
     * @param phone 用户手机号
     * @param name 用户姓名
     */
    fun saveUserInfo(phone: String?, name: String?) {
        // A null argument leaves the stored value untouched instead of erasing it, so either field
        // can be updated alone.
        sharedPreferences.edit {
            phone?.let { putString(KEY_USER_PHONE, it) }
            name?.let { putString(KEY_USER_NAME, it) }
        }

        Log.d("TokenManager", "用户信息保存成功 - phone: $phone, name: $name")
    }

    /**
     * 获取 Access Token
     */
    fun getToken(): String? {
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, null)
    }

    /**
     * 获取 Refresh Token
     */
    fun getRefreshToken(): String? {
        return sharedPreferences.getString(KEY_REFRESH_TOKEN, null)
    }

    /**
     * 获取 Token 过期时间（绝对时间戳，单位：秒）
     */
    fun getExpiration(): Long {
        // A missing expiry reads as 0, which isTokenExpired treats as expired and
        // getTokenRemainingTime as no time left.
        return sharedPreferences.getLong(KEY_EXPIRATION, 0)
    }

    /**
     * 检查登录状态：登录标记为true且存在有效的Token
     */
    fun isLoggedIn(): Boolean {
        val isLoggedInFlag = sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false)
        val hasValidToken = hasValidToken()

        Log.d("TokenManager", "检查登录状态 - isLoggedIn: $isLoggedInFlag, hasValidToken: $hasValidToken")

        // Both checks must pass, so a flag cleared by markLoginExpired makes this false even when
        // unexpired tokens remain.
        return isLoggedInFlag && hasValidToken
    }

    /**
     * 检查Token是否已过期
     * @return true表示Token已过期，false表示Token仍然有效
     */
    fun isTokenExpired(): Boolean {
        val expiration = getExpiration()
        val currentTime = System.currentTimeMillis() / 1000 // 转换为秒
        // Equality counts as expired, so a token is already invalid in its expiry second.
        val isExpired = expiration <= currentTime

        Log.d("TokenManager", "Token过期检查 - 绝对过期时间: $expiration, 当前时间: $currentTime, 已过期: $isExpired")

        return isExpired
    }

    /**
     * 检查是否有有效的Token（同时满足：Access Token和Refresh Token都存在、未过期）
     * @return true表示有有效的Token，false表示没有或已过期
     */
    fun hasValidToken(): Boolean {
        val token = getToken()
        val refreshToken = getRefreshToken()
        val hasToken = !token.isNullOrEmpty()
        val hasRefreshToken = !refreshToken.isNullOrEmpty()

        // Short-circuiting skips the clock check when either token is missing or empty.
        val valid = hasToken && hasRefreshToken && !isTokenExpired()

        Log.d("TokenManager", "Token有效性检查 - hasToken: $hasToken, hasRefreshToken: $hasRefreshToken, notExpired: ${!isTokenExpired()}, valid: $valid")

        return valid
    }

    /**
     * 获取Token的剩余有效时间（秒）
     * @return 剩余时间（秒），如果已过期则返回0
     */
    fun getTokenRemainingTime(): Long {
        val expiration = getExpiration()
        val currentTime = System.currentTimeMillis() / 1000 // 转换为秒

        // An expiry of 0 means nothing was saved, so it returns 0 directly; a past expiry is
        // clamped to 0 below.
        return if (expiration > 0) {
            val remainingTime = expiration - currentTime
            maxOf(0, remainingTime) // 确保不返回负数
        } else {
            0
        }
    }

    /**
     * 检查Token是否需要刷新（距离过期时间少于指定分钟数）
     * @param thresholdMinutes 刷新阈值（分钟），默认15分钟
     * @return true表示需要刷新，false表示不需要刷新
     */
    fun shouldRefreshToken(thresholdMinutes: Int = 15): Boolean {
        val remainingTime = getTokenRemainingTime()
        // With the default of 15 minutes the threshold is 900 seconds, so 600 seconds left returns
        // true and 1200 returns false.
        val thresholdSeconds = thresholdMinutes * 60

        // The remainingTime > 0 check keeps expired or never-saved tokens from being reported as
        // due for refresh.
        val shouldRefresh = remainingTime > 0 && remainingTime <= thresholdSeconds

        Log.d("TokenManager", "Token刷新检查 - 剩余时间: ${remainingTime}秒, 阈值: ${thresholdSeconds}秒, 需要刷新: $shouldRefresh")

        return shouldRefresh
    }

    /**
     * 获取Token的格式化剩余时间（用于调试和显示）
     * @return 格式化的剩余时间字符串
     */
    fun getTokenRemainingTimeFormatted(): String {
        val remainingSeconds = getTokenRemainingTime()

        if (remainingSeconds <= 0) {
            return "已过期"
        }

        // For example, 3725 seconds gives 1 hour and 2 minutes, and leftover seconds are dropped
        // once at least a minute remains.
        val hours = remainingSeconds / 3600
        val minutes = (remainingSeconds % 3600) / 60

        return when {
            // Raw seconds are shown only when less than a minute is left.
            hours > 0 -> "${hours}小时${minutes}分钟"
            minutes > 0 -> "${minutes}分钟"
            else -> "${remainingSeconds}秒"
        }
    }

    /**
     * 获取用户手机号
     */
    fun getUserPhone(): String? {
        return sharedPreferences.getString(KEY_USER_PHONE, null)
    }

    /**
     * 获取用户姓名
     */
    fun getUserName(): String? {
        return sharedPreferences.getString(KEY_USER_NAME, null)
    }

    /**
     * 清除 Token 和登录状态
     */
    fun clearTokens() {
        Log.d("TokenManager", "清除所有Token和登录状态")

        // The flag is written as false rather than removed, and the user info is dropped too.
        sharedPreferences.edit {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_EXPIRATION)
            putBoolean(KEY_IS_LOGGED_IN, false)
            // 同时清除用户信息
            remove(KEY_USER_PHONE)
            remove(KEY_USER_NAME)
        }

        Log.d("TokenManager", "Token和登录状态已清除")
    }

    /**
     * 清除所有数据
     */
    fun clearAllData() {
        Log.d("TokenManager", "清除所有数据")

        sharedPreferences.edit {
            // clear() wipes every key in this preferences file, including any this class does not
            // name.
            clear()
        }

        Log.d("TokenManager", "所有数据已清除")
    }

    /**
     * Only the flag changes, so the tokens, expiry and user info stay stored, yet isLoggedIn
     * returns false until saveToken sets the flag again.
     */
    fun markLoginExpired() {
        Log.d("TokenManager", "标记登录状态失效")
        sharedPreferences.edit {
            putBoolean(KEY_IS_LOGGED_IN, false)
        }

        Log.d("TokenManager", "登录状态已标记为失效")
    }

    /**
     * 获取 Token 摘要信息（用于调试）
     */
    fun getTokenSummary(): String {
        // The calls below each re-read preferences and the clock, so the listed values are sampled
        // at slightly different moments.
        val token = getToken()
        val refreshToken = getRefreshToken()
        val expiration = getExpiration()
        val currentTime = System.currentTimeMillis() / 1000 // 当前时间（秒）

        return """
            Token摘要:
            - 是否已登录: ${isLoggedIn()}
            - 有AccessToken: ${!token.isNullOrEmpty()}
            - 有RefreshToken: ${!refreshToken.isNullOrEmpty()}
            - 绝对过期时间: $expiration
            - 当前时间: $currentTime
            - Token是否过期: ${isTokenExpired()}
            - 剩余有效时间: ${getTokenRemainingTimeFormatted()}
            - 是否需要刷新: ${shouldRefreshToken()}
            - 用户手机号: ${getUserPhone()}
            - 用户姓名: ${getUserName()}
        """.trimIndent()
    }
}
