/*
 * A hand-driven test screen for the shared Bluetooth manager that lets the user scan, stop,
 * connect to a listed device, disconnect and enable auto-reconnect. onCreate gets the manager from
 * ManagerFactory and registers a callback that reports its events only as toasts. Content observes
 * the manager's nearbyDevices and connectionState LiveData, so the device list and the button
 * enablement recompose as those values change. startScan and connectDevice each call
 * initializeService again before acting, and onDestroy stops scanning and unregisters the callback
 * object kept in bluetoothCallback.
 */
package com.privorix.ringvo.ui.device

import android.os.Bundle
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.ui.components.BluetoothStatusIndicator
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.White

/**
 * 蓝牙测试Activity
 * 用于测试BluetoothService的各种功能
 */
class BluetoothTestActivity : BaseActivity() {
    
    /**
     * Assigned in onCreate; any read before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bluetoothManager: BluetoothManager
    /**
     * Keeps the registered callback so onDestroy can pass that same instance to removeCallback; it
     * stays null if initializeService returned false or threw.
     */
    private var bluetoothCallback: BluetoothManager.BluetoothCallback? = null

    
    /**
     * The manager must be assigned before setupBluetoothCallback runs, because that method uses it
     * straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取蓝牙管理器
        bluetoothManager = ManagerFactory.getBluetoothManager(this)

        // 设置蓝牙回调
        setupBluetoothCallback()
    }
    
    /**
     * Registers the callback only after initializeService succeeds. Each handler shows its toast
     * through runOnUiThread, so the toast runs on the main thread whichever thread the manager
     * calls from. This is called only from onCreate, so a later successful initialization does not
     * add the callback.
     */
    private fun setupBluetoothCallback() {
        try {
            // 确保蓝牙服务已初始化
            val initResult = bluetoothManager.initializeService()
            
            // Returning here skips addCallback, so this screen shows no connection, data or error
            // toasts for its whole life.
            if (!initResult) {
                runOnUiThread {
                    Toast.makeText(this, "蓝牙服务初始化失败", Toast.LENGTH_LONG).show()
                }
                return
            }
            
            // The also block runs while the argument is built, before addCallback executes. So
            // bluetoothCallback is set even if addCallback throws, and onDestroy still passes it
            // to removeCallback.
            bluetoothManager.addCallback(object : BluetoothManager.BluetoothCallback {
                override fun onDeviceScanned(device: BleDeviceItem) {
                }
                
                // A null macAddress is shown as nothing after the state name.
                override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) {
                    runOnUiThread {
                        Toast.makeText(this@BluetoothTestActivity, "连接状态: $state ${macAddress ?: ""}", Toast.LENGTH_SHORT).show()
                    }
                }
                
                override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) {
                    runOnUiThread {
                        Toast.makeText(this@BluetoothTestActivity, "设备信息: ${info.deviceVersion}, 电量: ${info.battery}%", Toast.LENGTH_SHORT).show()
                    }
                }
                
                override fun onSportDataReceived(data: BluetoothManager.SportData) {
                    runOnUiThread {
                        Toast.makeText(this@BluetoothTestActivity, "运动数据: 步数=${data.steps}, 卡路里=${data.calories}", Toast.LENGTH_SHORT).show()
                    }
                }
                
                override fun onError(error: String) {
                    runOnUiThread {
                        Toast.makeText(this@BluetoothTestActivity, "错误: $error", Toast.LENGTH_LONG).show()
                    }
                }
            }.also { bluetoothCallback = it })
            
            // The success toast appears only after the callback has been handed to addCallback
            // without an exception.
            runOnUiThread {
                Toast.makeText(this, "蓝牙服务初始化成功", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Catches any exception from initializeService or addCallback and shows its message
            // instead of letting onCreate fail.
            runOnUiThread {
                Toast.makeText(this, "蓝牙回调设置失败: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    /**
     * The back action only finishes this activity; there is no other cleanup than what onDestroy
     * does.
     */
    override fun getTopBarConfig() = TopBarConfig(
        false,
        true,
        "蓝牙测试",
        onBackClick = { finish() }
    )




    /**
     * observeAsState supplies an empty list and DISCONNECTED until each LiveData emits, so the
     * first frame shows the empty placeholder and a disabled disconnect button.
     */
    @Composable
    override fun Content() {
        // 观察蓝牙状态
        val devices by bluetoothManager.nearbyDevices.observeAsState(emptyList())
        // This single state drives three rules. Scan and every per-device connect button are
        // disabled while CONNECTING, and disconnect is disabled only while DISCONNECTED.
        val connectionState by bluetoothManager.connectionState.observeAsState(BluetoothManager.ConnectionState.DISCONNECTED)
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 蓝牙状态指示器
            BluetoothStatusIndicator(
                bluetoothManager = bluetoothManager,
                modifier = Modifier.fillMaxWidth(),
            )

            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 操作按钮区域：扫描 | 停止
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 扫描按钮
                Button(
                    onClick = { startScan() },
                    modifier = Modifier.weight(1f),
                    enabled = connectionState != BluetoothManager.ConnectionState.CONNECTING,
                    colors = ButtonDefaults.buttonColors(containerColor = ButtonEnabled)
                ) {
                    // The scan button calls startScan rather than scanDevices directly, so its
                    // initialization, permission and adapter checks always run first.
                    Text("扫描设备")
                }

                // 停止扫描按钮
                Button(
                    onClick = { bluetoothManager.stopScan() },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color.Gray)
                ) {
                    // Stop has no enabled condition, so it can be pressed while no scan is
                    // running. It calls stopScan with none of the checks that startScan makes.
                    Text("停止扫描")
                }
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // 第二行：断开 | 开启自动重连
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 断开连接按钮
                Button(
                    onClick = { bluetoothManager.disconnectDevice(userInitiated = true) },
                    modifier = Modifier.weight(1f),
                    enabled = connectionState != BluetoothManager.ConnectionState.DISCONNECTED,
                    colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color.Red)
                ) {
                    // The disconnect call passes userInitiated = true. The button also stays
                    // enabled while CONNECTING, so a connection attempt in progress can be
                    // cancelled from here.
                    Text("断开连接")
                }
                
                // 开启自动重连按钮
                Button(
                    onClick = { bluetoothManager.enableAutoReconnect(true) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = androidx.compose.ui.graphics.Color.Blue)
                ) {
                    // This only ever passes true; nothing on this screen turns auto-reconnect off.
                    Text("开启自动重连")
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 设备列表标题
            Text(
                text = "扫描到的设备 (${devices.size})",
                color = White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // 设备列表
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // No key is given, so rows are tracked by position. Every row gets the same
                // isConnecting flag, so all connect buttons disable together while any connection
                // is in progress.
                items(
                    items = devices
                ) { device ->
                    DeviceTestItem(
                        device = device,
                        isConnecting = connectionState == BluetoothManager.ConnectionState.CONNECTING,
                        onConnect = { connectDevice(device) }
                    )
                }
                
                // 如果没有设备
                if (devices.isEmpty()) {
                    // Added only when the list is empty, so it is then the only row.
                    item {
                        Text(
                            text = "暂无设备，请先扫描",
                            color = White.copy(alpha = 0.7f),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }

    }
    
    /**
     * A stateless row: everything comes from its parameters, and pressing connect just invokes
     * onConnect.
     */
    @Composable
    fun DeviceTestItem(
        device: BleDeviceItem,
        isConnecting: Boolean,
        onConnect: () -> Unit
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = White.copy(alpha = 0.15f)
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // ifEmpty replaces only an empty name; address and RSSI are shown exactly as
                    // given.
                    Text(
                        text = device.deviceName.ifEmpty { "未知设备" },
                        color = White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = device.deviceAddress,
                        color = White.copy(alpha = 0.7f),
                        fontSize = 14.sp
                    )
                    Text(
                        text = "信号: ${device.rssi} dBm",
                        color = White.copy(alpha = 0.6f),
                        fontSize = 12.sp
                    )
                }
                
                // The label switches to the connecting text under the same condition that disables
                // the button.
                Button(
                    onClick = onConnect,
                    enabled = !isConnecting,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ButtonEnabled
                    )
                ) {
                    Text(
                        text = if (isConnecting) "连接中..." else "连接",
                        color = White,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }

    
    /**
     * Runs three guards in order, and each one shows a toast and returns on failure. If
     * permissions are missing, for example, checkBluetoothAndLocation is never called. Calling
     * initializeService on every press lets a failed first initialization be retried.
     */
    private fun startScan() {
        if (!bluetoothManager.initializeService()) {
            Toast.makeText(this, "蓝牙服务未初始化，请重试", Toast.LENGTH_LONG).show()
            return
        }
        
        // Any non-empty result blocks the scan; this screen only reports that permissions are
        // missing and does not request them.
        val missing = bluetoothManager.checkPermissions()
        if (missing.isNotEmpty()) {
            Toast.makeText(this, "请先授予蓝牙权限", Toast.LENGTH_LONG).show()
            return
        }
        
        // The returned pair is destructured, and its message is shown as-is when scanning is not
        // possible.
        val (canScan, message) = bluetoothManager.checkBluetoothAndLocation()
        if (!canScan) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            return
        }

        // 30000 ms is the 30-second duration handed to scanDevices.
        bluetoothManager.scanDevices(30000) // 扫描30秒
        // The toast follows the scanDevices call and does not depend on any scan result.
        Toast.makeText(this, "开始扫描设备...", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * Checks only initialization, not permissions or the adapter state that startScan checks. The
     * result lambda ignores the state it receives, so outcomes appear only through the registered
     * callback's toasts and connectionState.
     */
    fun connectDevice(device: BleDeviceItem) {
        if (!bluetoothManager.initializeService()) {
            Toast.makeText(this, "蓝牙服务未初始化，请重试", Toast.LENGTH_LONG).show()
            return
        }
        bluetoothManager.connectDevice(
            deviceName = device.deviceName,
            macAddress = device.deviceAddress
        ) { state ->
            // 连接结果会通过回调处理
        }
        
        // Uses deviceName raw, so an empty name shows no fallback here, unlike the list row.
        Toast.makeText(this, "正在连接 ${device.deviceName}...", Toast.LENGTH_SHORT).show()
    }
    

    
    /**
     * stopScan is called whether or not a scan is running, and removeCallback is called only when
     * a callback object was stored.
     */
    override fun onDestroy() {
        super.onDestroy()
        bluetoothManager.stopScan()
        bluetoothCallback?.let { bluetoothManager.removeCallback(it) }
    }
}
