package com.privorix.ringvo.managers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.privorix.ringvo.network.AppVersionInfo
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用版本更新管理器
 * 检查服务器上的最新版本，有新版本时由 GlobalAppUpdateDialog 提示用户
 */
class AppUpdateManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "AppUpdateManager"

        @Volatile
        private var INSTANCE: AppUpdateManager? = null

        fun getInstance(context: Context): AppUpdateManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppUpdateManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    private val requestManager = RequestManager.getInstance(context)
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 待提示的新版本（为 null 时不显示弹窗）
    private var pendingUpdate by mutableStateOf<AppVersionInfo?>(null)

    // 用户选择"稍后提醒"的版本，自动检查时不再提示
    private var postponedVersion: String? = null

    /**
     * 检查应用更新
     * @param isAuto 是否为自动检查
     */
    fun checkAppUpdate(isAuto: Boolean, onNewVersion: (AppVersionInfo) -> Unit, onLatest: () -> Unit) {
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { requestManager.getAppLatestVersion() }
                result.onSuccess { versionInfo ->
                    val currentVersion = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionName ?: ""
                    if (compareVersions(versionInfo.appLatestVersion, currentVersion) > 0) {
                        Log.d(TAG, "发现新版本: ${versionInfo.appLatestVersion}, 当前版本: $currentVersion")
                        if (!isAuto || versionInfo.appLatestVersion != postponedVersion) {
                            pendingUpdate = versionInfo
                        }
                        onNewVersion(versionInfo)
                    } else {
                        Log.d(TAG, "当前已是最新版本: $currentVersion")
                        onLatest()
                    }
                }.onFailure { exception ->
                    Log.e(TAG, "检查版本更新失败", exception)
                }
            } catch (e: Exception) {
                Log.e(TAG, "检查版本更新异常", e)
            }
        }
    }

    /**
     * 按数字逐段比较版本号，如 "1.10.0" > "1.9.2"
     */
    private fun compareVersions(v1: String, v2: String): Int {
        val parts1 = v1.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val parts2 = v2.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val diff = parts1.getOrElse(i) { 0 } - parts2.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * 全局版本更新弹窗
     */
    @Composable
    fun GlobalAppUpdateDialog() {
        val versionInfo = pendingUpdate ?: return
        val activityContext = LocalContext.current
        val remindLater = {
            postponedVersion = versionInfo.appLatestVersion
            pendingUpdate = null
        }
        AlertDialog(
            onDismissRequest = remindLater,
            // Only capturing lambdas here: a non-capturing one would be compiled into
            // ComposableSingletons$AppUpdateManagerKt, the class ComposableSingletons.kt defines.
            title = { Text(text = "发现新版本：${versionInfo.appLatestVersion}") },
            dismissButton = {
                TextButton(onClick = remindLater, content = ComposableSingletons.AppUpdateManagerKt.remindLaterButtonLabel)
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingUpdate = null
                        activityContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.path)))
                    },
                    content = ComposableSingletons.AppUpdateManagerKt.updateNowButtonLabel
                )
            }
        )
    }
}
