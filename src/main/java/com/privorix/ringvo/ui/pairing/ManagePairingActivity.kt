/*
 * Shows the user's current pairing with another user and lets them end it. When the user is not
 * paired, it lets them invite someone by phone number and accept or reject invitations they have
 * received. onCreate gets the managers and asks DeviceStatusManager to check the pairing status.
 * Content observes that manager's pairingStatus and pairingInfo LiveData and picks the paired or
 * unpaired screen. The unpaired screen loads all pairing records through
 * RequestManager.pairingQuery, sorts pending ones into received and sent lists by matching phone
 * numbers against the current user's, and reloads whenever pairingInfo changes. Accepting or
 * rejecting calls pairingUpdateStatus with status 1 or 2, and a successful accept triggers another
 * status check.
 */
package com.privorix.ringvo.ui.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.PhoneInputField
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * The screen body comes from the Content override and the top bar from getTopBarConfig, both
 * overrides of BaseActivity members. All network calls here run in lifecycleScope, so they are
 * cancelled when the activity is destroyed.
 */
class ManagePairingActivity : BaseActivity() {
    
    // Managers
    lateinit var deviceStatusManager: DeviceStatusManager
    /**
     * All three managers are lateinit and are assigned in onCreate, so they must be set before
     * Content first reads them; reading one earlier throws UninitializedPropertyAccessException.
     * The accept handler reaches deviceStatusManager through an activity reference.
     */
    lateinit var requestManager: RequestManager
    /**
     * Supplies the current user's phone, which decides whether this user is the inviter and
     * whether a pending record counts as sent or received.
     */
    private lateinit var userManager: UserManager
    
    companion object {
        /**
         * Starts the screen with no extras, because it loads everything it shows itself. No
         * FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context.
         */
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
                // A failed check is only logged and not retried. Until the LiveData holds a value,
                // Content sees UNKNOWN and renders the unpaired screen.
                Log.w("ManagePairingActivity", "配对状态检查失败")
            }
        }
    }
    
    /**
     * The back arrow only finishes the activity; lifecycleScope then cancels any request still
     * running.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = "管理我的配对",
            onBackClick = {
                finish()
            }
        )
    }
    
    /**
     * Recomposes when any of the three observed LiveData values change, and branches only on the
     * status.
     */
    @Composable
    override fun Content() {
        // observeAsState reports UNKNOWN only while the LiveData has no value yet.
        val pairingStatus by deviceStatusManager.pairingStatus.observeAsState(DeviceStatusManager.PairingStatus.UNKNOWN)
        val pairingInfo by deviceStatusManager.pairingInfo.observeAsState()
        val currentUser by userManager.currentUser.observeAsState()
        // Read on every recomposition rather than observed. If pairingInfo is null, the inviter
        // comparison is made against null, so isInviter is true only when this phone is also null.
        val currentUserPhone = userManager.getUserPhone()
        
        // 确定是谁发起的配对
        val isInviter = currentUserPhone == pairingInfo?.inviterUserPhone
        
        // 根据配对状态显示不同内容
        when (pairingStatus) {
            // Only PAIRED shows the paired screen. isInviter picks which party's details that
            // screen shows as the other person.
            DeviceStatusManager.PairingStatus.PAIRED -> {
                PairedStatusContent(pairingInfo, isInviter)
            }
            // PENDING, REJECTED and UNKNOWN all lead to the invite screen, including the UNKNOWN
            // default before the first status arrives.
            DeviceStatusManager.PairingStatus.PENDING,
            DeviceStatusManager.PairingStatus.REJECTED,
            DeviceStatusManager.PairingStatus.UNKNOWN -> {
                UnpairedStatusContent(pairingInfo)
            }
        }
    }
    
    /**
     * 已配对状态的界面内容
     */
    @Composable
    private fun PairedStatusContent(pairingInfo: com.privorix.ringvo.network.PairingInfo?, isInviter: Boolean = false) {
        // Dialog visibility and the in-flight flag live in remember, so they survive recomposition
        // but reset when this branch leaves composition, e.g. when the status stops being PAIRED.
        val context = LocalContext.current
        var showUnpairDialog by remember { mutableStateOf(false) }
        // Held as the MutableState object rather than a delegate because the button label and
        // UnpairDeviceAction both receive the holder itself. The button stays disabled while it is
        // true.
        val isUnpairing = remember { mutableStateOf(false) }
        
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
                // Both cards read the same pairingInfo, so they update together when the manager
                // publishes a new value.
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
                enabled = !isUnpairing.value
            ) {
                // The label receives the same isUnpairing holder that the confirm handler sets to
                // true.
                with(PairedStatusButtonLabel(isUnpairing)) { Content() }
            }
        }
            
        // 解除配对确认对话框
        ConfirmDialog(
            visible = showUnpairDialog,
            title = "解除配对",
            text = "@" + (pairingInfo?.let { if (isInviter) it.invitedUserName else it.inviterUserName } ?: "xxx"),
            onConfirm = {
                showUnpairDialog = false
                isUnpairing.value = true

                lifecycleScope.launch {
                    // The confirm handler hides the dialog and sets isUnpairing before launching,
                    // so the button is disabled while the action runs. The dialog text is the
                    // other party's name prefixed with @, falling back to "xxx" when pairingInfo
                    // or that name is null.
                    UnpairDeviceAction(this@ManagePairingActivity, context, isUnpairing).invoke()
                }
            },
            onCancel = { showUnpairDialog = false }
        )
    }
    
    /**
     * 未配对状态的界面内容
     */
    @Composable
    private fun UnpairedStatusContent(pairingInfo: PairingInfo?) {
        // The typed number and the submitted flag are passed as holders, so the input field and
        // sendPairingInvitation can read and write them outside this function.
        val phoneNumber = remember { mutableStateOf("") }
        // True from invite confirmation until the request ends, and it keeps the submit button
        // disabled.
        val hasSubmitted = remember { mutableStateOf(false) }
        var showInviteDialog by remember { mutableStateOf(false) }
        // 状态管理
        val pairingInvitations = remember { mutableStateOf<List<com.privorix.ringvo.network.PairingInfo>>(emptyList()) }
        // Both lists start empty until loadPairingInvitations calls back, so the first frame shows
        // the phone input and no received invitations.
        val sentInvitations = remember { mutableStateOf<List<com.privorix.ringvo.network.PairingInfo>>(emptyList()) }
        val context = LocalContext.current
    
        // 验证手机号格式
        val isPhoneValid = remember(phoneNumber.value) {
            // The length test short-circuits the regex, which requires a 1, then a digit from 3 to
            // 9, then nine more digits. For example "12345678901" passes the length test but fails
            // because its second digit is 2.
            phoneNumber.value.length == 11 && Pattern.compile("^1[3-9]\\d{9}$").matcher(phoneNumber.value).matches()
        }
        // 加载配对邀请数据；配对状态变了（例如在基类弹出的邀请弹窗里接受/拒绝了邀请）就重新加载，
        // 否则列表里还留着已处理的邀请
        LaunchedEffect(pairingInfo) {
            // The load runs in lifecycleScope, not in this effect's scope, so a restarted effect
            // does not cancel an earlier load. Whichever callback arrives last sets the lists, and
            // writing state here is allowed because lifecycleScope runs on the main thread.
            loadPairingInvitations { received, sent ->
                pairingInvitations.value = received
                sentInvitations.value = sent
            }
        }
        // Rebuilt when isPhoneValid changes so that its when sees the current validity.
        // phoneNumber is a holder read at call time, so it needs no key. Only a valid number opens
        // the confirm dialog; empty or invalid input gets a toast instead.
        val onSubmit = remember(context, isPhoneValid) {
            {
                when {
                    phoneNumber.value.isEmpty() -> {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
                    }
                    !isPhoneValid -> {
                        Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        showInviteDialog = true
                    }
                }
                // The explicit Unit makes the lambda's type () -> Unit, as onClick expects.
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
                // hasSent is derived from the same list, so the card switches to the waiting text
                // as soon as any pending sent record exists.
                unpairedInviteCardContent(sentInvitations.value.isNotEmpty(), sentInvitations.value, phoneNumber, hasSubmitted.value)
            }
    
            // 提交按钮
            if (sentInvitations.value.isEmpty()) {
                // The submit button appears only while no pending sent invitation exists, so a
                // user with one outstanding invitation cannot send another from here.
                Spacer(modifier = Modifier.height(20.dp))
                // For example, a valid number after confirming stays disabled until hasSubmitted
                // is cleared.
                val submitEnabled = isPhoneValid && !hasSubmitted.value
                Button(
                    onClick = onSubmit,
                enabled = submitEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(37.5.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = black),
                ) {
                    // The label factory gets the hasSubmitted holder and is invoked with the
                    // button's RowScope.
                    ManagePairingActivityUnpairedButtonLabel(hasSubmitted)(this)
                }
            }
    
            Spacer(modifier = Modifier.height(50.dp))
    
            // 首先显示"我收到的配对邀请"
            if (pairingInvitations.value.isNotEmpty()) {
                // The header and list appear only when at least one pending record names this user
                // as the invited party.
                Text(
                    text = "我收到的配对邀请",
                    modifier = Modifier.align(Alignment.Start),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    color = black
                )
                Spacer(modifier = Modifier.height(16.dp))
                
                pairingInvitations.value.forEach { invitation ->
                    val activity = this@ManagePairingActivity
                    // Handlers are remembered per invitation and keyed on it, so a replaced
                    // invitation object gets fresh handlers that capture its id.
                    val onAccept = remember(activity, invitation, context) {
                        {
                            // Status 1 accepts. On success the list is not edited;
                            // checkPairingStatus refreshes the LiveData, and once that reports
                            // PAIRED, Content replaces this whole screen with the paired one.
                            activity.handlePairingInvitation(invitation.id, 1) { success ->
                                if (success) {
                                    Toast.makeText(context, "已接受配对邀请", Toast.LENGTH_SHORT).show()
                                    activity.deviceStatusManager.checkPairingStatus { }
                                } else {
                                    // A failure shows a generic toast and leaves the list as it
                                    // is.
                                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            Unit
                        }
                    }
                    val onReject = remember(activity, invitation, context) {
                        {
                            // Status 2 rejects. On success the record is removed locally by id
                            // instead of reloading, so the card disappears without another query.
                            activity.handlePairingInvitation(invitation.id, 2) { success ->
                                if (success) {
                                    Toast.makeText(context, "已拒绝配对邀请", Toast.LENGTH_SHORT).show()
                                    // filter builds a new list, and assigning that new list to the
                                    // state is what triggers recomposition.
                                    pairingInvitations.value = pairingInvitations.value.filter { it.id != invitation.id }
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
        // Keys omit phoneNumber and the lists. The state holders are read when the lambda runs, so
        // it still sends the latest number.
        val onInviteConfirm = remember(activity, context) {
            {
                // Hiding the dialog first removes it from composition, so its confirm button
                // cannot be pressed a second time.
                showInviteDialog = false
                // Set before launching; sendPairingInvitation clears it when the request ends.
                hasSubmitted.value = true
                // Runs in lifecycleScope rather than a composition scope, so the request continues
                // even if this branch leaves composition. The holders passed in let it update the
                // lists and the flag when it finishes.
                activity.lifecycleScope.launch {
                    activity.sendPairingInvitation(
                        context, phoneNumber, pairingInvitations,
                        sentInvitations, hasSubmitted
                    )
                }
                Unit
            }
        }
        // The text reads phoneNumber on each recomposition and shows it after an @. The cancel
        // lambda is remembered once because it only clears the flag.
        ConfirmDialog(
            visible = showInviteDialog,
            title = "邀请配对",
            text = "@" + phoneNumber.value,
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
            // Invitation cards use an opaque white background, unlike the half-transparent section
            // cards, and pass the invitation and both callbacks on to PairingInvitationContent.
            with(PairingInvitationContent(invitation, onAccept, onReject)) { Content() }
        }
    }

    /**
     * 我的配对卡片内容：对方头像、名字、手机号和一起佩戴天数
     */
    @Composable
    private fun pairedInfoCardContent(isInviter: Boolean, pairingInfo: PairingInfo?) {
        // 我是邀请人时对方是被邀请人，反之亦然
        val otherName = if (isInviter) pairingInfo?.invitedUserName else pairingInfo?.inviterUserName
        val otherPhone = if (isInviter) pairingInfo?.invitedUserPhone else pairingInfo?.inviterUserPhone
        val otherAvatar = if (isInviter) pairingInfo?.invitedAvatar else pairingInfo?.inviterAvatar
        val otherGender = if (isInviter) pairingInfo?.invitedGender else pairingInfo?.inviterGender
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the avatar is null or fails to load, Coil shows the default resource chosen for
            // otherGender; the image is cropped into a 48dp circle.
            AsyncImage(
                model = otherAvatar,
                contentDescription = "对方头像",
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape),
                error = painterResource(UserManager.getDefaultAvatarRes(otherGender)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // Falls back from name to phone to "xxx". For example, with no name but a phone
                // number, the phone appears on both lines.
                Text(text = otherName ?: otherPhone ?: "xxx", color = black, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                // The second line is shown only when a phone number exists.
                if (otherPhone != null) {
                    Text(text = otherPhone, color = black.copy(alpha = 0.6f), fontSize = 12.sp)
                }
            }
            // A null pairingInfo or a null day count both show 0.
            Text(text = "一起佩戴${pairingInfo?.togetherWearingDays ?: 0}天", color = black, fontSize = 13.sp)
        }
    }

    /**
     * 对方分享信息卡片内容：对方是否分享佩戴状态和健康数据
     */
    @Composable
    private fun pairedShareCardContent(pairingInfo: PairingInfo?) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            // Each flag is a nullable Boolean. Only true counts as shared, so false and null both
            // show the not-shared text.
            listOf("佩戴状态" to pairingInfo?.shareWearing, "健康数据" to pairingInfo?.sharedHealth).forEach { (label, shared) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(text = label, color = black, fontSize = 14.sp)
                    Text(text = if (shared == true) "已分享" else "未分享", color = black.copy(alpha = 0.6f), fontSize = 14.sp)
                }
            }
        }
    }

    /**
     * 新建配对卡片内容：已发出邀请时列出等待中的邀请，否则输入对方手机号
     */
    @Composable
    private fun unpairedInviteCardContent(
        hasSent: Boolean,
        sentInvitations: List<PairingInfo>,
        phoneNumber: MutableState<String>,
        hasSubmitted: Boolean
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // At its only call site hasSent equals sentInvitations.isNotEmpty(), so this branch
            // never iterates an empty list.
            if (hasSent) {
                // Each pending sent record gets one line naming the invited user, or else their
                // phone, or else "xxx".
                sentInvitations.forEach { invitation ->
                    Text(
                        text = "已邀请${invitation.invitedUserName ?: invitation.invitedUserPhone ?: "xxx"}，等待对方接受",
                        modifier = Modifier.padding(vertical = 6.dp),
                        color = black,
                        fontSize = 14.sp
                    )
                }
            } else {
                Text(text = "输入TA的手机号邀请配对", color = black, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(12.dp))
                // 提交后输入框锁定，直到请求结束
                PhoneInputField(
                    phoneNumber = phoneNumber.value,
                    onPhoneNumberChange = { phoneNumber.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !hasSubmitted
                )
            }
        }
    }

    /**
     * 加载配对邀请数据
     */
    fun loadPairingInvitations(callback: (List<com.privorix.ringvo.network.PairingInfo>, List<com.privorix.ringvo.network.PairingInfo>) -> Unit) {
        // Returns at once, and the callback later receives (received, sent) on the main thread.
        // Every failure path (an unsuccessful result, a missing user phone, or a thrown exception)
        // reports two empty lists, so an error looks the same as having no invitations.
        lifecycleScope.launch {
            try {
                // 查询配对记录
                val result = requestManager.pairingQuery()
                
                if (result.isSuccess) {
                    // A successful result whose value is null counts as having no records.
                    val allPairings = result.getOrNull() ?: emptyList()
                    
                    // 获取当前用户信息
                    val currentUserPhone = userManager.getUserPhone()
                    
                    // Without the user's phone no record can be sorted, so both lists come back
                    // empty.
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
                            // Only pending records are kept. A pending record that names this user
                            // on neither side is dropped, as is any status other than 0, 1 or 2,
                            // since this when has no else branch.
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
                    // Both lists can be empty even on success, e.g. when every record is paired or
                    // rejected.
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
        // Returns at once. The callback gets true only for a successful result, and false for a
        // failed result or a thrown exception. Callers pass status 1 to accept and 2 to reject.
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

    /**
     * Renders nothing when visible is false, so callers control it with a Boolean state.
     * onDismiss, fired by back or an outside tap, defaults to onCancel, so dismissing counts as
     * cancelling. The card receives the cancel handler and text before the confirm ones.
     */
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
        if (!visible) return
        Dialog(onDismissRequest = onDismiss) {
            ConfirmDialogCard(title, text, onCancel, onConfirm, cancelText, confirmText)
        }
    }
}
