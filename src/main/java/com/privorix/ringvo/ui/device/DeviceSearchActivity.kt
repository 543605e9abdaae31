package com.privorix.ringvo.ui.device

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.ConfirmDialog
import com.privorix.ringvo.ui.components.PermissionRationaleDialog
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.pairing.UserPairingActivity
import com.privorix.ringvo.ui.settings.ImageViewActivity
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.White
import com.privorix.ringvo.utils.PermissionPreferences
import com.privorix.ringvo.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 设备搜索页面
 */
class DeviceSearchActivity : BaseActivity() {
    
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var deviceStatusManager: DeviceStatusManager
    
    // 连接状态
    private var connectingDeviceMac by mutableStateOf<String?>(null)
    
    // 帮助对话框状态
    private var showHelpDialog by mutableStateOf(false)

    // 扫描超时状态
    private var scanTimeout by mutableStateOf(false)
    
    // 权限相关状态
    private var showPermissionRationaleDialog by mutableStateOf(false)
    private var showPermissionDialog by mutableStateOf(false)
    private var navigatedToSettings = false  // 是否已跳转到系统设置页面
    private var isRequestingPermissions = false  // 是否正在请求权限，防止重复请求
    private var handledPermissionResult = false  // 是否已经处理了本次权限结果，避免onResume重复处理
    
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        isRequestingPermissions = false  // 重置标志

        // Set before the flags below are used so that the onResume that follows the system
        // permission dialog skips its own check. onResume clears it again, so it only suppresses
        // one check.
        handledPermissionResult = true // 标记这次回调已处理，阻止 onResume 的首次检查
        // 检查是否有权限被拒绝
        val hasDenied = permissions.any { !it.value }
        // A single denied permission counts as a denial, even if the rest of the batch was
        // granted.
        if (hasDenied) {
            // The denial is stored persistently, so it outlives this screen.
            PermissionPreferences.setLocationPermissionDenied(this, true)
            showPermissionDialog = true
        } else {
            PermissionPreferences.setLocationPermissionDenied(this, false) // 权限已授予，清除标记
            checkPermissionsAndStartScan()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetoothManager = ManagerFactory.getBluetoothManager(this)
        deviceStatusManager = ManagerFactory.getDeviceStatusManager(this)

        // 暂停后台自动重连，为手动绑定做准备
        bluetoothManager.pauseAutoReconnect()

        // 先检查权限，未授予时先显示权限说明弹框
        val permissions = bluetoothManager.checkPermissions()
        // checkPermissions returns the permissions still missing, and an empty list means all are
        // granted.
        if (permissions.isNotEmpty()) {
            // 权限未授予，显示权限说明弹框供用户选择
            showPermissionRationaleDialog = true
            // Returns without observing the service state. Scanning then starts from the
            // permission result or from onResume, both of which go through
            // checkPermissionsAndStartScan.
            return
        }

        // 观察蓝牙服务状态
        observeServiceStateAndStartScan()
    }

    override fun getTopBarConfig(): TopBarConfig {
        // Clears the connecting state before finishing, so the manager is not left flagged as
        // connecting.
        return TopBarConfig(
            showBackButton = true,
            onBackClick = {
                connectingDeviceMac = null
                bluetoothManager.setIsConnecting(false)
                finish()
            }
        )
    }

    // region Helper Functions

    /**
     * 观察蓝牙服务状态，并在准备就绪后启动扫描。
     */
    private fun observeServiceStateAndStartScan() {
        // Every true value from the service runs the check again, so a service that goes down and
        // comes back starts a new scan.
        bluetoothManager.serviceState.observe(this) { isServiceReady ->
            if (isServiceReady) {
                checkPermissionsAndStartScan()
            }
        }

        // Starts at once when the service is already ready, without waiting for the observer.
        if (bluetoothManager.serviceState.value == true) {
            checkPermissionsAndStartScan()
        }
    }

    /**
     * 检查权限状态并决定是否开始扫描，或显示权限提示。
     */
    private fun checkPermissionsAndStartScan() {
        if (bluetoothManager.checkPermissions().isEmpty()) {
            checkBluetoothAndLocationSettings()
        } else {
            showPermissionRationaleDialog = true
        }
    }

    /**
     * 检查蓝牙和位置服务是否开启，如果未开启则引导用户到设置页面。
     */
    private fun checkBluetoothAndLocationSettings() {
        // A null adapter means the device has no Bluetooth. It is handled the same way as
        // Bluetooth being switched off.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            // Only one settings screen is opened per call. When the user returns, onResume calls
            // this method again, which then moves on to the location check.
            startActivity(enableBtIntent)
            return
        }

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so location that comes only from the network provider
        // still sends the user to location settings.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val enableLocationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(enableLocationIntent)
            return
        }

        startBluetoothScan()
    }

    /**
     * 初始化蓝牙服务并开始扫描设备。
     */
    private fun startBluetoothScan() {
        // If initialization fails, no scan starts and no timeout is scheduled.
        if (!bluetoothManager.initializeService()) {
            ToastUtils.showShort(this, "蓝牙服务初始化失败")
            return
        }

        // 重置超时状态
        scanTimeout = false

        // 开始扫描，扫描时长传入30000毫秒
        bluetoothManager.scanDevices(30000L)
        
        // 30秒扫描超时后处理（使用协程避免阻塞）
        lifecycleScope.launch {
            // Must match the duration passed to scanDevices above, so change both together. Each
            // scan starts its own timer. The first timer to expire sets scanTimeout, so the help
            // dialog appears at most once until the next scan resets the flag.
            kotlinx.coroutines.delay(30000)
            
            // 检查Activity是否仍然存在
            if (isFinishing || scanTimeout) return@launch
            
            // 标记扫描已超时
            scanTimeout = true
            
            val devices = bluetoothManager.nearbyDevices.value
            // A null value means no list has been published yet, and that does not count as "no
            // devices found". Only an empty published list opens the help dialog.
            if (devices != null && devices.isEmpty()) {
                // 没有找到设备时显示帮助对话框
                showHelpDialog = true
            }
        }
    }

    // endregion

    @Composable
    override fun Content(){

        val context = LocalContext.current
        // Starts as an empty list until the LiveData delivers a value.
        val nearbyDevices by bluetoothManager.nearbyDevices.observeAsState(emptyList())
        val connectionState by bluetoothManager.connectionState.observeAsState(BluetoothManager.ConnectionState.DISCONNECTED)
        
        
        // 使用 remember 缓存设备列表，只在 nearbyDevices 真正变化时更新
        val deviceItems = remember(nearbyDevices, connectingDeviceMac) {
            // distinctBy keeps the first entry for each address. This matters because the list
            // below is keyed by macAddress, and LazyColumn throws on duplicate keys.
            // connectingDeviceMac is part of the remember key so the isConnecting flag updates
            // when a bind starts.
            nearbyDevices
                .distinctBy { it.deviceAddress }
                .map { device ->
                    DeviceItem(
                        name = device.deviceName.ifEmpty { "未知设备" },
                        macAddress = device.deviceAddress,
                        isConnecting = device.deviceAddress == connectingDeviceMac,
                        rssi = device.rssi
                    )
                }
        }

        val infiniteTransition = rememberInfiniteTransition(label = "scan_animation")
       // 创建缩放动画
        val scale by infiniteTransition.animateFloat(
            initialValue = 0.9f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1200),
                repeatMode = RepeatMode.Reverse
            ),
            label = "scale"
        )

        // 创建透明度动画
        val alpha by infiniteTransition.animateFloat(
            initialValue = 0.4f,
            targetValue = 0.8f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1200),
                repeatMode = RepeatMode.Reverse
            ),
            label = "alpha"
        )
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(40.dp))
            
            Text(
                text = "扫描中...",
                color = Black,
                fontSize = 25.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            
            Spacer(modifier = Modifier.height(40.dp))

            Image(
                painter = painterResource(id = R.drawable.device_scan_phone),
                contentDescription = "扫描设备",
                modifier = Modifier.width(85.dp).height(94.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = Modifier.height(28.dp))

            Text(
                text = "正在搜索可用设备...",
                color = Color(0xFF424242),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(20.dp))

            Button(
                onClick = {
                    showHelpDialog = true
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
            ) {
                Text("点击扫描不到设备", color = Color(0xFF4CAF50), fontSize = 12.sp)
            }

            Spacer(modifier = Modifier.height(44.dp))

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying by MAC address keeps each row tied to its device when the list reorders.
                items(
                    count = deviceItems.size,
                    key = { deviceItems[it].macAddress },
                ) { idx ->
                    DeviceListItem(
                        item = deviceItems[idx],
                        onClick = {
                            bindDevice(this@DeviceSearchActivity, context, deviceItems[idx])
                        }
                    )
                }
            }

        }


        // 帮助选项对话框（手动点击或扫描超时未找到设备时显示）
        ConfirmDialog(
            visible = showHelpDialog,
            title = "连不上设备？",
            message = "请检查蓝牙是否开启，或查看帮助文档了解更多信息",
            confirmText = "帮助文档",
            cancelText = "设置",
            onConfirm = {
                showHelpDialog = false
                ImageViewActivity.startHelpDocumentation(context)
            },
            onCancel = {
                showHelpDialog = false
                val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
                context.startActivity(intent)
            },
            onDismiss = {
                showHelpDialog = false
            },
            230,
            150
        )

        // 权限说明对话框
        PermissionRationaleDialog(
            show = showPermissionRationaleDialog,
            title = "需要蓝牙和位置权限",
            message = "为了实现以下功能，需要您授予蓝牙和位置权限：\n\n" +
                    "• 蓝牙权限：用于扫描和连接您的智能戒指设备，实现数据同步和设备控制\n" +
                    "• 位置权限：Android系统要求，用于蓝牙设备扫描功能\n\n" +
                    "我们不会收集您的位置信息，仅用于蓝牙设备发现。",
            "同意",
            "拒绝",
            onConfirm = {
                showPermissionRationaleDialog = false
                val permissions = bluetoothManager.checkPermissions()
                if (permissions.isNotEmpty()) {
                    // Set before launching, so that an onResume running while the system dialog is
                    // open does not launch a second request.
                    isRequestingPermissions = true
                    permissionLauncher.launch(permissions.toTypedArray())
                }
            },
            onCancel = {
                showPermissionRationaleDialog = false
                // 用户拒绝授权，标记权限被拒绝
                PermissionPreferences.setLocationPermissionDenied(this@DeviceSearchActivity, true)
                // 显示Toast提示
                Toast.makeText(
                    this@DeviceSearchActivity,
                    "需要蓝牙和位置权限才能扫描和连接设备",
                    Toast.LENGTH_LONG
                ).show()
                finish()  // 关闭搜索设备页面
            }
        )

        // 权限确认弹窗
        ConfirmDialog(
            visible = showPermissionDialog,
            title = "需要蓝牙权限",
            message = "为了扫描和连接蓝牙设备，需要您授予蓝牙和位置权限。请在设置中开启相关权限。",
            confirmText = "去设置",
            cancelText = "取消",
            onConfirm = {
                showPermissionDialog = false
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A "package" URI opens this app's own details page in system settings.
                    data = Uri.fromParts("package", packageName, null)
                }
                navigatedToSettings = true
                startActivity(intent)
            },
            onCancel = {
                showPermissionDialog = false
                // 取消时不关闭页面，让用户可以继续使用其他功能
                Toast.makeText(
                    this@DeviceSearchActivity,
                    "需要蓝牙和位置权限才能扫描和连接设备",
                    Toast.LENGTH_LONG
                ).show()
            },
            onDismiss = {
                showPermissionDialog = false
            },
            280,
            180
        )
                }

    private fun bindDevice(activity: DeviceSearchActivity,context: Context, deviceItem: DeviceItem) {
        // Set before the coroutine starts, so the tapped row shows as connecting immediately.
        // bindDeviceJob runs in lifecycleScope, which cancels it when the activity is destroyed.
        activity.connectingDeviceMac = deviceItem.macAddress
        activity.lifecycleScope.launch {
                activity.bindDeviceJob(activity,deviceItem,context)
        }
    }

    /**
     * 连接所选设备，连接成功后在服务器绑定：绑定成功时未配对进入用户配对页，已配对直接进主页；绑定失败时提示原因并留在本页。
     */
    private fun bindDeviceJob(activity: DeviceSearchActivity, deviceItem: DeviceItem, context: Context) {
        bluetoothManager.connectDevice(deviceItem.name, deviceItem.macAddress) { state ->
            if (state == BluetoothManager.ConnectionState.CONNECTED) activity.lifecycleScope.launch {
                RequestManager.getInstance(activity).deviceBind(deviceItem.macAddress, deviceItem.name).onFailure {
                    activity.connectingDeviceMac = null
                    ToastUtils.showShort(activity, "设备绑定失败: ${it.message}")
                    return@launch
                }
                activity.connectingDeviceMac = null
                ToastUtils.showShort(activity, "设备绑定成功")
                deviceStatusManager.setDeviceBound()
                // 首次（未配对）进用户配对页，已配对进主页
                if (!deviceStatusManager.isPaired()) {
                    context.startActivity(
                        Intent(context, UserPairingActivity::class.java)
                    )
                } else {
                    context.startActivity(
                        Intent(context, HomeActivity::class.java)
                            .apply {
                                // Clears the back stack, so pressing Back on the home screen cannot
                                // return to the search or pairing screens.
                                flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                    )
                }
                activity.finish()
            } else if (state == BluetoothManager.ConnectionState.DISCONNECTED) {
                // connectingDeviceMac is reset on both CONNECTED and DISCONNECTED; any other state
                // leaves it set.
                activity.connectingDeviceMac = null
            }
        }
    }

    @Composable
    fun DeviceListItem(
        item: DeviceItem,
        onClick: () -> Unit
    ) {
        // 使用 remember 缓存显示名称
        val displayName = remember(item.name, item.macAddress) {
            "${item.name}/${item.macAddress}"
        }
        
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(15.dp),
            colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = White.copy(alpha = 0.2f))
        ) {
            DeviceListItemContent(
                item = item,
                onClick = onClick,
                displayName = displayName
            )
        }
    }
    
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // The check runs 500 ms after resuming. A permission result delivered within that
            // window sets handledPermissionResult first, and this check is then skipped.
            kotlinx.coroutines.delay(500) // 延迟校验权限
            // 如果这次回调已经在权限结果回调里处理过了，跳过这次检查
            if (handledPermissionResult) {
                handledPermissionResult = false
                return@launch
            }
            val permissions = bluetoothManager.checkPermissions()
            if (permissions.isNotEmpty()) {
                // 如果正在请求权限，避免重复请求
                if (isRequestingPermissions) {
                    // A request is already in progress, and its callback will handle the result.
                    return@launch
                }
                
                // 如果已经跳转过设置页面，说明用户明确拒绝，不再请求权限
                if (navigatedToSettings) {
                    // Once the user has been sent to app settings, the screen only shows the
                    // dialog again. It never re-launches the system request, which avoids a loop
                    // of prompts.
                    showPermissionDialog = true
                } else {
                    // 首次回到页面，可能是系统权限弹窗被取消，再次提示去请求权限
                    isRequestingPermissions = true
                    // Permissions are still missing and the user has not been to settings yet, for
                    // example after the system dialog was dismissed, so the request is made again.
                    permissionLauncher.launch(permissions.toTypedArray())
                }
            } else {
                // 权限已授予，重置标志
                navigatedToSettings = false
                // 权限已授予，继续检查蓝牙和位置服务
                checkBluetoothAndLocationSettings()
            }
        }
    }

    /**
     * Undoes what onCreate set up. Scanning stops, the connecting flag is cleared, and
     * auto-reconnect, paused in onCreate, is resumed. Resuming happens only here, so it stays
     * paused for the whole life of this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 停止扫描，但不断开已选择的设备（如果有的话）
        bluetoothManager.stopScan()
        // 清理连接状态
        connectingDeviceMac = null
        bluetoothManager.setIsConnecting(false)
        
        // 恢复后台自动重连
        bluetoothManager.resumeAutoReconnect()
    }
}
