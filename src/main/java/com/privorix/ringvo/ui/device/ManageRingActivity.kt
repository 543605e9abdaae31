/*
 * Shows the bound ring and lets the user unbind it or check for and install a firmware (OTA)
 * update. onCreate fetches the managers and asks DeviceStatusManager to refresh the binding
 * status, and Content observes its status and device-list LiveData to pick between a bound view
 * and an add-device card. Unbinding calls the server first, then tries a factory reset over
 * Bluetooth, refreshes the binding status and replaces this screen with DeviceBindingActivity. OTA
 * checks call getOtaInfo, wait, then read BluetoothManager.otaInfo. An upgrade is started with
 * startFirmwareOta, and its progress comes back through the otaProgress LiveData into
 * updateOtaProgress, which drives the dialog's progress bar.
 */
package com.privorix.ringvo.ui.device

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.AppUpdateManager
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.DescriptionTextColor
import com.privorix.ringvo.ui.theme.DocBg
import com.privorix.ringvo.ui.theme.GreenWeb
import com.privorix.ringvo.ui.theme.PrimaryTextColor
import com.privorix.ringvo.ui.theme.Red
import com.privorix.ringvo.ui.theme.White
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds its screen from the two BaseActivity hooks it overrides, getTopBarConfig and Content. It
 * keeps only manager references as fields; all UI state is Compose state inside Content.
 */
class ManageRingActivity : BaseActivity() {
    
    companion object {
        /**
         * Launches with a bare intent that carries no extras, because the screen reads everything
         * it shows from the managers.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ManageRingActivity::class.java))
        }
    }

    /**
     * The lateinit fields are assigned in onCreate. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var deviceStatusManager: DeviceStatusManager
    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceStatusManager = ManagerFactory.getDeviceStatusManager(this)
        requestManager = RequestManager.getInstance(this)
        appUpdateManager = AppUpdateManager.getInstance(this)
        // Asks for a fresh binding status when the screen opens. The same call is made again after
        // a successful unbind, before leaving the screen.
        deviceStatusManager.checkDeviceBindingStatus()
    }

    /**
     * The back arrow only finishes this activity. It does not go to any other screen.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = "管理我的戒指",
            onBackClick = { finish() }
        )
    }
    
    @Composable
    override fun Content() {
        // Captured once per composition and reused by the coroutines below for Toasts, intents and
        // manager lookups.
        val context = LocalContext.current
        // Starts as UNBOUND until the LiveData emits, so the add-device card is shown first.
        val deviceBindingStatus by deviceStatusManager.deviceBindingStatus.observeAsState(
            DeviceStatusManager.DeviceBindingStatus.UNBOUND
        )
        // Defaults to an empty list, which keeps the automatic OTA check from running until a
        // device is known.
        val deviceList by deviceStatusManager.deviceList.observeAsState(emptyList())

        // While true, the unbind button is disabled and its label is blank. unbindDevice sets it
        // before launching and clears it in finally.
        var isUnbinding by remember { mutableStateOf(false) }
        // 解绑对话框状态
        var showUnbindDialog by remember { mutableStateOf(false) }
        // Disables the manual check button for as long as a check coroutine runs. It is cleared in
        // that coroutine's finally block.
        var isCheckingOta by remember { mutableStateOf(false) }
        // The OTA dialog is drawn only when this is true and currentOtaInfo is non-null. All of
        // this state uses remember, so it survives recomposition but not recreation of the
        // activity.
        var showOtaDialog by remember { mutableStateOf(false) }
        // A fraction from 0 to 1 that feeds both the progress bar and the percentage text.
        var otaUpdateProgress by remember { mutableFloatStateOf(0f) }
        // Switches the OTA dialog body from the confirmation buttons to the progress view. It does
        // not open or close the dialog.
        var isOtaUpdate by remember { mutableStateOf(false) }
        var currentOtaInfo by remember { mutableStateOf<BluetoothManager.OtaInfo?>(null) }
        // Status line shown in both dialog bodies. startOtaUpgrade and updateOtaProgress overwrite
        // it.
        var otaStatus by remember { mutableStateOf("准备升级") }

        /**
         * 格式化MAC地址显示
         * 保留首尾两段，中间各段显示为xx
         */
        fun formatMacAddress(macAddress: String): String {
            // A 17-character colon form such as "AA:BB:CC:DD:EE:FF" becomes "AA:xx:xx:xx:xx:FF",
            // and its first and last fields keep their original case. Strings shorter than 17
            // characters are only uppercased.
            return if (macAddress.length >= 17) {
                val parts = macAddress.split(":")
                // A 17-character string with a different separator, for example
                // "AA-BB-CC-DD-EE-FF", splits into a single part, so it falls through to plain
                // uppercasing. With more than six fields, the sixth field (parts[5]) is shown as
                // the last one.
                if (parts.size >= 6) {
                    "${parts[0]}:xx:xx:xx:xx:${parts[5]}"
                } else {
                    macAddress.uppercase()
                }
            } else {
                macAddress.uppercase()
            }
        }

        /**
         * 检查设备OTA升级信息
         */
        fun checkDeviceOtaUpdate(
            bluetoothManager: BluetoothManager,
            isManualCheck: Boolean = false
        ) {
            // Runs in lifecycleScope, not in a composition scope, so a check outlives the
            // LaunchedEffect that started it but ends when the activity is destroyed.
            lifecycleScope.launch {
                try {
                    isCheckingOta = true
                    // A false return ends the check early. Only a manual check tells the user. The
                    // finally block still re-enables the button.
                    if (!bluetoothManager.getOtaInfo(false)) {
                        Log.e("ManageRingActivity", "检查OTA升级失败")
                        if (isManualCheck) {
                            Toast.makeText(context, "检查版本更新失败", Toast.LENGTH_SHORT).show()
                        }
                        return@launch
                    }
                    // 延迟一下等待LiveData更新
                    delay(2000)

                    // Reads the LiveData directly rather than the observed otaInfo state below, so
                    // it does not depend on a recomposition having happened.
                    val versionInfo = bluetoothManager.otaInfo.value
                    // Three outcomes. An update found by a manual check opens the dialog. An
                    // update found by an automatic check only shows a Toast with the version. "No
                    // update" is reported only to manual checks, so automatic checks stay silent
                    // unless they find something.
                    if (versionInfo != null && versionInfo.isUpdate) {
                        if (isManualCheck) {
                            // 手动检查：显示升级确认对话框
                            currentOtaInfo = versionInfo
                            showOtaDialog = true
                        } else {
                            // 自动检查：只显示提示信息
                            Toast.makeText(context, "发现新版本：${versionInfo.version}", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (isManualCheck) {
                            Toast.makeText(context, "当前已经是最新版本了", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged for both kinds of check, but only a manual check shows
                    // the failure Toast.
                    Log.e("ManageRingActivity", "检查设备OTA升级失败", e)
                    if (isManualCheck) {
                        Toast.makeText(context, "检查版本更新失败", Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // Runs after success, the early return and exceptions alike, so the check
                    // button is always enabled again.
                    isCheckingOta = false
                }
            }
        }

        /**
         * 开始OTA升级
         */
        fun startOtaUpgrade() {
            // Does nothing without OTA info. The dialog that calls this is only drawn when
            // currentOtaInfo is non-null.
            val versionInfo = currentOtaInfo ?: return

            lifecycleScope.launch {
                try {
                    // Setting this while showOtaDialog stays true turns the open dialog into its
                    // progress view. Progress restarts at 0.
                    isOtaUpdate = true
                    otaUpdateProgress = 0f
                    otaStatus = "准备升级..."

                    val bluetoothManager = ManagerFactory.getBluetoothManager(context)

                    // An empty firmware path never reaches startFirmwareOta. The Toast is shown
                    // and isOtaUpdate is reset, which returns the dialog to its confirmation body.
                    if (versionInfo.path.isNotEmpty()) {
                        otaStatus = "正在启动固件升级..."

                        // 启动固件OTA升级流程
                        val upgradeStarted = bluetoothManager.startFirmwareOta(versionInfo.path)

                        if (upgradeStarted) {
                            Log.d("ManageRingActivity", "固件升级已启动: ${versionInfo.path}")
                        } else {
                            // A false result is turned into an exception so that the catch block
                            // below handles the Toast and the state reset for both failure kinds.
                            throw Exception("启动固件升级失败")
                        }
                    } else {
                        Toast.makeText(context, "暂无可用的固件文件", Toast.LENGTH_SHORT).show()
                        isOtaUpdate = false
                    }
                } catch (e: Exception) {
                    // Restores the confirmation view with an empty bar. The Toast shows the
                    // exception message.
                    Log.e("ManageRingActivity", "OTA升级失败", e)
                    Toast.makeText(context, "升级失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    isOtaUpdate = false
                    otaUpdateProgress = 0f
                }
            }
        }

        /**
         * 更新OTA升级进度UI
         */
        fun updateOtaProgress(progressType: Int, progress: Int) {
            // Type 1 maps a 0–100 percentage to the bar, and 45 becomes 0.45, shown as "45%".
            // Types 2 and 3 set fixed steps of 0.2 and 0.4. Type 4 maps the upgrade percentage
            // again. Any other type is ignored. The bar is not monotonic: a finished download
            // shows 100%, then type 2 drops it to 20%.
            when (progressType) {
                // 下载固件
                1 -> {
                    otaStatus = "正在下载固件文件..."
                    // 101 is outside the percentage range and is handled separately. The bar is
                    // left as it was, and the dialog falls back to its confirmation body.
                    if (progress == 101) {
                        // MD5校验失败
                        Toast.makeText(context, "固件文件MD5校验失败", Toast.LENGTH_SHORT).show()
                        isOtaUpdate = false
                    } else {
                        otaUpdateProgress = progress / 100f
                    }
                }
                // 进入升级模式
                2 -> {
                    otaStatus = "正在进入升级模式..."
                    otaUpdateProgress = 0.2f
                }
                // 连接升级设备
                3 -> {
                    otaStatus = "正在连接升级设备..."
                    otaUpdateProgress = 0.4f
                }
                // 升级中
                4 -> {
                    otaStatus = "正在升级..."
                    otaUpdateProgress = progress / 100f
                    // Exact float equality holds only for progress 100, since 100/100f is exactly
                    // 1f. At 99 the bar reads 0.99 and the upgrade stays open, and values above
                    // 100 never reach this branch.
                    if (otaUpdateProgress == 1f) {
                        otaStatus = "升级完成"
                        isOtaUpdate = false
                        // On completion the dialog closes and both the local and the manager-held
                        // OTA info are cleared. The otaInfo effect below ignores null, so a
                        // cleared value does not refill currentOtaInfo.
                        showOtaDialog = false
                        currentOtaInfo = null // 清除OTA信息，避免重复显示
                        // 清除BluetoothManager中的OTA信息，避免重复通知
                        ManagerFactory.getBluetoothManager(context).clearOtaInfo()
                        Toast.makeText(context, "设备固件升级完成", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // isUnbinding is set before the coroutine starts, so the button is disabled on the very
        // next frame. The steps run in this order: server unbind, factory-reset attempt, status
        // refresh, then navigation.
        fun unbindDevice(macAddress: String) {
            isUnbinding = true
            lifecycleScope.launch {
                try {
                    // Unlike the OTA functions, this one gets the Bluetooth manager through
                    // BluetoothManager.getInstance and not through ManagerFactory.
                    val bluetoothManager = BluetoothManager.getInstance(context)
                    
                    // 1. 首先解绑用户与设备的关系
                    val unbindResult = requestManager.deviceUnbind(macAddress)
                    
                    // Result.onSuccess is an inline function, so the suspend calls inside it run
                    // in this coroutine. If the server unbind fails, none of the later steps
                    // happen.
                    unbindResult.onSuccess { 
                        // 2. 解绑成功后，尝试恢复出厂设置
                        try {
                            // The reset can fail in two ways, as a failed Result or as a thrown
                            // exception. Either way only the Toast text changes, and the flow
                            // continues to the refresh and navigation.
                            val factoryResetResult = bluetoothManager.restoreFactorySettings(macAddress)
                            factoryResetResult.onSuccess {
                                Toast.makeText(context, "解绑成功，设备已恢复出厂设置", Toast.LENGTH_SHORT).show()
                            }.onFailure { error ->
                                Log.w("ManageRingActivity", "恢复出厂设置失败", error)
                                // 解绑成功但恢复出厂设置失败，仍然进入设备绑定页面
                                Toast.makeText(context, "解绑成功，请重新绑定或恢复出厂设置", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // Caught here so that a reset exception does not reach the outer
                            // catch, which would show the network-failure message and skip
                            // navigation.
                            Log.w("ManageRingActivity", "恢复出厂设置异常", e)
                            // 解绑成功但恢复出厂设置失败，仍然进入设备绑定页面
                            Toast.makeText(context, "解绑成功，请重新绑定或恢复出厂设置", Toast.LENGTH_SHORT).show()
                        }
                        
                        // 服务器已解除绑定：刷新本地设备列表和绑定状态，主页不再按旧列表自动连接
                        deviceStatusManager.checkDeviceBindingStatus()

                        // 3. 无论恢复出厂设置是否成功，都进入设备绑定页面
                        Log.d("ManageRingActivity", "解绑完成，进入设备绑定页面")
                        // The binding screen is started before finish(). Because this activity is
                        // finished, Back from the binding screen does not return here.
                        context.startActivity(Intent(context, DeviceBindingActivity::class.java))
                        finish()
                    }.onFailure { error ->
                        Toast.makeText(context, "网络请求失败：${error.message}", Toast.LENGTH_SHORT).show()
                    }
                    
                } catch (e: Exception) {
                    // Reached when deviceUnbind or another step throws rather than returning a
                    // failed Result. The user stays on this screen.
                    Log.e("ManageRingActivity", "解绑设备失败", e)
                    Toast.makeText(context, "解绑失败，请检查网络连接", Toast.LENGTH_SHORT).show()
                } finally {
                    // 确保按钮状态被重置
                    isUnbinding = false
                }
            }
        }
        
        // 设备列表或绑定状态变化时自动检查OTA升级
        LaunchedEffect(deviceList, deviceBindingStatus) {
            // Restarts whenever the device list or the binding status changes. Only a non-empty
            // list is required, not a BOUND status. The check runs as an automatic one, so it is
            // silent unless an update exists.
            if (deviceList.isNotEmpty()) {
                val bluetoothManager = ManagerFactory.getBluetoothManager(context)
                // Because the check launches into lifecycleScope, restarting this effect does not
                // cancel a check that is already running.
                checkDeviceOtaUpdate(bluetoothManager)
            }
        }

        // Looked up again on each recomposition. The two observed states below are what feed the
        // OTA effects.
        val bluetoothManager = ManagerFactory.getBluetoothManager(context)
        // Subscribes to the OTA info and progress LiveData as Compose state. Each new emission
        // re-keys one of the effects below.
        val otaInfo by bluetoothManager.otaInfo.observeAsState()
        val otaProgress by bluetoothManager.otaProgress.observeAsState()
        
        // 监听OTA信息变化
        LaunchedEffect(otaInfo) {
            // A null value is ignored. Any non-null info is copied into currentOtaInfo, even when
            // it reports no update. This effect can close the dialog but never opens it; only a
            // manual check opens it.
            otaInfo?.let { info ->
                currentOtaInfo = info
                if (!info.isUpdate) {
                    showOtaDialog = false
                }
            }
        }
        
        // 监听OTA升级进度变化
        LaunchedEffect(otaProgress) {
            // Forwards each new progress emission to updateOtaProgress. LaunchedEffect compares
            // keys with equals, so an emission equal to the previous one does not run again.
            otaProgress?.let { progress ->
                updateOtaProgress(progress.progressType, progress.progress)
            }
        }
        
        // 警告解绑确认对话框
        if (showUnbindDialog) {
            // The confirm action unbinds the first entry of deviceList, which is the same device
            // the bound card displays.
            AlertDialog(
                onDismissRequest = { showUnbindDialog = false },
                confirmButton = {
                    // 确认按钮
                    TextButton(
                        onClick = {
                            showUnbindDialog = false
                            val currentDevice = deviceList.firstOrNull()
                            if (currentDevice != null) {
                                unbindDevice(currentDevice.deviceMac)
                            } else {
                                Toast.makeText(context, "无法获取设备信息", Toast.LENGTH_SHORT).show()
                                // There is no device, so no unbind starts. The flag is kept false
                                // so the button stays usable.
                                isUnbinding = false
                            }
                        }
                    ) {
                        Text("解绑", color = Red, fontSize = 18.sp)
                    }
                },
                dismissButton = {
                    // 取消按钮
                    TextButton(
                        onClick = { showUnbindDialog = false },
                    ) {
                        Text("取消", color = Color.Black, fontSize = 18.sp)
                    }
                },
                title = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 警告图标
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(RoundedCornerShape(32.dp))
                                .background(Red),
                            contentAlignment = Alignment.Center
                        ) {
                            // The red warning circle is a 64 dp box clipped with a 32 dp corner
                            // radius, which makes it a full circle, with an exclamation mark drawn
                            // on top.
                            Text(
                                text = "!",
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                color = White
                            )
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // 标题
                        Text(
                            text = "解绑戒指",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            textAlign = TextAlign.Center
                        )
                    }
                },
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 描述信息
                        Text(
                            text = "解绑后数据需要重新同步以免数据丢失",
                            fontSize = 14.sp,
                            color = Color.Black,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 8.dp)
                        )

                        // A red rule under the message separates the dialog text from the action
                        // buttons below it.
                        Spacer(modifier = Modifier.height(24.dp))
                        // 分割线
                        Divider(
                            color = Red,
                            thickness = 1.dp,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                },
                shape = RoundedCornerShape(12.dp),
                containerColor = Color.White
            )
        }
        
        // The screen has two states. The device card and actions appear only when the ring is
        // bound; otherwise the add-device card is shown.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            
            // Both conditions are needed. A BOUND status with an empty list, or a list with any
            // other status, shows the add card.
            if (deviceBindingStatus == DeviceStatusManager.DeviceBindingStatus.BOUND && deviceList.isNotEmpty()) {
                // 已绑定设备
                val currentDevice = deviceList.first()
                
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = White.copy(alpha = 0.15f),
                        
                    ),
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 设备图标
                        Image(
                            painter = painterResource(id = R.drawable.equipment),
                            contentDescription = "Device Icon",
                            modifier = Modifier.size(120.dp),
                            colorFilter = ColorFilter.tint(White)
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // 设备名称
                        Text(
                            text = "CV1",
                            color = White,
                            fontSize = 18.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // 序列号
                        Text(
                            text = formatMacAddress(currentDevice.deviceMac),
                            color = White,
                            fontSize = 18.sp
                        )

                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                
                // 解绑戒指按钮
                Button(
                    onClick = { 
                        // 显示解绑确认对话框
                        showUnbindDialog = true
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !isUnbinding,
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Black,
                        disabledContainerColor = Color.Gray
                    )
                ) {
                     // The label goes blank while unbinding; no progress indicator is shown in its
                     // place.
                     Text(
                         text = if (isUnbinding) "" else "解绑戒指",
                         color = White,
                         fontSize = 18.sp,
                         fontWeight = FontWeight.Bold
                     )
                }
                 Spacer(modifier = Modifier.height(20.dp))
                 // A manual check, so its result always gives feedback, either through a Toast or
                 // through the upgrade dialog.
                 Button(
                     onClick = {
                         val bluetoothManager = ManagerFactory.getBluetoothManager(context)
                         checkDeviceOtaUpdate(bluetoothManager, true)
                     },
                     modifier = Modifier
                         .fillMaxWidth()
                         .height(50.dp),
                     enabled = !isCheckingOta,
                     shape = RoundedCornerShape(11.dp),
                     colors = ButtonDefaults.buttonColors(
                         containerColor = Color(0xFF2196F3),
                         disabledContainerColor = Color.Gray
                     )
                 ) {
                    Text(
                        text = if (isCheckingOta) "检查中..." else "检查版本更新",
                        color = White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(48.dp))
                
                // The texts in this card are fixed labels, not live connection state. Tapping the
                // card only shows a Toast.
                Card(
                    onClick = {
                        Toast.makeText(context, "已经绑定了戒指", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = White.copy(alpha = 0.5f)),
                ){
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 10.dp, end = 15.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            Image(
                                painter = painterResource(id = R.drawable.rectangle),
                                contentDescription = "Rectangle Icon",
                                modifier = Modifier.size(30.dp)
                            )
                            
                            Spacer(modifier = Modifier.width(10.dp))
                            
                            Column(
                                verticalArrangement = Arrangement.Center,
                                modifier = Modifier.padding(10.dp)
                            ) {

                                    Text(
                                        text = "已连接",
                                        color = White.copy(0.7f),
                                        fontSize = 18.sp,
                                        textAlign = TextAlign.Start
                                    )
                                    Spacer(modifier = Modifier.height(6.dp))

                                    Text(
                                        text = "已绑定",
                                        color = GreenWeb,
                                        fontSize = 15.sp,
                                        textAlign = TextAlign.Start
                                    )


                            }

                        }

                        Image(
                            painter = painterResource(id = R.drawable.g1),
                            contentDescription = "Go Icon",
                            modifier = Modifier.size(30.dp)
                        )
                    }
                }
                
            } else {
                // 未绑定状态 - 带半透明背景的添加按钮
                Spacer(modifier = Modifier.weight(1f))
                
                // Opens the binding screen without finishing this one, so Back returns here.
                Card(
                    onClick = { 
                        context.startActivity(Intent(context, DeviceBindingActivity::class.java))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(
                         containerColor = White.copy(alpha = 0.15f),

                    ),
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The add card shows a single "+" glyph. The weighted spacers above and
                        // below it centre the card vertically in the column.
                        Text(
                            text = "+",
                            color = White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                
                Spacer(modifier = Modifier.weight(1f))
            }
            
            // Bottom margin, added after both the bound and the unbound layouts.
            Spacer(modifier = Modifier.height(40.dp))
        }
        
        // OTA升级确认对话框
        if (showOtaDialog && currentOtaInfo != null) {
            // Dismissing only hides the dialog. An upgrade in progress keeps updating state
            // through the progress effect, and reaching 100% clears everything as usual.
            Dialog(
                onDismissRequest = { 
                    showOtaDialog = false
                }
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = White)
                ) {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The body is chosen by isOtaUpdate, so the same dialog switches between
                        // confirmation and progress without closing.
                        if (isOtaUpdate) {
                            // 升级进度显示
                            Text(
                                text = "固件升级",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                color = PrimaryTextColor
                            )
                            
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            // 进度条
                            LinearProgressIndicator(
                                progress = otaUpdateProgress,
                                modifier = Modifier.fillMaxWidth(),
                                color = Red,
                                trackColor = DocBg
                            )
                            
                            Spacer(modifier = Modifier.height(8.dp))
                            
                            // toInt truncates, so 0.999 shows as "99%" until the value reaches
                            // exactly 1.
                            Text(
                                text = "${(otaUpdateProgress * 100).toInt()}%",
                                fontSize = 14.sp,
                                color = DescriptionTextColor
                            )
                            
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            // 状态消息
                            Text(
                                text = otaStatus,
                                fontSize = 14.sp,
                                color = DescriptionTextColor,
                                textAlign = TextAlign.Center
                            )
                        } else {
                            // 确认对话框
                            Text(
                                text = "发现设备固件更新",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                color = PrimaryTextColor
                            )
                            
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            // The confirmation body shows otaStatus rather than the version.
                            // Before any upgrade attempt this is the remember default.
                            Text(
                                text = otaStatus,
                                fontSize = 14.sp,
                                color = DescriptionTextColor,
                                textAlign = TextAlign.Center
                            )
                            
                            Spacer(modifier = Modifier.height(24.dp))
                            
                            Row(modifier = Modifier.fillMaxWidth()) {
                                TextButton(
                                    onClick = { showOtaDialog = false },
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = "稍后",
                                        color = DescriptionTextColor
                                    )
                                }
                                
                                Spacer(modifier = Modifier.width(16.dp))
                                
                                // Starting the upgrade flips isOtaUpdate, which replaces this body
                                // and removes the button, except when the firmware path is empty.
                                Button(
                                    onClick = {
                                        // 开始升级
                                        startOtaUpgrade()
                                    },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Red
                                    )
                                ) {
                                    Text(
                                        text = "立即升级",
                                        color = White
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
