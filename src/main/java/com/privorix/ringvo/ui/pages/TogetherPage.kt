/*
 * Builds the Together tab from three layouts, chosen by the observed home-page status: a single
 * bound ring, a ring paired with a partner, or not connected. The daily-proverb card goes under
 * whichever layout is shown. Status, pairing data, the current user and the Bluetooth connection
 * state come from LiveData observed as Compose state. Sync progress, the proverb and the
 * wear-status sheet data live in remembered holders that the helpers and Bluetooth callbacks write
 * into. Entering either bound layout registers a callback while that layout is shown and launches
 * a sync, which first resets progress through startSync. Two bottom sheets share one dimming
 * overlay, and opening the wear-status sheet reloads details for the tapped user.
 */
package com.privorix.ringvo.ui.pages

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import coil.compose.AsyncImage
import com.privorix.ringvo.R
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.PairingDetailsResponse
import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.UserInfo
import com.privorix.ringvo.ui.device.DeviceSearchActivity
import com.privorix.ringvo.ui.theme.White
import kotlin.jvm.internal.Ref

/**
 * 一起Tab页面：戒指连接/同步状态（未连接、单人绑定、配对绑定）、一起佩戴天数、佩戴状态和每日箴言
 */
@Composable
fun TogetherPage(
    deviceStatusManager: DeviceStatusManager,
    userManager: UserManager
) {
    val context = LocalContext.current
    // remember keeps one manager and one request object across recompositions instead of calling
    // the factories on every pass.
    val bluetoothManager = remember { ManagerFactory.getBluetoothManager(context) }
    val requestManager = remember { RequestManager.getInstance(context) }

    // DISCONNECTED is the value used until the LiveData first emits, so the first frame can show
    // the connect section.
    val homePageStatus by deviceStatusManager.homePageStatus.observeAsState(DeviceStatusManager.HomePageStatus.DISCONNECTED)
    val pairingInfo by deviceStatusManager.pairingInfo.observeAsState()
    val currentUser by userManager.currentUser.observeAsState()
    val connectionState by bluetoothManager.connectionState.observeAsState()

    // 数据同步状态，由同步回调写入
    val isSyncing = remember { mutableStateOf(false) }
    // Whole percentage; RingSyncStatus divides it by 100 for the bar.
    val syncProgress = remember { mutableStateOf(0) }
    val syncCompleted = remember { mutableStateOf(false) }

    // 每日箴言
    val constellation = remember { Ref.ObjectRef<ConstellationInfo?>() }
    // Unlike constellation above, which is a plain Ref holder whose element writes do not by
    // themselves cause recomposition, the proverb text and loading flag are Compose state, so
    // changing them recomposes the page and the card call below reads constellation.element again.
    val dailyProverb = remember { mutableStateOf("") }
    // Starts true, so the card shows a spinner until the first load finishes.
    val isLoadingProverb = remember { mutableStateOf(true) }

    // 底部弹窗：佩戴天数规则、佩戴状态（userId 与是否本人）
    var showWearingDaysRule by remember { mutableStateOf(false) }
    var showWearStatus by remember { mutableStateOf(false) }
    // Holds the tapped user's id and whether that user is the current user; PairedSection's
    // handler sets it just before showWearStatus.
    var wearStatusUser by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    // desc and pairingDetails are handed as holders to both loadPairingDetails and the status
    // sheet, so the sheet sees what the load writes into them.
    val desc = remember { mutableStateOf("") }
    val pairingDetails = remember { Ref.ObjectRef<PairingDetailsResponse?>() }

    // Keyed on Unit, so the proverb loads once when the page enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadDailyProverb(requestManager, constellation, dailyProverb, isLoadingProverb)
    }

    // 单设备绑定：进入时同步历史数据
    if (homePageStatus == DeviceStatusManager.HomePageStatus.SINGLE_BOUND) {
        // Keyed on Unit inside the status branch: the callback is added when the SINGLE_BOUND
        // layout enters composition, and the effect is disposed when the status changes and the
        // branch leaves composition.
        DisposableEffect(Unit) {
            val callback = SingleBoundCallback(isSyncing, syncProgress, syncCompleted)
            bluetoothManager.addCallback(callback)
            // As the last expression of the DisposableEffect block, this call supplies the
            // DisposableEffectResult that runs on disposal, and it gets the same callback instance
            // that was added above.
            SingleBoundDisposableEffect(bluetoothManager, callback)
        }
        // Launched once per entry into this branch and cancelled if the branch leaves composition
        // during a sync.
        LaunchedEffect(Unit) {
            // Resetting first clears a completed flag or percentage left from an earlier sync, so
            // RingSyncStatus shows 0% instead of the old state.
            startSync(isSyncing, syncProgress, syncCompleted)
            SingleBoundSyncTask(bluetoothManager, isSyncing, syncProgress, syncCompleted).run()
        }
    }

    // 配对绑定：进入时同步历史数据
    if (homePageStatus == DeviceStatusManager.HomePageStatus.PAIRED_BOUND) {
        // Same lifecycle as the single-bound branch, but it uses the paired callback and sync
        // task.
        DisposableEffect(Unit) {
            val callback = PairedBoundCallback(isSyncing, syncProgress, syncCompleted)
            bluetoothManager.addCallback(callback)
            PairedBoundDisposableEffect(bluetoothManager, callback)
        }
        LaunchedEffect(Unit) {
            startSync(isSyncing, syncProgress, syncCompleted)
            PairedBoundSyncTask(bluetoothManager, isSyncing, syncProgress, syncCompleted).run()
        }
    }

    // 打开佩戴状态弹窗时加载该用户的佩戴详情
    LaunchedEffect(showWearStatus) {
        // Each change of showWearStatus cancels any load still running and restarts this block;
        // when the sheet closes, the block stops here and leaves the holders unchanged.
        if (!showWearStatus) return@LaunchedEffect
        // Without a chosen user there is nothing to load; the tap handler sets wearStatusUser
        // before it opens the sheet.
        val (userId, isSelf) = wearStatusUser ?: return@LaunchedEffect
        // Clearing first keeps the sheet from showing the previous user's description and details
        // while the new load runs.
        desc.value = ""
        pairingDetails.element = null
        loadPairingDetails(requestManager, userId, pairingDetails, isSelf, deviceStatusManager, desc)
    }

    // The page content, overlay and sheets share one Box, and children declared after the Column
    // draw on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // Any status other than the two bound ones, DISCONNECTED included, falls through to
            // the connect section.
            when (homePageStatus) {
                DeviceStatusManager.HomePageStatus.SINGLE_BOUND -> {
                    RingSyncStatus(isSyncing.value, syncProgress.value, syncCompleted.value)
                    // The pair's first value goes to PersonAvatar as the avatar URL and its second
                    // as the fallback drawable.
                    val avatarInfo = UserManager.getUserAvatarInfo(currentUser)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        PersonAvatar(avatarInfo.first, avatarInfo.second, 88)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(currentUser?.name ?: "", color = White, fontSize = 15.sp)
                    }
                }
                DeviceStatusManager.HomePageStatus.PAIRED_BOUND -> {
                    RingSyncStatus(isSyncing.value, syncProgress.value, syncCompleted.value)
                    // Below the sync line nothing is drawn until pairingInfo is non-null.
                    pairingInfo?.let { pairing ->
                        PairedSection(
                            pairing = pairing,
                            currentUser = currentUser,
                            onWearingDaysClick = { showWearingDaysRule = true },
                            onWearStatusClick = { userId, isSelf ->
                                wearStatusUser = userId to isSelf
                                showWearStatus = true
                            }
                        )
                    }
                }
                else -> {
                    // 未连接：有已绑定戒指则直接连接，否则去搜索绑定
                    ConnectDeviceSectionContent(
                        isConnecting = connectionState == BluetoothManager.ConnectionState.CONNECTING,
                        onClick = {
                            val device = deviceStatusManager.getCurrentDeviceList().firstOrNull()
                            if (device == null) {
                                context.startActivity(Intent(context, DeviceSearchActivity::class.java))
                            } else {
                                // Auto-reconnect is switched on before connecting, and the name
                                // falls back to "RingDevice" when the device has none. The
                                // completion lambda is empty, so this page shows progress only
                                // through connectionState's CONNECTING value.
                                bluetoothManager.enableAutoReconnect(true)
                                bluetoothManager.autoConnectDevice(device.deviceMac, device.deviceName ?: "RingDevice") { }
                            }
                        }
                    )
                }
            }

            // Placed after every status layout; the card hides itself once loading ends with no
            // proverb.
            ConstellationCard(constellation.element, dailyProverb.value, isLoadingProverb.value)
        }

        // 弹窗遮罩：点击关闭
        if (showWearingDaysRule || showWearStatus) {
            // The full-screen dim layer takes taps meant for the page underneath, and indication =
            // null removes the ripple. A tap closes whichever sheet is open by clearing both
            // flags.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        showWearingDaysRule = false
                        showWearStatus = false
                    }
            )
        }
        // slideInVertically { it } starts the sheet offset by its own full height, so it rises
        // from below the bottom edge and slides back down on exit.
        AnimatedVisibility(
            visible = showWearingDaysRule,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it },
            exit = slideOutVertically { it },
            content = wearingDaysRuleCard
        )
        AnimatedVisibility(
            visible = showWearStatus,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it },
            exit = slideOutVertically { it }
        ) {
            // The holders themselves are passed, not their current values, so the sheet reflects
            // what loadPairingDetails writes after the sheet opens.
            DetailedStatusBottomDialogCardContent(
                iconRes = R.drawable.device_status,
                title = "佩戴状态",
                userId = wearStatusUser?.first,
                desc = desc,
                context = context,
                pairingDetails = pairingDetails
            )
        }
    }
}

/**
 * 同步开始：进度归零并标记同步中
 */
private fun startSync(isSyncing: MutableState<Boolean>, syncProgress: MutableState<Int>, syncCompleted: MutableState<Boolean>) {
    // With these three values RingSyncStatus shows "0%" and an empty bar until the sync writes
    // progress.
    isSyncing.value = true
    syncProgress.value = 0
    syncCompleted.value = false
}

/**
 * 戒指已连接时的同步状态：同步中显示进度，完成后提示已同步
 */
@Composable
private fun RingSyncStatus(isSyncing: Boolean, progress: Int, completed: Boolean) {
    // A nonzero progress counts as in progress even after isSyncing turns false, until completed
    // is set: isSyncing=false, progress=40, completed=false still shows 40%, while completed=true
    // overrides both.
    val inProgress = !completed && (isSyncing || progress > 0)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 38.dp, top = 15.dp, end = 27.dp, bottom = 20.dp)
    ) {
        Text(
            text = when {
                inProgress -> "正在同步戒指数据 $progress%"
                completed -> "戒指已连接，数据已同步"
                else -> "戒指已连接"
            },
            color = White,
            fontSize = 12.5.sp
        )
        if (inProgress) {
            Spacer(modifier = Modifier.height(8.dp))
            // Dividing by 100f maps the percentage onto the indicator's 0..1 range, so 40 becomes
            // 0.4.
            LinearProgressIndicator(
                progress = { progress / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF2A86F9),
                trackColor = White.copy(alpha = 0.3f)
            )
        }
    }
}

/**
 * 配对双方：头像、名字、佩戴状态（点击查看佩戴详情），中间为一起佩戴天数（点击查看计算规则）
 */
@Composable
private fun PairedSection(
    pairing: PairingInfo,
    currentUser: UserInfo?,
    onWearingDaysClick: () -> Unit,
    onWearStatusClick: (userId: String, isSelf: Boolean) -> Unit
) {
    // The current user is the inviter only when their phone is non-null and equals the inviter
    // phone. A missing user or phone puts them on the invited side, and this flag decides which
    // pairing fields go left and right.
    val isInviter = currentUser?.phone != null && pairing.inviterUserPhone == currentUser.phone
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp, vertical = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left column is always the current user, shown with myWearStatus. A null user id
        // gives a null handler, which disables the chip tap in PairedPerson.
        PairedPerson(
            name = if (isInviter) pairing.inviterUserName else pairing.invitedUserName,
            avatarUrl = if (isInviter) pairing.inviterAvatar else pairing.invitedAvatar,
            gender = if (isInviter) pairing.inviterGender else pairing.invitedGender,
            isWearing = pairing.myWearStatus,
            onWearStatusClick = (if (isInviter) pairing.inviterUserId else pairing.invitedUserId)
                ?.let { id -> { onWearStatusClick(id, true) } }
        )
        // Tapping the days column calls onWearingDaysClick, which TogetherPage uses to open the
        // rule sheet.
        Column(
            modifier = Modifier.clickable { onWearingDaysClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.home_wearing_time_icon),
                contentDescription = "共同佩戴时间",
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text("${pairing.togetherWearingDays}天", color = White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("一起佩戴", color = White.copy(alpha = 0.7f), fontSize = 12.sp)
        }
        // The right column mirrors the left with the inviter and invited fields swapped, and it
        // reports isSelf=false.
        PairedPerson(
            name = if (isInviter) pairing.invitedUserName else pairing.inviterUserName,
            avatarUrl = if (isInviter) pairing.invitedAvatar else pairing.inviterAvatar,
            gender = if (isInviter) pairing.invitedGender else pairing.inviterGender,
            isWearing = pairing.otherPartyWearStatus,
            onWearStatusClick = (if (isInviter) pairing.invitedUserId else pairing.inviterUserId)
                ?.let { id -> { onWearStatusClick(id, false) } }
        )
    }
}

/**
 * Shows one partner: an avatar whose fallback drawable depends on gender, the name, and a
 * wear-status chip that can be tapped only when a handler is given.
 */
@Composable
private fun PairedPerson(
    name: String?,
    avatarUrl: String?,
    gender: Int?,
    isWearing: Boolean,
    onWearStatusClick: (() -> Unit)?
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        PersonAvatar(avatarUrl, UserManager.getDefaultAvatarRes(gender), 64)
        Spacer(modifier = Modifier.height(8.dp))
        Text(name ?: "", color = White, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(4.dp))
        // When onWearStatusClick is null the chip's clickable is disabled, so it shows no ripple
        // and ignores taps.
        Text(
            text = if (isWearing) "佩戴中" else "未佩戴",
            modifier = Modifier
                .background(White.copy(alpha = 0.2f), RoundedCornerShape(10.dp))
                .clickable(enabled = onWearStatusClick != null) { onWearStatusClick?.invoke() }
                .padding(horizontal = 10.dp, vertical = 2.dp),
            color = White,
            fontSize = 12.sp
        )
    }
}

/**
 * Draws a circular avatar of sizeDp. A null or empty URL skips the network load and shows the
 * drawable; otherwise Coil loads the URL and uses the drawable as both placeholder and error
 * image.
 */
@Composable
private fun PersonAvatar(avatarUrl: String?, defaultAvatarRes: Int, sizeDp: Int) {
    val modifier = Modifier
        .size(sizeDp.dp)
        .clip(CircleShape)
    if (avatarUrl.isNullOrEmpty()) {
        Image(
            painter = painterResource(id = defaultAvatarRes),
            contentDescription = "默认头像",
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    } else {
        AsyncImage(
            model = avatarUrl,
            contentDescription = "用户头像",
            modifier = modifier,
            placeholder = painterResource(id = defaultAvatarRes),
            error = painterResource(id = defaultAvatarRes),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * 每日箴言卡片：星座 + 当日箴言；加载失败且无内容时不显示
 */
@Composable
private fun ConstellationCard(constellation: ConstellationInfo?, dailyProverb: String, isLoading: Boolean) {
    // Hidden only after loading has finished with an empty proverb; while loading, the card still
    // shows even though the text is empty.
    if (!isLoading && dailyProverb.isEmpty()) return
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp, vertical = 12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = White.copy(alpha = 0.15f))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text("每日箴言", color = White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.height(10.dp))
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = White,
                    strokeWidth = 2.dp
                )
            } else {
                // The constellation row is optional, and a null constellation leaves the proverb
                // text alone in the card.
                if (constellation != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(constellation.symbol, color = White, fontSize = 18.sp)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(constellation.name, color = White, fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(constellation.dateRange, color = White.copy(alpha = 0.6f), fontSize = 11.sp)
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
                Text(dailyProverb, color = White, fontSize = 13.sp)
            }
        }
    }
}
