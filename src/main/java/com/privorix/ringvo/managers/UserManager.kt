package com.privorix.ringvo.managers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.privorix.ringvo.R
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.TokenManager
import com.privorix.ringvo.network.UserInfo
import com.privorix.ringvo.ui.login.PhoneInputActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

/**
 * 用户管理类
 * 功能：
 * 1. 获取/更新用户信息
 * 2. 清除用户登录状态
 * 3. 发送广播通知UI更新
 * 4. 单例模式，全局访问
 * 5. 重写toString方法，显示用户名称
 */
class UserManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "UserManager"
        private const val PREF_NAME = "user_manager_prefs"
        private const val KEY_USER_INFO = "user_info"

        // 广播Action
        const val ACTION_USER_INFO_UPDATE = "com.privorix.ringvo.USER_INFO_UPDATE"
        /**
         * The extra holds the Gson JSON of a UserInfo, or an empty string after a clear. Receivers
         * must check for empty before parsing.
         */
        const val EXTRA_USER_MODEL = "userModel"

        @Volatile
        private var INSTANCE: UserManager? = null

        /**
         * 获取UserManager的单例实例
         */
        fun getInstance(context: Context): UserManager {
            return INSTANCE ?: synchronized(this) {
                // Double-checked locking: the volatile read skips the lock once set. Only the
                // application context is kept, so the singleton never holds an Activity.
                INSTANCE ?: UserManager(context.applicationContext).also { INSTANCE = it }
            }
        }

        /**
         * 获取默认头像资源ID（根据性别）
         * @param sex 性别：2表示女性，其他表示男性，null表示使用当前用户信息
         */
        fun getDefaultAvatarRes(sex: Int? = null): Int {
            // Only 2 picks the female avatar. If no instance exists yet or no user is loaded, the
            // male default is returned.
            val userSex = sex ?: INSTANCE?._currentUser?.value?.sex
            return when (userSex) {
                2 -> R.drawable.default_female_avatar
                else -> R.drawable.default_male_avatar
            }
        }

        /**
         * 获取用户头像显示信息
         * @param userInfo 用户信息，null表示使用当前用户信息
         * @return Pair<String?, Int> 第一个元素是头像URL或路径（可能为null），第二个元素是默认头像资源ID
         */
        fun getUserAvatarInfo(userInfo: UserInfo? = null): Pair<String?, Int> {
            // The URL and the fallback come from the same user, so a passed userInfo overrides the
            // current user for both.
            val user = userInfo ?: INSTANCE?._currentUser?.value
            val avatarUrl = user?.avatar
            val defaultRes = getDefaultAvatarRes(user?.sex)
            return Pair(avatarUrl, defaultRes)
        }

        /**
         * 提交用户资料：有头像路径时先上传头像，再用上传后的地址和资料字段更新用户信息
         * 回调在调用方的协程上下文中执行
         */
        suspend fun submitUserProfile(
            context: Context,
            nickname: String,
            avatarPath: String?,
            selectedGender: Int,
            birthday: String,
            height: Int,
            weight: Int,
            requestManager: RequestManager,
            onSuccess: () -> Unit,
            onError: (String) -> Unit
        ) {
            try {
                var avatarUrl: String? = null
                if (avatarPath != null) {
                    val uploadResult = withContext(Dispatchers.IO) {
                        requestManager.uploadFile(File(avatarPath))
                    }
                    avatarUrl = uploadResult.getOrElse {
                        Log.e(TAG, "头像上传失败", it)
                        onError("头像上传失败: ${it.message}")
                        return
                    }.fileUrl
                }

                val success = withContext(Dispatchers.IO) {
                    requestManager.updateUserInfo(
                        nickname = nickname,
                        avatarUrl = avatarUrl,
                        gender = selectedGender.toString(),
                        birthday = birthday,
                        height = height.toString(),
                        weight = weight.toString()
                    )
                }
                if (success) {
                    Log.d(TAG, "用户资料提交成功")
                    // 刷新本地用户信息
                    getInstance(context).fetchUserInfo()
                    onSuccess()
                } else {
                    Log.e(TAG, "用户资料提交失败")
                    onError("用户资料更新失败")
                }
            } catch (e: Exception) {
                Log.e(TAG, "用户资料提交异常", e)
                onError(e.message ?: "未知错误")
            }
        }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val tokenManager = TokenManager.getInstance(context)
    internal val requestManager = RequestManager.getInstance(context)

    // 当前用户信息LiveData
    private val _currentUser = MutableLiveData<UserInfo?>()
    val currentUser: LiveData<UserInfo?> = _currentUser

    // 协程作用域
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * If the first getInstance call runs off the main thread, the loaded user is posted, so
     * hasUserInfo may briefly return false.
     */
    init {
        // 初始化时从本地加载用户信息
        loadUserInfoFromLocal()
    }

    /**
     * 安全更新LiveData，确保在主线程执行
     */
    private fun <T> safeUpdateLiveData(liveData: MutableLiveData<T>, value: T) {
        // Off the main thread the value is posted, not set. Readers such as hasUserInfo see the
        // old value until the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前已在主线程，直接更新
            liveData.value = value
        } else {
            // 不在主线程，切换到主线程执行
            Handler(Looper.getMainLooper()).post {
                liveData.value = value
            }
        }
    }

    /**
     * 获取用户信息
     * @param callback 回调函数，返回是否成功和用户信息
     */
    fun fetchUserInfo(callback: ((Boolean, UserInfo?) -> Unit)? = null) {
        Log.d(TAG, "开始获取用户信息")

        coroutineScope.launch {
            try {
                val (success, userInfo) = withContext(Dispatchers.IO) {
                    requestManager.getUserInfo()
                }

                // A success with a null body counts as a failure, and the cached user stays
                // unchanged.
                if (success) {
                    if (userInfo != null) {
                        // 更新本地用户信息
                        updateLocalUserInfo(userInfo)
                        Log.d(TAG, "用户信息获取成功 - ${userInfo.name ?: "未知用户"}")
                        callback?.invoke(true, userInfo)
                    } else {
                        Log.w(TAG, "用户信息解析失败")
                        callback?.invoke(false, null)
                    }
                } else {
                    Log.e(TAG, "获取用户信息失败")
                    callback?.invoke(false, null)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取用户信息异常", e)
                callback?.invoke(false, null)
            }
        }
    }

    /**
     * 更新用户信息
     * @param name 用户名
     * @param avatar 头像
     * @param background 背景图
     * @param sex 性别
     * @param birthday 生日
     * @param height 身高
     * @param weight 体重
     * @param callback 回调函数，只返回是否成功
     */
    fun updateUserInfo(
        name: String? = null,
        avatar: String? = null,
        background: String? = null,
        sex: String? = null,
        birthday: String? = null,
        height: String? = null,
        weight: String? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, "开始更新用户信息")

        coroutineScope.launch {
            try {
                val success = withContext(Dispatchers.IO) {
                    requestManager.updateUserInfo(name, avatar, background, sex, birthday, height, weight)
                }

                if (success) {
                    // The callback reports the re-fetch result, so an accepted update followed by
                    // a failed fetch reports false.
                    Log.d(TAG, "用户信息更新成功")

                    // 重新获取最新用户信息
                    fetchUserInfo { fetchSuccess, _ ->
                        callback?.invoke(fetchSuccess)
                    }
                } else {
                    Log.e(TAG, "用户信息更新失败")
                    callback?.invoke(false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "用户信息更新异常", e)
                callback?.invoke(false)
            }
        }
    }

    /**
     * 更新本地用户信息
     */
    fun updateLocalUserInfo(userInfo: UserInfo) {
        // Prefs are written first, then LiveData, then the broadcast. Receivers that read prefs or
        // LiveData on the broadcast see the new user.
        Log.d(TAG, "更新本地用户信息 - ${userInfo.name ?: "未知用户"}")

        // 保存到本地SharedPreferences
        saveUserInfoToLocal(userInfo)

        // 更新LiveData（确保在主线程执行）
        safeUpdateLiveData(_currentUser, userInfo)

        // 发送广播通知UI更新
        val updateInfoRunnable = {
            val intent = Intent(ACTION_USER_INFO_UPDATE)
            val userJson = gson.toJson(userInfo)
            intent.putExtra(EXTRA_USER_MODEL, userJson)
            context.sendBroadcast(intent)
        }

        // The broadcast always goes out from the main thread, after the LiveData post queued
        // above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateInfoRunnable()
        } else {
            Handler(Looper.getMainLooper()).post {
                updateInfoRunnable()
            }
        }
    }

    /**
     * 只清除本地用户信息缓存（不清除登录状态）
     */
    fun clearUserCache() {
        // Tokens are kept; only the cached profile is dropped. LiveData and receivers see the user
        // as null.
        Log.d(TAG, "清除用户信息缓存")

        // 清除本地SharedPreferences
        sharedPreferences.edit().remove(KEY_USER_INFO).apply()

        // 清除LiveData（确保在主线程执行）
        safeUpdateLiveData(_currentUser, null)

        // 发送广播通知UI更新
        val clearUserRunnable = {
            val intent = Intent(ACTION_USER_INFO_UPDATE)
            intent.putExtra(EXTRA_USER_MODEL, "") // 空字符串表示清除用户信息
            context.sendBroadcast(intent)
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearUserRunnable()
        } else {
            Handler(Looper.getMainLooper()).post {
                clearUserRunnable()
            }
        }
    }

    /**
     * 清除用户登录状态
     */
    fun clearUserLoginStatus() {
        // Tokens are cleared before the cache, so the clear broadcast goes out with no token left.
        // A device-status failure is only logged and does not stop the logout.
        Log.d(TAG, "清除用户登录状态")

        // 清除Token
        tokenManager.clearTokens()

        // 调用clearUserCache清除用户信息缓存（会发送广播）
        clearUserCache()

        // 清除设备状态
        try {
            DeviceStatusManager.getInstance(context).clearAllStatus()
        } catch (e: Exception) {
            Log.e(TAG, "清除设备状态失败", e)
        }

        Log.d(TAG, "所有用户信息已清除")
    }

    /**
     * 检查是否有用户信息
     */
    fun hasUserInfo(): Boolean {
        return _currentUser.value != null
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): String? {
        return _currentUser.value?.userId
    }

    /**
     * 获取用户名
     */
    fun getUserName(): String? {
        return _currentUser.value?.userName
    }

    /**
     * 获取手机号
     */
    fun getUserPhone(): String? {
        return _currentUser.value?.phone
    }

    /**
     * 获取用户头像
     */
    fun getUserAvatar(): String? {
        return _currentUser.value?.avatar
    }

    /**
     * 获取用户背景图
     */
    fun getUserBackground(): String? {
        return _currentUser.value?.background
    }

    /**
     * 获取用户性别
     */
    fun getUserSex(): Int? {
        return _currentUser.value?.sex
    }

    /**
     * 获取用户生日
     */
    fun getUserBirthday(): String? {
        return _currentUser.value?.birthday
    }

    /**
     * 退出登录，清除用户信息并切换到登录界面
     */
    fun logout() {
        Log.d(TAG, "用户退出登录")

        // 清除用户登录状态
        clearUserLoginStatus()

        // 切换到登录界面
        switchToLoginInterface()
    }

    /**
     * 从本地加载用户信息
     */
    private fun loadUserInfoFromLocal() {
        try {
            val userInfoJson = sharedPreferences.getString(KEY_USER_INFO, null)
            // A missing or empty value leaves the user null. Malformed JSON is caught and also
            // leaves it null.
            if (!userInfoJson.isNullOrEmpty()) {
                val userInfo = gson.fromJson(userInfoJson, UserInfo::class.java)
                // 确保在初始化时也在主线程执行（虽然init通常在主线程，但加上保护更安全）
                safeUpdateLiveData(_currentUser, userInfo)
                Log.d(TAG, "从本地加载用户信息成功 - ${userInfo.name ?: "未知用户"}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "从本地加载用户信息失败", e)
        }
    }

    /**
     * 保存用户信息到本地
     */
    private fun saveUserInfoToLocal(userInfo: UserInfo) {
        try {
            val userInfoJson = gson.toJson(userInfo)
            // apply() writes asynchronously, so a process kill right after may lose this save.
            sharedPreferences.edit().putString(KEY_USER_INFO, userInfoJson).apply()
            Log.d(TAG, "用户信息已保存到本地")
        } catch (e: Exception) {
            Log.e(TAG, "保存用户信息到本地失败", e)
        }
    }

    /**
     * 切换到登录界面
     */
    private fun switchToLoginInterface() {
        coroutineScope.launch(Dispatchers.Main) {
            try {
                val intent = Intent(context, PhoneInputActivity::class.java).apply {
                    // NEW_TASK is required because the context is the application context.
                    // CLEAR_TASK drops the back stack, so Back cannot return to logged-in screens.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.e(TAG, "切换到登录界面失败", e)
            }
        }
    }

    /**
     * 析构方法，清理资源
     */
    fun onDestroy() {
        // After cancel, launches in fetchUserInfo, updateUserInfo and logout never run, and their
        // callbacks are never invoked.
        coroutineScope.cancel()
    }

    /**
     * 重写toString方法，显示用户名称
     */
    override fun toString(): String {
        // This uses name, whereas getUserName returns userName.
        val userName = _currentUser.value?.name ?: "null"
        return "UserManager(hasUserInfo=${hasUserInfo()}, currentUser=$userName)"
    }
}
