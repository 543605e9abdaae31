/*
 * Builds the "my" tab as a Compose page from live ring and user data. MyProfilePage observes
 * LiveData from the device, user and Bluetooth managers and turns it into display strings with
 * derivedStateOf. It hands those strings and navigation lambdas to MyProfileHeaderView and
 * MyProfileSettingsList, which sit as the only two items of one LazyColumn. Clicks in either child
 * start another Activity with the page's context, or set one of two remembered flags that show the
 * logout confirmation or the feedback dialog. One OTA flag drives two red dots: one beside the
 * header's firmware text and one on the ring-management row. openEmailIntent serves the feedback
 * dialog and tries a mailto intent, then a chooser, then a toast.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.privorix.ringvo.R
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.ui.device.ManageRingActivity
import com.privorix.ringvo.ui.components.LogoutConfirmDialog
import com.privorix.ringvo.ui.health.HealthDataManagementActivity
import com.privorix.ringvo.ui.pairing.ManagePairingActivity
import com.privorix.ringvo.ui.settings.ImageViewActivity
import com.privorix.ringvo.ui.settings.PermissionSettingsActivity
import com.privorix.ringvo.ui.settings.PersonalSettingsActivity
import com.privorix.ringvo.ui.settings.RingBotInteractionActivity
import com.privorix.ringvo.ui.settings.TapReminderActivity
import com.privorix.ringvo.ui.settings.WearingDetectionActivity
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.White

/**
 * 我的Tab页面
 */
@Composable
fun MyProfilePage(
    deviceStatusManager: DeviceStatusManager,
    onLogout: () -> Unit
) {
    // Every navigation lambda below and openEmailIntent capture this context, so each Activity
    // start and toast uses the context of the composition hosting this page.
    val context = LocalContext.current
    val deviceBindingStatus by deviceStatusManager.deviceBindingStatus.observeAsState(initial = DeviceStatusManager.DeviceBindingStatus.UNBOUND)
    val deviceList by deviceStatusManager.deviceList.observeAsState(initial = emptyList())
    
    // Both managers come from ManagerFactory with the same context; only their LiveData fields are
    // read here, through observeAsState below.
    val userManager = ManagerFactory.getUserManager(context)
    val bluetoothManager = ManagerFactory.getBluetoothManager(context)
    // With no initial argument, observeAsState starts from the LiveData's current value, so
    // currentUser, deviceInfo, connectionState and otaInfo may all be null on the first frame;
    // every derived value below treats null as "no data".
    val currentUser by userManager.currentUser.observeAsState()
    val deviceInfo by bluetoothManager.deviceInfo.observeAsState()
    val connectionState by bluetoothManager.connectionState.observeAsState()
    val otaInfo by bluetoothManager.otaInfo.observeAsState()
    
    // 使用缓存状态，避免不必要的重组
    val connectionStatusText by remember { derivedStateOf {
        // derivedStateOf records the State objects read inside it, so reading the delegated
        // connectionState here re-runs this block when the connection changes, even though
        // remember has no keys. Any state other than CONNECTED, null included, gives the
        // not-connected text.
        if (connectionState == BluetoothManager.ConnectionState.CONNECTED) {
            "戒指已连接"
        } else {
            "戒指未连接"
        }
    }}
    
    // 电池信息
    val batteryText by remember { derivedStateOf {
        // The !! calls rely on the null check earlier in the same condition. A battery of 87 gives
        // "87%"; a battery of 0 or less, or missing device info, gives "--".
        if (deviceInfo?.battery != null && deviceInfo!!.battery > 0) {
            "${deviceInfo!!.battery}%"
        } else {
            "--"
        }
    }}
    
    // 固件版本信息（仅在戒指已连接时显示）
    val firmwareVersionText by remember { derivedStateOf {
        // An empty result means "hide": the header drops the separator, the version text and its
        // red dot when this string is empty.
        val version = deviceInfo?.deviceVersion
        // Disconnected, or no version, gives "". Otherwise, when the version contains a V,
        // everything before the first V is dropped: "ABC_V1.2.3" becomes "V1.2.3", and "XVV2"
        // becomes "VV2".
        if (connectionState != BluetoothManager.ConnectionState.CONNECTED || version.isNullOrEmpty()) {
            ""
        } else if (version.contains("V")) {
            "V" + version.substringAfter("V")
        } else {
            // A version with no V at all, such as "1.0.5", is shown unchanged.
            version
        }
    }}
    
    // OTA升级状态
    val hasOtaUpdate by remember { derivedStateOf { 
        // Only an explicit true counts: a null otaInfo or a false isUpdate both give false. The
        // flag does not depend on the connection, so the settings-row dot can show while the ring
        // is disconnected.
        val hasUpdate = otaInfo?.isUpdate == true
        // 添加调试日志来跟踪OTA信息变化
        android.util.Log.d("MyProfilePage", "OTA信息: $otaInfo, 有更新可用: $hasUpdate")
        hasUpdate
    }}
    
    // 使用缓存头像信息，避免每次重组都重新获取
    val avatarInfo by remember { derivedStateOf { UserManager.getUserAvatarInfo(currentUser) }}
    val userName by remember { derivedStateOf { 
        // A null user, a null name and an empty name all fall back to the fixed placeholder
        // greeting; any other name is appended after "Hi, ".
        if (currentUser?.name.isNullOrEmpty()) {
            "Hi, xxx"
        } else {
            "Hi, ${currentUser?.name}"
        }
    }}
    
    // 反馈弹框状态
    var showFeedbackDialog by remember { mutableStateOf(false) }
    // 退出登录确认弹框状态
    var showLogoutDialog by remember { mutableStateOf(false) }
    
    // 纯页面内容，不包含BottomBar
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 30.dp)
    ) {
        // The fixed keys keep each item's identity stable across recompositions; this header and
        // the settings list are the only two items.
        item(key = "profile_header") {
            // Both the firmware text here and the "管理我的戒指" row in the settings list open
            // ManageRingActivity. hasOtaUpdate is passed to both so their red dots agree.
            MyProfileHeaderView(
                connectionStatus = connectionStatusText,
                battery = batteryText,
                firmwareVersion = firmwareVersionText,
                hasOtaUpdate = hasOtaUpdate,
                avatarUrl = avatarInfo.first,
                defaultAvatarRes = avatarInfo.second,
                userName = userName,
                onTapReminderClick = {
                    // 跳转到拍拍提醒页面
                    TapReminderActivity.start(context)
                },
                onWearingDetectionClick = {
                    // 跳转到感应佩戴页面
                    WearingDetectionActivity.start(context)
                },
                onRingInteractionClick = {
                    // 跳转到Ring宝互动页面
                    RingBotInteractionActivity.start(context)
                },
                onHealthDataClick = {
                    // 跳转到健康数据页面
                    HealthDataManagementActivity.start(context)
                },
                onFirmwareClick = {
                    // 跳转到固件版本页面
                    ManageRingActivity.start(context)
                },
                onSettingsClick = {
                    // 跳转到个人设置页面
                    PersonalSettingsActivity.start(context)
                }
            )
        }

        // The logout row only sets showLogoutDialog. The caller's onLogout runs only from the
        // confirm button of LogoutConfirmDialog, which first clears the flag. Cancelling just
        // clears it.
        item(key = "settings_list") {
            MyProfileSettingsList(
                onPrivacy = { 
                    // 跳转到隐私政策页面
                    ImageViewActivity.startPrivacyPolicy(context)
                },
                onUserGuide = { 
                    // 跳转到使用指南页面
                    ImageViewActivity.startHelpDocumentation(context)
                },
                onPermission = { 
                    // 跳转到权限设置页面
                    PermissionSettingsActivity.start(context)
                },
                onManageDevices = { 
                    // 跳转到管理我的戒指页面
                    ManageRingActivity.start(context)
                },
                onManagePartners = { 
                    // 跳转到管理我的配对页面
                    ManagePairingActivity.start(context)
                },
                onFeedback = { showFeedbackDialog = true },
                onExtra = { showLogoutDialog = true },
                manageDevicesHasRedDot = hasOtaUpdate
            )
        }
    }
    
    // 退出登录确认弹框：确认后交给调用方的退出处理
    LogoutConfirmDialog(
        visible = showLogoutDialog,
        nickname = currentUser?.name ?: "",
        onConfirm = {
            showLogoutDialog = false
            onLogout()
        },
        onCancel = { showLogoutDialog = false }
    )

    // 反馈弹框
    if (showFeedbackDialog) {
        // Closing the dialog means removing it from composition by clearing showFeedbackDialog.
        // The send action opens mail but leaves the flag set, so the dialog stays until cancel or
        // a dismiss request.
        FeedbackDialog(
            onDismiss = { showFeedbackDialog = false },
            onOpenEmail = {
                // 打开邮箱应用
                openEmailIntent(context)
            }
        )
    }
}

/**
 * 头像 + 问候 + 两个状态 + 四个彩色圆角卡片
 */
@Composable
private fun MyProfileHeaderView(
    connectionStatus: String,
    battery: String,
    firmwareVersion: String,
    hasOtaUpdate: Boolean,
    avatarUrl: String?,
    defaultAvatarRes: Int,
    userName: String,
    onSettingsClick: () -> Unit,
    onRingInteractionClick: () -> Unit,
    onWearingDetectionClick: () -> Unit,
    onTapReminderClick: () -> Unit,
    onHealthDataClick: () -> Unit,
    onFirmwareClick: () -> Unit
) {
    // These are constant theme colors; remember only keeps the same instances across
    // recompositions.
    val primaryColor = remember { Black }
    val userNameColor = remember { Black }
    val settingsTextColor = remember { Black }
    val whiteColor = remember { White }

    // From top to bottom: 20dp top space, the status row with the settings link, 40dp, avatar and
    // greeting, 36dp, the 2×2 card grid, then 20dp of bottom space.
    Column(modifier = Modifier.fillMaxWidth()) {
        // 顶部状态栏 + 个人设置
        Spacer(modifier = Modifier.height(20.dp))
        
        // 使用 Row 实现固定位置布局
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧：戒指连接状态、电池电量和固件版本
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 戒指连接状态
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.device_status),
                        contentDescription = "连接状态",
                        modifier = Modifier.size(12.5.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // connectionStatus arrives as finished text from MyProfilePage; this view does
                    // no connection checks of its own.
                    Text(
                        text = connectionStatus,
                        color = primaryColor,
                        fontSize = 12.5.sp
                    )
                }

                // A 20dp gap separates the connection group from the battery and firmware group.
                Spacer(modifier = Modifier.width(20.dp))
            
                // 电池电量和固件版本
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 电池电量部分
                    Image(
                        painter = painterResource(id = R.drawable.device_battery),
                        contentDescription = "电池状态",
                        modifier = Modifier.size(12.5.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The battery value is appended directly after the fixed label with no space,
                    // so an unknown level reads as the label followed by "--".
                    Text(
                        text = "电量$battery",
                        color = primaryColor,
                        fontSize = 12.5.sp
                    )
                    // firmwareVersion is empty whenever the ring is disconnected. In that state
                    // the separator, the version text and the OTA dot are all left out, and the
                    // battery text ends the group.
                    if (firmwareVersion.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(8.dp))
                    // A half-transparent bar, 8dp on each side, separates the battery level from
                    // the version.
                    Text(
                        text = "|",
                        color = primaryColor.copy(alpha = 0.5f),
                        fontSize = 12.5.sp
                    )
                        Spacer(modifier = Modifier.width(8.dp))
                        // 固件版本部分，包含OTA升级红点
                        Box(
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Only the version text is clickable; the battery and connection
                            // labels have no click handler.
                            Text(
                                text = firmwareVersion,
                                color = primaryColor,
                                fontSize = 12.5.sp,
                                modifier = Modifier.clickable { onFirmwareClick() }
                            )
                            // OTA升级红点 - 相对于固件版本文本的右上角
                            if (hasOtaUpdate) {
                                // The dot is aligned to the Box's top-end corner, then moved 6dp
                                // right and 2dp up. The 8dp circle therefore sits just past the
                                // upper-right corner of the version text rather than covering it.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .offset(x = 6.dp, y = (-2).dp)
                                        .size(8.dp)
                                        .background(Color.Red, shape = CircleShape)
                                )
                            }
                        }
                    }
                }
            }
            
            // 右侧：个人设置
            TextButton(
                onClick = onSettingsClick,
                contentPadding = PaddingValues(0.dp)
            ) {
                // The TextButton's content padding is zero, so its touch area is set by the
                // underlined label and the button's own minimum size, not by extra inner padding.
                Text(
                    text = "个人设置",
                    color = settingsTextColor,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline
                )
            }
        }
        
        // In the avatar block, an empty or null avatarUrl shows the default drawable directly.
        // Otherwise AsyncImage loads the URL and uses that same drawable as both placeholder and
        // error image. Either way it is cropped into a 114dp circle.
        Spacer(modifier = Modifier.height(40.dp))

        // 头像和用户信息 - 水平居中，使用动态头像
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像区域 - 包含头像和用户名
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 头像 - 使用真实的头像URL或默认头像
                if (avatarUrl.isNullOrEmpty()) {
                    // 显示默认头像图片
                    Image(
                        painter = painterResource(id = defaultAvatarRes),
                        contentDescription = "默认头像",
                        modifier = Modifier
                            .size(114.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // 使用Coil加载网络头像，结合默认头像作为占位符
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = "用户头像",
                        modifier = Modifier
                            .size(114.dp)
                            .clip(CircleShape),
                        placeholder = painterResource(id = defaultAvatarRes),
                        error = painterResource(id = defaultAvatarRes),
                        contentScale = ContentScale.Crop
                    )
                }
                
                // An 8dp gap separates the avatar from the greeting text below it.
                Spacer(modifier = Modifier.height(8.dp))
                
                // 用户名
                Text(
                    text = userName,
                    color = userNameColor,
                    fontSize = 15.sp
                )
            }
        }

        // The grid uses two columns, each with weight 1f. They split the width left after the 20dp
        // gap equally, and each stacks two cards 15dp apart.
        Spacer(modifier = Modifier.height(36.dp))

        // 四个彩色圆角卡片 - 两列两行布局，使用背景图片
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            // 左列
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 左上：健康数据
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(76.dp)
                        .clickable { onHealthDataClick() }
                ) {
                    // 背景图片
                    Image(
                        painter = painterResource(id = R.drawable.my_health_data_bg),
                        contentDescription = "健康数据背景",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    
                    // 文字内容
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each card is a 76dp-high Box whose whole area is clickable. Its
                        // background image uses FillBounds, which stretches it to the card's size
                        // without keeping the aspect ratio. A centred row of label and arrow is
                        // drawn on top.
                        Text(
                            text = "健康数据",
                            color = whiteColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // The label sits 14.5dp from the 24dp arrow icon; all four cards use the
                        // same spacing and sizes.
                        Spacer(modifier = Modifier.width(14.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.arrow_up_right),
                            contentDescription = "箭头",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }

                // 左下：感应佩戴
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(76.dp)
                        .clickable { onWearingDetectionClick() }
                ) {
                    // 背景图片
                    Image(
                        painter = painterResource(id = R.drawable.my_wearing_detection_bg),
                        contentDescription = "感应佩戴背景",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    
                    // 文字内容
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This bottom-left card calls onWearingDetectionClick, which MyProfilePage
                        // maps to WearingDetectionActivity.
                        Text(
                            text = "感应佩戴",
                            color = whiteColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.width(14.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.arrow_up_right),
                            contentDescription = "箭头",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }

            // 右列
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 右上：Ring宝互动
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(76.dp)
                        .clickable { onRingInteractionClick() }
                ) {
                    // 背景图片
                    Image(
                        painter = painterResource(id = R.drawable.my_ring_interaction_bg),
                        contentDescription = "Ring宝互动背景",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    
                    // 文字内容
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This top-right card calls onRingInteractionClick, which opens
                        // RingBotInteractionActivity.
                        Text(
                            text = "Ring宝互动",
                            color = whiteColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.width(14.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.arrow_up_right),
                            contentDescription = "箭头",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }

                // 右下：拍拍想念
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(76.dp)
                        .clickable { onTapReminderClick() }
                ) {
                    // 背景图片
                    Image(
                        painter = painterResource(id = R.drawable.my_tap_reminder_bg),
                        contentDescription = "拍拍想念背景",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    
                    // 文字内容
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This bottom-right card calls onTapReminderClick, which MyProfilePage
                        // maps to TapReminderActivity.
                        Text(
                            text = "拍拍想念",
                            color = whiteColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.width(14.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.arrow_up_right),
                            contentDescription = "箭头",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }
        }

        // Bottom space under the card grid, before the settings list item that follows in the
        // LazyColumn.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * 设置项数据类
 */
private data class SettingsListItem(
    val id: String,
    val title: String,
    val onClick: () -> Unit,
    val hasRedDot: Boolean = false
)

/**
 * 底部设置项列表
 */
@Composable
private fun MyProfileSettingsList(
    onPrivacy: () -> Unit,
    onUserGuide: () -> Unit,
    onPermission: () -> Unit,
    onManageDevices: () -> Unit,
    onManagePartners: () -> Unit,
    onFeedback: () -> Unit,
    onExtra: () -> Unit,
    manageDevicesHasRedDot: Boolean
) {
    /**
     * The list is rebuilt on each recomposition, so the manage-devices dot follows
     * manageDevicesHasRedDot directly. The order here is the display order. Only the
     * manage-devices row sets hasRedDot; the others keep the default false. The last row, 退出登录, is
     * wired to onExtra.
     */
    val items = listOf(
        SettingsListItem("manage_partners", "管理我的配对", onManagePartners),
        SettingsListItem("manage_devices", "管理我的戒指", onManageDevices, hasRedDot = manageDevicesHasRedDot),
        SettingsListItem("permission", "权限设置", onPermission),
        SettingsListItem("privacy", "隐私政策", onPrivacy),
        SettingsListItem("user_guide", "使用指南", onUserGuide),
        SettingsListItem("feedback", "反馈", onFeedback),
        SettingsListItem("logout", "退出登录", onExtra)
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // Every row but the last gets a divider; with seven items, indexes 0 to 5 draw one.
        items.forEachIndexed { index, item ->
            SettingsListItemRow(item = item, showDivider = index < items.size - 1)
        }
    }
    /**
     * This 20dp space is emitted after the Column, below the last row, inside the same item as the
     * list.
     */
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * 单个设置项Row
 */
@Composable
private fun SettingsListItemRow(item: SettingsListItem, showDivider: Boolean) {
    // Dividers use black at 20% alpha; titles use full black.
    val primaryColor = remember { Black }
    val borderColor = remember { Black.copy(alpha = 0.2f) }
    
    Column(
        horizontalAlignment = Alignment.Start
    ) {
        // The source is remembered per row so it survives recomposition. Together with indication
        // = null, pressing a row shows no ripple or other press effect.
        val interactionSource = remember { MutableInteractionSource() }

        // clickable comes before padding in the modifier chain, so the 16dp above and below the
        // row content is part of the tap area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null, // 禁用点击动画效果
                    onClick = item.onClick
                )
                .padding(horizontal = 0.dp, vertical = 16.dp)
        ) {
            // SpaceBetween puts the title at the start and the dot-and-arrow group at the end of
            // the full row width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 左侧文字
                Text(
                    text = item.title,
                    color = primaryColor,
                    fontSize = 12.5.sp
                )
                
                // 右侧红点和箭头
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 红点（如果显示）
                    if (item.hasRedDot) {
                        // The 8dp red dot is only emitted when hasRedDot is true. The 4dp spacing
                        // then sits between it and the arrow; without the dot, the arrow stands
                        // alone.
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(Color.Red, shape = CircleShape)
                        )
                    }
                    
                    // 右箭头
                    Image(
                        painter = painterResource(id = R.drawable.right_arrow),
                        contentDescription = "右箭头",
                        modifier = Modifier.size(12.dp)
                    )
                }
            }
        }
        // The caller computes showDivider. The last row passes false, so no line is drawn under
        // the final item.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
                thickness = 0.5.dp,
                color = borderColor
            )
        }
    }
}

/**
 * 反馈弹框
 */
@Composable
private fun FeedbackDialog(
    onDismiss: () -> Unit,
    onOpenEmail: () -> Unit
) {
    // Dialog calls onDismiss for a back press or a tap outside the card; the caller then clears
    // its flag, which removes the dialog.
    Dialog(onDismissRequest = onDismiss) {
        // A white card with 16dp rounded corners; fillMaxWidth fills the width the Dialog window
        // allows.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "问题反馈",
                    color = Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The shown address is the one openEmailIntent targets, so the user can still read
                // it here if no mail app opens.
                Text(
                    text = "请发送邮件至：support@mail.example",
                    color = Black,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(24.dp))
                // The send button only calls onOpenEmail and does not dismiss; the dialog stays
                // open behind the launched app.
                Button(
                    onClick = onOpenEmail,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = "发送邮件")
                }
                // Cancel goes through the same onDismiss as a back press or outside tap.
                TextButton(onClick = onDismiss) {
                    Text(text = "取消", color = Black)
                }
            }
        }
    }
}

/**
 * 打开邮箱应用
 */
private fun openEmailIntent(context: android.content.Context) {
    // The outer try covers only failures of the first attempt, such as startActivity throwing.
    // Exceptions from the fallback are caught by the inner catch and never reach the outer one.
    try {
        // Uri.encode percent-encodes the subject so its non-ASCII characters form a valid query
        // value in the mailto URI.
        val emailSubject = android.net.Uri.encode("问题反馈")
        val emailUri = "mailto:support@mail.example?subject=$emailSubject"
        
        // ACTION_SENDTO with mailto data limits handlers to apps that accept mailto links.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
        val emailIntent = android.content.Intent(android.content.Intent.ACTION_SENDTO).apply {
            data = android.net.Uri.parse(emailUri)
            flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
        }
        
        // 检查是否有可以处理该Intent的应用
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            // This branch runs only when resolveActivity found at least one handler for the mailto
            // intent.
            context.startActivity(emailIntent)
        } else {
            // 如果没有邮箱应用，尝试使用备选方式
            try {
                // The fallback sends a typed message instead of a mailto link. message/rfc822 asks
                // for mail-capable apps, and EXTRA_EMAIL takes an array of recipient strings, here
                // with one entry.
                val fallbackIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                    putExtra(android.content.Intent.EXTRA_SUBJECT, "问题反馈")
                    flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // createChooser builds a new intent, and that new intent is the one started. It
                // therefore gets its own NEW_TASK flag; the flag on the wrapped intent governs
                // only the app picked later.
                val chooserIntent = android.content.Intent.createChooser(fallbackIntent, "选择邮箱应用").apply {
                    addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                
                // 检查选择器Intent是否可以处理
                if (chooserIntent.resolveActivity(context.packageManager) != null) {
                    // Shows the system chooser listing the apps that accept the fallback intent.
                    context.startActivity(chooserIntent)
                } else {
                    // 如果都没有，显示Toast提示
                    android.widget.Toast.makeText(
                        context,
                        "未找到邮箱应用，请手动发送邮件至：support@mail.example",
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // 如果备选方式也失败，显示Toast提示
                android.util.Log.e("MyProfilePage", "使用备选方式打开邮箱失败", e)
                // An inner failure is logged and gets a long toast with fixed text and the
                // address; the exception message is not shown.
                android.widget.Toast.makeText(
                    context,
                    "未找到邮箱应用，请手动发送邮件至：support@mail.example",
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
    } catch (e: Exception) {
        // An outer failure is logged and shows a short toast with e.message in the template. A
        // null message is printed as the text "null".
        android.util.Log.e("MyProfilePage", "打开邮箱失败", e)
        android.widget.Toast.makeText(
            context,
            "打开邮箱失败: ${e.message}",
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
