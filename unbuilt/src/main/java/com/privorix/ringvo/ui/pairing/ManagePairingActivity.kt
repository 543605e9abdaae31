package com.privorix.ringvo.ui.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * Shows the current pairing when paired; otherwise offers a phone-number invite and lists the
 * pending invitations sent to this user.
 */
class ManagePairingActivity : BaseActivity() {
    
    // Managers
    lateinit var deviceStatusManager: DeviceStatusManager
    lateinit var requestManager: RequestManager
    private lateinit var userManager: UserManager
    
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ManagePairingActivity::class.java))
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化管理器
        deviceStatusManager = ManagerFactory.getDeviceStatusManager(this)
        requestManager = RequestManager.getInstance(this)
        userManager = ManagerFactory.getUserManager(this)
        
        // 检查配对状态
        deviceStatusManager.checkPairingStatus { success ->
            if (!success) {
                Log.w("ManagePairingActivity", "配对状态检查失败")
            }
        }
    }
    
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            showTitle = true,
            title = "管理我的配对",
            onBackClick = {
                finish()
            }
        )
    }
    
    @Composable
    override fun Content() {
        // Starts as UNKNOWN, so the unpaired screen shows until the first real status arrives.
        val pairingStatus by deviceStatusManager.pairingStatus.observeAsState(DeviceStatusManager.PairingStatus.UNKNOWN)
        val pairingInfo by deviceStatusManager.pairingInfo.observeAsState()
        val currentUser by userManager.currentUser.observeAsState()
        val currentUserPhone = userManager.getUserPhone()
        
        // 确定是谁发起的配对
        val isInviter = currentUserPhone == pairingInfo?.inviterUserPhone
        
        // 根据配对状态显示不同内容
        when (pairingStatus) {
            DeviceStatusManager.PairingStatus.PAIRED -> {
                PairedStatusContent(pairingInfo, isInviter)
            }
            // Pending and rejected states get the same screen as having no pairing, so a new
            // invite can be sent.
            DeviceStatusManager.PairingStatus.PENDING,
            DeviceStatusManager.PairingStatus.REJECTED,
            DeviceStatusManager.PairingStatus.UNKNOWN -> {
                UnpairedStatusContent()
            }
        }
    }
    
    /**
     * 已配对状态的界面内容
     */
    @Composable
    private fun PairedStatusContent(pairingInfo: com.privorix.ringvo.network.PairingInfo?, isInviter: Boolean = false) {
        val context = LocalContext.current
        var showUnpairDialog by remember { mutableStateOf(false) }
        var isUnpairing by remember { mutableStateOf(false) }
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(56.dp))


            
            // 我的配对标题
            Text(
                text = "我的配对",
                modifier = Modifier.align(Alignment.Start),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = black
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 我的配对信息卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
            ) {
                pairedInfoCardContent(isInviter, pairingInfo)
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // 对方分享信息标题
            Text(
                text = "对方分享信息",
                modifier = Modifier.align(Alignment.Start),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = black
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 对方分享信息卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
            ) {
                pairedShareCardContent(pairingInfo)
            }
            
            Spacer(modifier = Modifier.height(40.dp))
            
            // 解除配对按钮
            Button(
                onClick = { showUnpairDialog = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(37.5.dp),
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
                enabled = !isUnpairing
            ) {
                unpairButtonContent(isUnpairing)
            }
        }
            
        // 解除配对确认对话框
        ConfirmDialog(
            visible = showUnpairDialog,
            title = "解除配对",
            text = "@" + (pairingInfo?.let { if (isInviter) it.invitedUserName else it.inviterUserName } ?: "xxx"),
            onConfirm = {
                showUnpairDialog = false
                isUnpairing = true

                lifecycleScope.launch {
                    unpairDevice(this@ManagePairingActivity, context, isUnpairing)
                }
            },
            onCancel = { showUnpairDialog = false }
        )
    }
    
    /**
     * 未配对状态的界面内容
     */
    @Composable
    private fun UnpairedStatusContent() {
        var phoneNumber by remember { mutableStateOf("") }
        var hasSubmitted by remember { mutableStateOf(false) }
        var showInviteDialog by remember { mutableStateOf(false) }
        // 状态管理
        var pairingInvitations by remember { mutableStateOf<List<com.privorix.ringvo.network.PairingInfo>>(emptyList()) }
        var sentInvitations by remember { mutableStateOf<List<com.privorix.ringvo.network.PairingInfo>>(emptyList()) }
        val context = LocalContext.current
    
        // 验证手机号格式
        val isPhoneValid = remember(phoneNumber) {
            // Only 11 digits starting with 1 and then 3–9 pass. For example, "13812345678" passes
            // and "12812345678" fails on its second digit.
            phoneNumber.length == 11 && Pattern.compile("^1[3-9]\\d{9}$").matcher(phoneNumber).matches()
        }
        // 加载配对邀请数据
        LaunchedEffect(Unit) {
            loadPairingInvitations { received, sent ->
                pairingInvitations = received
                sentInvitations = sent
            }
        }
        // Keyed on isPhoneValid so the check uses the current validity. phoneNumber is read
        // through its state at click time.
        val onSubmit = remember(context, isPhoneValid) {
            {
                when {
                    phoneNumber.isEmpty() -> {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
                    }
                    !isPhoneValid -> {
                        Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        showInviteDialog = true
                    }
                }
                Unit
            }
        }
    
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(56.dp))

    
            // 新建配对标题
            Text(
                text = "新建配对",
                modifier = Modifier.align(Alignment.Start),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = black
            )
    
            Spacer(modifier = Modifier.height(16.dp))
    
            // 新建配对卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
            ) {
                // The card switches to showing the sent invitations as soon as any exist.
                unpairedInviteCardContent(sentInvitations.isNotEmpty(), sentInvitations, phoneNumber, hasSubmitted)
            }
    
            // 提交按钮
            if (sentInvitations.isEmpty()) {
                Spacer(modifier = Modifier.height(20.dp))
                // hasSubmitted keeps the button disabled after confirming, which blocks a second
                // send while the first is in flight.
                val submitEnabled = isPhoneValid && !hasSubmitted
                Button(
                    onClick = onSubmit,
                enabled = submitEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(37.5.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = black),
                ) {
                    unpairedSubmitButtonContent(hasSubmitted)
                }
            }
    
            Spacer(modifier = Modifier.height(50.dp))
    
            // 首先显示"我收到的配对邀请"
            if (pairingInvitations.isNotEmpty()) {
                Text(
                    text = "我收到的配对邀请",
                    modifier = Modifier.align(Alignment.Start),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    color = black
                )
                Spacer(modifier = Modifier.height(16.dp))
                
                pairingInvitations.forEach { invitation ->
                    val activity = this@ManagePairingActivity
                    // Keyed on the invitation so each row's callbacks act on that row's id.
                    val onAccept = remember(activity, invitation, context) {
                        {
                            // Status 1 accepts, the same code loadPairingInvitations treats as
                            // paired. Rechecking the status lets the screen switch to the paired
                            // content.
                            activity.handlePairingInvitation(invitation.id, 1) { success ->
                                if (success) {
                                    Toast.makeText(context, "已接受配对邀请", Toast.LENGTH_SHORT).show()
                                    activity.deviceStatusManager.checkPairingStatus { }
                                } else {
                                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            Unit
                        }
                    }
                    val onReject = remember(activity, invitation, context) {
                        {
                            // Status 2 rejects, the code loadPairingInvitations skips.
                            activity.handlePairingInvitation(invitation.id, 2) { success ->
                                if (success) {
                                    Toast.makeText(context, "已拒绝配对邀请", Toast.LENGTH_SHORT).show()
                                    // Drops the row locally by id instead of reloading from the
                                    // server.
                                    pairingInvitations = pairingInvitations.filter { it.id != invitation.id }
                                } else {
                                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            Unit
                        }
                    }
                    
                    PairingInvitationItem(
                        invitation = invitation,
                        onAccept = onAccept,
                        onReject = onReject
                    )
                    
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
    
            // 将内容填充到底部
            Spacer(modifier = Modifier.weight(1f))
        }
            
        // 邀请配对确认对话框
        val activity = this@ManagePairingActivity
        // Keys omit phoneNumber and the lists. The delegated state variables are read when the
        // lambda runs, so it still sends the latest number.
        val onInviteConfirm = remember(activity, context) {
            {
                showInviteDialog = false
                // Set before launching, so the value passed to sendInvitation is always true.
                hasSubmitted = true
                activity.lifecycleScope.launch {
                    sendInvitation(
                        activity, context, phoneNumber, pairingInvitations,
                        sentInvitations, hasSubmitted
                    )
                }
                Unit
            }
        }
        ConfirmDialog(
            visible = showInviteDialog,
            title = "邀请配对",
            text = "@" + phoneNumber,
            onConfirm = onInviteConfirm,
            onCancel = remember { { showInviteDialog = false } }
        )
    }
    
    /**
     * 配对邀请项目组件
     */
    @Composable
    private fun PairingInvitationItem(
        invitation: com.privorix.ringvo.network.PairingInfo,
        onAccept: () -> Unit,
        onReject: () -> Unit
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = white)
        ) {
            pairingInvitationItemContent(invitation, onAccept, onReject)
        }
    }

    /**
     * 加载配对邀请数据
     */
    fun loadPairingInvitations(callback: (List<com.privorix.ringvo.network.PairingInfo>, List<com.privorix.ringvo.network.PairingInfo>) -> Unit) {
        // Every path, including success, failure, a missing phone and an exception, calls the
        // callback exactly once with both lists. It runs on lifecycleScope, so the callback runs
        // on the main thread and stops if the activity is destroyed.
        lifecycleScope.launch {
            try {
                // 查询配对记录
                val result = requestManager.pairingQuery()
                
                if (result.isSuccess) {
                    // A successful result with no value counts as no pairings.
                    val allPairings = result.getOrNull() ?: emptyList()
                    
                    // 获取当前用户信息
                    val currentUserPhone = userManager.getUserPhone()
                    
                    // Without the user's phone, records can't be split into received and sent, so
                    // both lists come back empty.
                    if (currentUserPhone == null) {
                        Log.e("ManagePairingActivity", "无法获取当前用户手机号")
                        callback(emptyList(), emptyList())
                        return@launch
                    }
                    
                    // 分别存储收到的和发送的邀请
                    val received = mutableListOf<com.privorix.ringvo.network.PairingInfo>()
                    val sent = mutableListOf<com.privorix.ringvo.network.PairingInfo>()
                    
                    // 根据返回的记录判断是收到的邀请还是发送的邀请
                    allPairings.forEach { pairing ->
                        when (pairing.status) {
                            // Only pending records are listed. A pending record matching neither
                            // phone is dropped. Any status other than 0, 1 or 2 is silently
                            // ignored.
                            0 -> {
                                // status == 0: 待决定状态，应该显示在邀请列表里
                                // 判断是收到的还是发送的邀请
                                if (pairing.inviterUserPhone == currentUserPhone) {
                                    // 当前用户是邀请者，这是发送的邀请
                                    sent.add(pairing)
                                } else if (pairing.invitedUserPhone == currentUserPhone) {
                                    // 当前用户是被邀请者，这是收到的邀请
                                    received.add(pairing)
                                }
                            }
                            1 -> {
                                // status == 1: 已配对状态，不加入邀请列表
                                Log.d("ManagePairingActivity", "发现已配对状态的记录，应该显示配对界面")
                            }
                            2 -> {
                                // status == 2: 拒绝状态，不应该显示在邀请列表里
                                // 直接忽略
                                Log.d("ManagePairingActivity", "忽略已拒绝的配对记录")
                            }
                        }
                    }
                    
                    Log.d("ManagePairingActivity", "加载配对邀请完成 - 收到: ${received.size}, 发送: ${sent.size}")
                    callback(received, sent)
                } else {
                    Log.e("ManagePairingActivity", "加载配对邀请失败: ${result.exceptionOrNull()?.message}")
                    callback(emptyList(), emptyList())
                }
            } catch (e: Exception) {
                Log.e("ManagePairingActivity", "加载配对邀请异常", e)
                callback(emptyList(), emptyList())
            }
        }
    }

    /**
     * 处理配对邀请
     */
    private fun handlePairingInvitation(pairingId: String, status: Int, callback: (Boolean) -> Unit) {
        // Reports false on an exception, so the caller shows its failure toast.
        lifecycleScope.launch {
            try {
                val result = requestManager.pairingUpdateStatus(
                    pairingId = pairingId,
                    status = status
                )
                
                callback(result.isSuccess)
            } catch (e: Exception) {
                Log.e("ManagePairingActivity", "处理配对邀请异常", e)
                callback(false)
            }
        }
    }

    @Composable
    private fun ConfirmDialog(
        visible: Boolean,
        title: String,
        text: String? = null,
        confirmText: String = "确认",
        cancelText: String = "取消",
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        onDismiss: () -> Unit = onCancel
    ) {
        // A hidden dialog is left out of composition entirely rather than drawn invisibly.
        if (!visible) return
        // onDismiss defaults to onCancel, so tapping outside or pressing back acts like cancel.
        Dialog(onDismissRequest = onDismiss) {
            confirmDialogBody(title, text, onCancel, onConfirm, cancelText, confirmText)
        }
    }
}
