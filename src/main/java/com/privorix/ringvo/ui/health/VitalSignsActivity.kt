package com.privorix.ringvo.ui.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.ReportDataItem
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.VitalSignsResponse
import com.privorix.ringvo.ui.components.ConfirmDialog
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.device.BleDeviceItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 体征界面
 * 显示心率、血氧等体征数据，支持实时测量和上传
 */
class VitalSignsActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, VitalSignsActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var bluetoothManager: BluetoothManager
    lateinit var requestManager: RequestManager
    private var bluetoothCallback: BluetoothManager.BluetoothCallback? = null

    // 实时数据收集
    val heartRateDataList = mutableListOf<Int>()
    val bloodOxygenDataList = mutableListOf<Int>()
    private val realTimeDataPoints = mutableListOf<VitalDataPoint>()
    
    // 血氧数据接收超时Job（8秒未收到数据则超时）
    private var bloodOxygenTimeoutJob: Job? = null
    
    // UI状态更新回调
    var onHeartRateUpdate: ((current: Int, min: Int, avg: Int, max: Int) -> Unit)? = null
    var onBloodOxygenUpdate: ((current: Int, avg: Int) -> Unit)? = null
    var onFatigueUpdate: ((fatigueLevel: String) -> Unit)? = null
    var onHeartRateMeasuringStateUpdate: ((isMeasuring: Boolean) -> Unit)? = null  // 心率测量状态
    var onBloodOxygenMeasuringStateUpdate: ((isMeasuring: Boolean) -> Unit)? = null  // 血氧测量状态
    var onShowDataFailureDialog: ((show: Boolean, isHeartRate: Boolean) -> Unit)? = null  // 显示数据失败弹窗

    // 数据类
    data class VitalDataPoint(
        val timestamp: Long,
        val heartRate: Int = 0,
        val bloodOxygen: Int = 0,
        val bloodPressureSystolic: Int = 0,
        val bloodPressureDiastolic: Int = 0,
        val fatigueValue: Int = 0
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetoothManager = ManagerFactory.getBluetoothManager(this)
        requestManager = RequestManager.getInstance(this)
        /**
         * The callback is registered once per activity instance and removed in onDestroy.
         */
        setupBluetoothCallback()
    }

    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            true,
            true,
            "体征",
            onBackClick = { finish() }
        )
    }

    /**
     * 根据日/周/月计算查询的起止时间
     */
    fun getTimeRange(selectedTab: String, selectedDate: Calendar): Pair<String, String> {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val startCalendar = Calendar.getInstance()
        startCalendar.time = selectedDate.time
        val endCalendar = Calendar.getInstance()
        endCalendar.time = selectedDate.time
        when (selectedTab) {
            "日" -> {
                startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                startCalendar.set(Calendar.MINUTE, 0)
                startCalendar.set(Calendar.SECOND, 0)
                startCalendar.set(Calendar.MILLISECOND, 0)
                endCalendar.set(Calendar.HOUR_OF_DAY, 0)
                endCalendar.set(Calendar.MINUTE, 0)
                endCalendar.set(Calendar.SECOND, 0)
                endCalendar.set(Calendar.MILLISECOND, 0)
                // The day range ends at the next midnight, e.g. 2 March runs from 2 March 00:00:00
                // to 3 March 00:00:00. Unlike week and month, it is not clamped to now.
                endCalendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            "周" -> {
                // 以周一为一周的开始
                val dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK)
                // Calendar numbers Sunday as 1 and Monday as 2. Monday through Saturday step back
                // dayOfWeek - 2 days and Sunday steps back 6, so a Wednesday (4) goes back 2 days
                // to Monday.
                val daysFromMonday = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2
                startCalendar.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
                startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                startCalendar.set(Calendar.MINUTE, 0)
                startCalendar.set(Calendar.SECOND, 0)
                endCalendar.time = startCalendar.time
                endCalendar.add(Calendar.DAY_OF_YEAR, 6)
                endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                endCalendar.set(Calendar.MINUTE, 59)
                endCalendar.set(Calendar.SECOND, 59)
                // A week that has not ended yet stops at the current moment instead of Sunday
                // 23:59:59, so the range never reaches into the future.
                if (endCalendar.after(Calendar.getInstance())) {
                    endCalendar.time = Calendar.getInstance().time
                }
            }
            "月" -> {
                startCalendar.set(Calendar.DAY_OF_MONTH, 1)
                startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                startCalendar.set(Calendar.MINUTE, 0)
                startCalendar.set(Calendar.SECOND, 0)
                // getActualMaximum follows the selected month and year, giving 29 for February in
                // a leap year and 30 for April.
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                endCalendar.set(Calendar.MINUTE, 59)
                endCalendar.set(Calendar.SECOND, 59)
                // Same clamp as the week range: for the current month the end is now, not the last
                // day at 23:59:59.
                if (endCalendar.after(Calendar.getInstance())) {
                    endCalendar.time = Calendar.getInstance().time
                }
            }
        }
        // Any tab other than the three above leaves both ends at selectedDate. The format has
        // second precision, so milliseconds never reach the strings.
        return Pair(format.format(startCalendar.time), format.format(endCalendar.time))
    }

    @Composable
    override fun Content() {
        val selectedTab = remember { mutableStateOf("日") }
        val selectedDate = remember { mutableStateOf(Calendar.getInstance()) }
        val vitalSignsData = remember { mutableStateOf<VitalSignsResponse?>(null) }
        val isLoading = remember { mutableStateOf(false) }
        val fatigueLevel = remember { mutableStateOf("中度") }
        val fatigueTrend = remember { mutableStateOf("up") }  // "up" 或 "down"
        
        // 实时数据
        val currentHeartRate = remember { mutableStateOf(0) }
        val minHeartRate = remember { mutableStateOf(0) }
        val avgHeartRate = remember { mutableStateOf(0) }
        val maxHeartRate = remember { mutableStateOf(0) }
        val currentBloodOxygen = remember { mutableStateOf(0) }
        val avgBloodOxygen = remember { mutableStateOf(0) }
        
        // 测量状态
        val isHeartRateMeasuring = remember { mutableStateOf(false) }
        val isBloodOxygenMeasuring = remember { mutableStateOf(false) }

        // 数据获取失败弹窗状态
        var showFailureDialog by remember { mutableStateOf(false) }
        var isHeartRateFailure by remember { mutableStateOf(true) }

        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val activity = this

        // 获取体征数据
        LaunchedEffect(selectedTab.value, selectedDate.value) {
            // This reruns whenever the tab or date changes. The loader reads the measuring flags
            // when the response arrives, so values being measured live are not overwritten.
            VitalSignsLoader(
                scope, activity, isLoading, selectedTab, selectedDate, vitalSignsData,
                isHeartRateMeasuring, minHeartRate, maxHeartRate, currentHeartRate, avgHeartRate,
                isBloodOxygenMeasuring, currentBloodOxygen, avgBloodOxygen, fatigueLevel
            ).load()
        }
        
        // 更新实时数据的回调
        DisposableEffect(Unit) {
            onHeartRateUpdate = { current, min, avg, max ->
                currentHeartRate.value = current
                minHeartRate.value = min
                avgHeartRate.value = avg
                maxHeartRate.value = max
            }
            onBloodOxygenUpdate = { current, avg ->
                currentBloodOxygen.value = current
                avgBloodOxygen.value = avg
            }
            // The trend is "down" only for the mild level, so moderate and severe both show "up".
            onFatigueUpdate = { level ->
                fatigueLevel.value = level
                fatigueTrend.value = if (level == "轻度") "down" else "up"
            }
            onHeartRateMeasuringStateUpdate = { measuring ->
                isHeartRateMeasuring.value = measuring
            }
            onBloodOxygenMeasuringStateUpdate = { measuring ->
                isBloodOxygenMeasuring.value = measuring
            }
            onShowDataFailureDialog = { show, isHeart ->
                showFailureDialog = show
                isHeartRateFailure = isHeart
            }
            
            // Clearing the callbacks keeps Bluetooth events from writing into the state of a
            // composition that is gone. Until the effect runs, ?.invoke drops updates.
            onDispose {
                activity.onHeartRateUpdate = null
                activity.onBloodOxygenUpdate = null
                activity.onFatigueUpdate = null
                activity.onHeartRateMeasuringStateUpdate = null
                activity.onBloodOxygenMeasuringStateUpdate = null
                activity.onShowDataFailureDialog = null
            }
        }

        // 界面内容
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // 顶部留白
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
            
            // 日/周/月选择按钮
            item {
                with(VitalSignsTabItem(selectedTab)) { TabSwitcher() }
            }
            
            // 日期显示和切换
            item {
                with(VitalSignsDateItem(context, selectedTab, selectedDate)) { DateSwitcher() }
            }
            
            // 疲劳度总结（第一项）
            item {
                FatigueItem(this, isLoading, fatigueLevel, fatigueTrend)
            }
            
            // 心率（第二项，带实时测量）
            item {
                HeartRateItem(
                    this,
                    currentHeartRate, minHeartRate, avgHeartRate, maxHeartRate,
                    isHeartRateMeasuring, isBloodOxygenMeasuring
                )
            }
            
            // 血氧（第三项，带实时测量）
            item {
                BloodOxygenItem(
                    this,
                    currentBloodOxygen, avgBloodOxygen,
                    isBloodOxygenMeasuring, isHeartRateMeasuring
                )
            }
            
            // 底部留白
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
            
        }

        // 数据获取失败弹窗（重试/取消）
        ConfirmDialog(
            visible = showFailureDialog,
            title = "数据获取失败",
            message = "暂未获取到数据，请检查佩戴及设备电量和连接状态",
            confirmText = "重试",
            cancelText = "取消",
            onConfirm = {
                showFailureDialog = false
                if (isHeartRateFailure) {
                    // The dialog remembers which measurement reported the failure, so retry
                    // restarts only that one.
                    retryHeartRateMeasurement()
                } else {
                    retryBloodOxygenMeasurement()
                }
            },
            onCancel = {
                showFailureDialog = false
            }
        )
    }

    /**
     * 设置蓝牙回调
     */
    private fun setupBluetoothCallback() {
        bluetoothCallback = object : BluetoothManager.BluetoothCallback {
            // The interface requires these handlers; these events are not used on this screen.
            override fun onDeviceScanned(device: BleDeviceItem) {}
            
            override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) {}
            
            override fun onHeartRateSyncComplete() {}
            
            override fun onStepSyncComplete() {}
            
            override fun onSleepSyncComplete() {}
            
            override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) {}
            
            override fun onError(error: String) {
                // Every handler posts to the UI thread, so the data lists and UI callbacks are
                // only touched there.
                runOnUiThread {
                    Toast.makeText(this@VitalSignsActivity, "错误: $error", Toast.LENGTH_SHORT).show()
                }
            }
            
            // 实时数据回调
            override fun onRealtimeHeartRateReceived(data: BluetoothManager.RealtimeHeartRateData) {
                runOnUiThread {
                    // 处理心率数据
                    if (data.result == 0x01 && data.heartRate > 0) {
                        // Timestamps are Unix seconds, the form the upload sends in both
                        // startTimeStamp and endTimeStamp.
                        val dataPoint = VitalDataPoint(
                            timestamp = System.currentTimeMillis() / 1000,
                            heartRate = data.heartRate
                        )
                        realTimeDataPoints.add(dataPoint)
                        // The list is never empty after this add. average() returns a Double that
                        // toInt() truncates, so readings 70 and 71 show 70.
                        heartRateDataList.add(data.heartRate)
                        
                        // 更新UI状态（实时显示）
                        onHeartRateUpdate?.invoke(
                            data.heartRate,
                            heartRateDataList.minOrNull() ?: 0,
                            heartRateDataList.average().toInt(),
                            heartRateDataList.maxOrNull() ?: 0
                        )
                    }
                }
            }
            
            override fun onSportDataReceived(data: BluetoothManager.SportData) {}
            
            override fun onSensorDataReceived(data: BluetoothManager.SensorData) {
                runOnUiThread {
                    // 处理血氧数据（oxygen > 0 表示有数据）
                    if (data.oxygen > 0) {
                        // A point is stored only when oxygen is positive. Its pressure and fatigue
                        // fields are kept with it, and the fatigue value is later sent in the
                        // fatigueValue field.
                        val dataPoint = VitalDataPoint(
                            timestamp = System.currentTimeMillis() / 1000,
                            bloodOxygen = data.oxygen,
                            bloodPressureSystolic = data.systolicPressure,
                            bloodPressureDiastolic = data.diastolicPressure,
                            fatigueValue = data.fatigueValue
                        )
                        realTimeDataPoints.add(dataPoint)
                        bloodOxygenDataList.add(data.oxygen)
                        
                        // 更新UI状态（实时显示）
                        onBloodOxygenUpdate?.invoke(
                            data.oxygen,
                            bloodOxygenDataList.average().toInt()
                        )
                    }
                    // 处理疲劳度数据
                    if (data.fatigueValue > 0) {
                        // Fatigue 1–30 is mild, 31–70 is moderate and above 70 is severe. A value
                        // of 0 means no fatigue reading and leaves the level unchanged.
                        val fatigueLevel = when {
                            data.fatigueValue <= 30 -> "轻度"
                            data.fatigueValue <= 70 -> "中度"
                            else -> "重度"
                        }
                        onFatigueUpdate?.invoke(fatigueLevel)
                    }
                }
            }
            
            override fun onBloodPressureModeSet(result: Int) {
                runOnUiThread {
                    // 0x01 means the device accepted the blood-pressure mode, which is what drives
                    // the blood-oxygen reading. Any other result ends the measuring state at once.
                    if (result == 0x01) {
                        onBloodOxygenMeasuringStateUpdate?.invoke(true)
                        
                        // 启动超时机制：8秒内未收到数据则认为失败
                        bloodOxygenTimeoutJob?.cancel()
                        bloodOxygenTimeoutJob = lifecycleScope.launch {
                            // This fires 8000 ms after the device accepts the mode. The check only
                            // looks at the last 10 points of the shared list, which mixes
                            // heart-rate and blood-oxygen points. If none of them carries oxygen,
                            // the measurement is marked stopped and restarted, which also clears
                            // the blood-oxygen data.
                            kotlinx.coroutines.delay(8000)
                            runOnUiThread {
                                // 通过检查最近是否有数据点来判断
                                val recentData = realTimeDataPoints.takeLast(10)
                                val hasRecentData = recentData.any { it.bloodOxygen > 0 }
                                
                                if (!hasRecentData) {
                                    // 8秒内未收到血氧数据，超时并停止测量
                                    onBloodOxygenMeasuringStateUpdate?.invoke(false)
                                    retryBloodOxygenMeasurement()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this@VitalSignsActivity, "血氧测量启动失败", Toast.LENGTH_SHORT).show()
                        onBloodOxygenMeasuringStateUpdate?.invoke(false)
                    }
                }
            }
            
            // 手动心率测量完成回调（实时数据）
            override fun onManualHeartRateMeasureComplete() {
                runOnUiThread {
                    onHeartRateMeasuringStateUpdate?.invoke(false)
                    // 测量完成后，立即上传数据
                    uploadHeartRateData()
                }
            }

            // 传感器状态改变回调（处理测量完成状态）
            override fun onSensorStateChanged(type: Int, state: Int) {
                runOnUiThread {
                    Log.d("VitalSigns", "传感器状态变化: type=$type, state=$state")
                    // Type 0x01 is heart rate and 0x02 is blood oxygen. State 1 means measuring
                    // and 0 means the sensor stopped, which starts the upload. Other types are
                    // only logged.
                    if (type == 0x01) {  // 心率
                        // 0-关闭，1-打开
                        Log.d("VitalSigns", "心率传感器状态变化: state=$state")
                        onHeartRateMeasuringStateUpdate?.invoke(state == 1)
                        if (state == 0) {
                            // 测量结束，开始上传数据
                            Log.d("VitalSigns", "心率测量结束，开始上传数据")
                            uploadHeartRateData()
                        }
                    } else if (type == 0x02) {  // 血氧
                        Log.d("VitalSigns", "血氧传感器状态变化: state=$state")
                        onBloodOxygenMeasuringStateUpdate?.invoke(state == 1)
                        if (state == 0) {
                            // 测量结束，取消超时任务并开始上传数据
                            Log.d("VitalSigns", "血氧测量结束，开始上传数据")
                            // Cancelling here stops a late timeout from restarting a measurement
                            // that has already ended normally.
                            bloodOxygenTimeoutJob?.cancel()
                            bloodOxygenTimeoutJob = null
                            uploadBloodOxygenData()
                        }
                    }
                }
            }
        }
        bluetoothCallback?.let {
            bluetoothManager.addCallback(it)
        }
    }

    /**
     * 上传心率数据
     */
    private fun uploadHeartRateData() {
        // lifecycleScope runs on the main dispatcher, so reading realTimeDataPoints here stays on
        // the same thread as the Bluetooth handlers. The job is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                // 准备心率数据
                val heartRateData = realTimeDataPoints.filter { it.heartRate > 0 }
                    .map { dataPoint ->
                        ReportDataItem(
                            reportType = "3", // 心率
                            reportValue = dataPoint.heartRate.toString(),
                            startTimeStamp = dataPoint.timestamp.toString(),
                            endTimeStamp = dataPoint.timestamp.toString(),
                            fatigueValue = ""
                        )
                    }
                
                // An upload needs at least one stored point and at least one non-zero reading.
                // Otherwise the failure dialog offers a retry instead of sending an empty report.
                if (heartRateData.isNotEmpty() && heartRateDataList.isNotEmpty() && heartRateDataList.any { it != 0 }) {
                    // 调用数据上报接口
                    val result = requestManager.deviceReportData(
                        accessToken = null,
                        deviceMac = bluetoothManager.getConnectedDeviceMac() ?: "",
                        data = heartRateData
                    )
                    result.fold(
                        onSuccess = {
                            // 上传成功
                            runOnUiThread {
                                // 清除已上传的数据
                                realTimeDataPoints.removeAll { it.heartRate > 0 }
                            }
                        },
                        onFailure = { error ->
                            // 上传失败
                            runOnUiThread {
                                Toast.makeText(
                                    this@VitalSignsActivity,
                                    "心率数据上传失败: ${error.message ?: "上传失败"}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    )
                } else {
                    // 没有数据，显示失败弹窗
                    runOnUiThread {
                        showDataFailureDialog(true)
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    Toast.makeText(
                        this@VitalSignsActivity,
                        "心率数据上传异常: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * 上传血氧数据
     */
    fun uploadBloodOxygenData() {
        // Each point is sent as type "4". The fatigue value goes in fatigueValue when it is positive,
        // and an empty string is sent otherwise.
        lifecycleScope.launch {
            try {
                // 准备血氧数据
                val bloodOxygenData = realTimeDataPoints.filter { it.bloodOxygen > 0 }
                    .map { dataPoint ->
                        ReportDataItem(
                            reportType = "4", // 血氧
                            reportValue = dataPoint.bloodOxygen.toString(),
                            startTimeStamp = dataPoint.timestamp.toString(),
                            endTimeStamp = dataPoint.timestamp.toString(),
                            fatigueValue = if (dataPoint.fatigueValue > 0) dataPoint.fatigueValue.toString() else ""
                        )
                    }
                
                if (bloodOxygenData.isNotEmpty() && bloodOxygenDataList.isNotEmpty() && bloodOxygenDataList.any { it != 0 }) {
                    // 调用数据上报接口
                    val result = requestManager.deviceReportData(
                        accessToken = null,
                        deviceMac = bluetoothManager.getConnectedDeviceMac() ?: "",
                        data = bloodOxygenData
                    )
                    result.fold(
                        onSuccess = {
                            // 上传成功
                            runOnUiThread {
                                // 清除已上传的数据
                                realTimeDataPoints.removeAll { it.bloodOxygen > 0 }
                            }
                        },
                        onFailure = { error ->
                            // 上传失败
                            runOnUiThread {
                                Toast.makeText(
                                    this@VitalSignsActivity,
                                    "血氧数据上传失败: ${error.message ?: "上传失败"}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    )
                } else {
                    // 没有数据，显示失败弹窗
                    runOnUiThread {
                        showDataFailureDialog(false)
                    }
                }
            } catch (e: Exception) {
                runOnUiThread {
                    Toast.makeText(
                        this@VitalSignsActivity,
                        "血氧数据上传异常: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * 显示数据获取失败弹窗
     */
    private fun showDataFailureDialog(isHeartRate: Boolean) {
        onShowDataFailureDialog?.invoke(true, isHeartRate)
    }

    /**
     * 重试心率测量
     */
    private fun retryHeartRateMeasurement() {
        if (!bluetoothManager.isConnected()) {
            Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Old readings are dropped before restarting, so the new measurement's statistics and
        // upload start from empty. When the device is disconnected, nothing is cleared.
        heartRateDataList.clear()
        realTimeDataPoints.removeAll { it.heartRate > 0 }
        
        // 重新启动测量
        val success = bluetoothManager.setHeartRateMode(true, 60)
        if (!success) {
            Toast.makeText(this, "心率测量启动失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 重试血氧测量
     */
    private fun retryBloodOxygenMeasurement() {
        if (!bluetoothManager.isConnected()) {
            Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            return
        }
        
        // This is the same reset as the heart-rate retry. Only points with oxygen are removed, so
        // heart-rate points stay.
        bloodOxygenDataList.clear()
        realTimeDataPoints.removeAll { it.bloodOxygen > 0 }
        
        // 重新启动测量
        val success = bluetoothManager.setBloodPressureMode(true)
        if (!success) {
            Toast.makeText(this, "血氧测量启动失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips device calls if the manager was never assigned. Both measurements are
        // switched off and the callback removed, so the manager keeps no reference to this
        // activity.
        if (::bluetoothManager.isInitialized) {
            // 停止手动测量
            bluetoothManager.setHeartRateMode(false, 0)
            bluetoothManager.setBloodPressureMode(false)
            // 移除回调
            bluetoothCallback?.let {
                bluetoothManager.removeCallback(it)
            }
        }
        // 取消超时任务
        bloodOxygenTimeoutJob?.cancel()
        bloodOxygenTimeoutJob = null
    }
}
