/*
 * Provides a shared screen frame for activities: a full-screen background image, a top bar and the
 * subclass's content, with an app-update dialog and a pairing-invite dialog drawn over them.
 * onCreate sets up the managers, and onResume asks the device status manager to refresh pairing
 * status. Its callback compares the current user's phone with the pairing info and, on a match,
 * sets Compose state that makes BaseScreen show the invite dialog. Accepting or rejecting sends
 * the choice through the request manager on the IO dispatcher, then hides the dialog on success or
 * shows error text on failure.
 */
package com.privorix.ringvo.base

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.R
import com.privorix.ringvo.managers.AppUpdateManager
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.ConfirmDialog
import com.privorix.ringvo.ui.components.CustomTopBar
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.RingVOTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseActivity : ComponentActivity() {

    /**
     * Setup errors are caught and only logged, so these may stay unset; every use is guarded by an
     * isInitialized check.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var deviceStatusManager: DeviceStatusManager
    private lateinit var userManager: UserManager
    private lateinit var requestManager: RequestManager

    // 配对邀请状态
    private var pendingInvite by mutableStateOf<PairingInfo?>(null)
    /**
     * Compose state, so changing these recomposes BaseScreen; the dialog needs showPairingInvite
     * true and pendingInvite non-null.
     */
    private var showPairingInvite by mutableStateOf(false)
    /**
     * True while an accept or reject request is in flight; it blocks a second submission.
     */
    private var isProcessingInvite by mutableStateOf(false)
    /**
     * Empty means no error; any text also grows the dialog height from 150 to 180.
     */
    private var inviteErrorMsg by mutableStateOf("")

    // 子类必须实现：内容区域
    @Composable
    abstract fun Content()

    // 子类必须实现：顶栏配置
    abstract fun getTopBarConfig(): TopBarConfig

    // 子类可选：背景图
    open fun getBackgroundImage(): Int = R.drawable.login_bg

    // 子类可选：是否需要订阅配对邀请
    open fun shouldMonitorPairingInvites(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 初始化管理器
        try {
            // If this throws, appUpdateManager stays unset and BaseScreen skips the update dialog.
            appUpdateManager = AppUpdateManager.getInstance(this)
        } catch (e: Exception) {
            android.util.Log.e("BaseActivity", "初始化AppUpdateManager失败", e)
        }

        // 初始化配对邀请相关功能
        if (shouldMonitorPairingInvites()) {
            try {
                // All three share one try, so a throw leaves the later ones unset; for example, if
                // getUserManager throws, requestManager is never assigned and both dialog buttons
                // do nothing.
                deviceStatusManager = ManagerFactory.getDeviceStatusManager(this)
                userManager = ManagerFactory.getUserManager(this)
                requestManager = RequestManager.getInstance(this)
            } catch (e: Exception) {
                android.util.Log.e("BaseActivity", "初始化管理器失败", e)
            }
        }

        // Runs after manager setup so the isInitialized checks in BaseScreen see the managers.
        setContent {
            RingVOTheme {
                BaseScreen()
            }
        }
    }
    
    override fun onResume() {
        super.onResume()

        // 检查配对邀请
        if (shouldMonitorPairingInvites() && ::deviceStatusManager.isInitialized) {
            // Runs on every resume, so an invite that arrives while the activity is in the
            // background appears when it returns to the foreground.
            checkPairingInvites()
        }
    }
    
    private fun checkPairingInvites() {
        lifecycleScope.launch {
            try {
                // The callback checks for an invite whether or not the refresh succeeded, using
                // whatever pairingInfo currently holds.
                deviceStatusManager.checkPairingStatus { success ->
                    if (success) {
                        android.util.Log.d("BaseActivity", "配对状态刷新成功")
                    } else {
                        android.util.Log.w("BaseActivity", "配对状态刷新失败")
                    }
                    showPairingInviteIfNeeded()
                }
            } catch (e: Exception) {
                android.util.Log.e("BaseActivity", "检查配对邀请失败", e)
            }
        }
    }

    private fun showPairingInviteIfNeeded() {
        // Either manager may be unset if setup threw in onCreate.
        if (!::userManager.isInitialized || !::deviceStatusManager.isInitialized) return

        val phone = userManager.currentUser.value?.phone ?: return
        // The elvis above already rules out null, so this only rejects an empty phone.
        if (phone.isNullOrEmpty()) return

        val info = deviceStatusManager.pairingInfo.value ?: return
        // Only an invite with status 0 aimed at this user's phone is shown; an invite for another
        // phone is skipped. Nothing here sets showPairingInvite back to false.
        if (info.status == 0 && info.invitedUserPhone == phone) {
            pendingInvite = info
            showPairingInvite = true
        }
    }

    @Composable
    fun BaseScreen() {
        Box(modifier = Modifier.fillMaxSize()) {
            // 背景图
            Image(
                painter = painterResource(id = getBackgroundImage()),
                contentDescription = "背景",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // 内容层
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 顶栏
                CustomTopBar(config = getTopBarConfig(), modifier = Modifier.fillMaxWidth())

                // 内容
                Content()
            }

            // 配对邀请弹窗（可覆盖顶层）
            if (shouldMonitorPairingInvites() && showPairingInvite && pendingInvite != null) {
                // Falls back to a generic name when the inviter's name is null.
                val inviterName = pendingInvite?.inviterUserName ?: "对方"
                var message = "${inviterName}邀请你配对"
                // onDismiss does nothing, so the dialog closes only after a successful reply;
                // accept sends status 1 and reject sends status 2.
                ConfirmDialog(
                    visible = true,
                    title = "配对邀请",
                    message = message,
                    confirmText = "接受",
                    cancelText = "拒绝",
                    onConfirm = {
                        handlePairingInvitation(pendingInvite!!.id, 1)
                    },
                    onCancel = {
                        handlePairingInvitation(pendingInvite!!.id, 2)
                    },
                    onDismiss = { /* 不可外部关闭 */ },
                    width = 270,
                    height = if (inviteErrorMsg.isEmpty()) 150 else 180
                )
                // The error text is centred over the dialog in its own full-size box, offset 8dp
                // down.
                if (inviteErrorMsg.isNotEmpty()) {
                    // 显示错误信息
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = inviteErrorMsg,
                            color = Color.Red,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
            }
            
            // 全局AppUpdateDialog
            if (::appUpdateManager.isInitialized) {
                // Drawn last, so it sits above the invite dialog and the content.
                appUpdateManager.GlobalAppUpdateDialog()
            }
        }
    }

    private fun handlePairingInvitation(pairingId: String, status: Int) {
        // Ignores taps while a request is in flight or when requestManager was never set.
        if (isProcessingInvite || !::requestManager.isInitialized) return

        isProcessingInvite = true
        inviteErrorMsg = ""

        lifecycleScope.launch {
            try {
                // The network call runs off the main thread; the state changes below run back on
                // lifecycleScope's main dispatcher.
                val result = withContext(Dispatchers.IO) {
                    requestManager.pairingUpdateStatus(pairingId, status)
                }
                // Reset before the fold so both branches re-enable the buttons.
                isProcessingInvite = false
                result.fold(
                    onSuccess = {
                        showPairingInvite = false
                        pendingInvite = null
                        val toast = if (status == 1) "已接受配对邀请" else "已拒绝配对邀请"
                        Toast.makeText(this@BaseActivity, toast, Toast.LENGTH_SHORT).show()
                        if (::deviceStatusManager.isInitialized) {
                            // Refreshes with an empty callback, so showPairingInviteIfNeeded is
                            // not called and the dialog does not reopen here.
                            deviceStatusManager.checkPairingStatus { }
                        }
                    },
                    onFailure = {
                        inviteErrorMsg = it.message ?: "操作失败"
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions thrown rather than returned as a failed Result, and shows
                // their message in the dialog.
                isProcessingInvite = false
                inviteErrorMsg = "操作失败: ${e.message}"
                android.util.Log.e("BaseActivity", "处理配对邀请失败", e)
            }
        }
    }
}
