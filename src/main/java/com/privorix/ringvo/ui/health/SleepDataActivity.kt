package com.privorix.ringvo.ui.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.google.gson.GsonBuilder
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.HealthDataManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.SleepDayStatisticsData
import com.privorix.ringvo.network.SleepStatisticsData
import com.privorix.ringvo.network.SleepStatisticsResponse
import com.privorix.ringvo.network.SleepTrendData
import com.privorix.ringvo.ui.components.FullScreenLoading
import com.privorix.ringvo.ui.components.HealthChartData
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.device.BleDeviceItem
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SleepDataActivity : BaseActivity() {
    
    private lateinit var bluetoothManager: BluetoothManager
    
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SleepDataActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each server load reads the connected device's MAC through this manager.
        bluetoothManager = ManagerFactory.getBluetoothManager(this)
    }

    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = "睡眠",
            onBackClick = { finish() }
        )
    }

    /**
     * 获取时间范围
     */
    private fun getTimeRange(selectedTab: String, selectedDate: Calendar): Pair<String, String> {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val startCal = Calendar.getInstance().apply { time = selectedDate.time }
        val endCal = Calendar.getInstance().apply { time = selectedDate.time }
        
        when (selectedTab) {
            "周" -> {
                // 获取选择日期所在周的周一到周日
                // 以周一为第一天，选择任意一天，查询该周整体数据
                val dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK)
                
                // 计算到周一的天数差
                val daysToMonday = when (dayOfWeek) {
                    // Calendar.DAY_OF_WEEK counts Sunday as the first day, so Sunday maps to 6 to
                    // step back to the preceding Monday. The week is therefore Monday-first
                    // regardless of the locale's first day of week. Example: a Sunday selection
                    // moves back six days.
                    Calendar.MONDAY -> 0
                    Calendar.TUESDAY -> 1
                    Calendar.WEDNESDAY -> 2
                    Calendar.THURSDAY -> 3
                    Calendar.FRIDAY -> 4
                    Calendar.SATURDAY -> 5
                    Calendar.SUNDAY -> 6
                    else -> 0
                }
                
                // 获取该周的周一
                startCal.add(Calendar.DAY_OF_YEAR, -daysToMonday)
                // Milliseconds are not cleared here, but the formatter drops them, so the string
                // still reads 00:00:00.
                startCal.set(Calendar.HOUR_OF_DAY, 0)
                startCal.set(Calendar.MINUTE, 0)
                startCal.set(Calendar.SECOND, 0)
                
                // 获取该周的周日
                endCal.time = startCal.time
                endCal.add(Calendar.DAY_OF_YEAR, 6)
                endCal.set(Calendar.HOUR_OF_DAY, 23)
                endCal.set(Calendar.MINUTE, 59)
                endCal.set(Calendar.SECOND, 59)
                
                // 如果结束日期超过了当前日期，则使用当前日期
                if (endCal.after(Calendar.getInstance())) {
                    // A week or month that contains today ends at the current moment instead of in
                    // the future. Example: selecting the current week on a Wednesday ends the
                    // range now, not on Sunday.
                    endCal.time = Calendar.getInstance().time
                }
            }
            "日" -> {
                // For the day tab the window runs from 21:00 on the day before the selected date
                // to 21:00 on the selected date, so one night's sleep falls inside a single query.
                // For a selected day D the range is D-1 21:00:00 to D 21:00:00. Unlike week and
                // month, this end is not clamped to the current time.
                startCal.set(Calendar.HOUR_OF_DAY, 21)
                startCal.set(Calendar.MINUTE, 0)
                startCal.set(Calendar.SECOND, 0)
                startCal.set(Calendar.MILLISECOND, 0)
                startCal.add(Calendar.DAY_OF_YEAR, -1)
                
                endCal.set(Calendar.HOUR_OF_DAY, 21)
                endCal.set(Calendar.MINUTE, 0)
                endCal.set(Calendar.SECOND, 0)
                endCal.set(Calendar.MILLISECOND, 0)
            }
            "月" -> {
                startCal.set(Calendar.DAY_OF_MONTH, 1)
                startCal.set(Calendar.HOUR_OF_DAY, 0)
                startCal.set(Calendar.MINUTE, 0)
                startCal.set(Calendar.SECOND, 0)
                
                // getActualMaximum follows the selected month's length, so the end lands on the
                // 28th, 29th, 30th or 31st.
                endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH))
                endCal.set(Calendar.HOUR_OF_DAY, 23)
                endCal.set(Calendar.MINUTE, 59)
                endCal.set(Calendar.SECOND, 59)
                
                // 如果结束日期超过了当前日期，则使用当前日期
                if (endCal.after(Calendar.getInstance())) {
                    endCal.time = Calendar.getInstance().time
                }
            }
        }
        
        // Both ends are formatted as "yyyy-MM-dd HH:mm:ss". A tab other than the three known
        // labels leaves both ends at the selected moment.
        return Pair(sdf.format(startCal.time), sdf.format(endCal.time))
    }

    /**
     * Loads sleep data for the selected tab and date. When this is the first load and the ring is
     * connected, the server fetch waits for a device sleep sync; otherwise it runs straight away.
     */
    private suspend fun loadSleepData(
        context: Context,
        isLoading: MutableState<Boolean>,
        isFirstLoad: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        selectedTab: MutableState<String>,
        selectedDate: MutableState<Calendar>,
        sleepStatistics: MutableState<SleepStatisticsResponse?>,
        sleepTrends: MutableState<Map<String, SleepTrendData>?>
    ) {
        isLoading.value = true

        try {
            // 首次加载：先同步硬件数据（如果设备已连接），再拉取服务器数据
            if (isFirstLoad.value && bluetoothManager.isConnected()) {
                Log.d("SleepDataActivity", "首次加载，设备已连接，开始同步睡眠数据")

                // 设置同步完成回调
                val syncCallback = object : BluetoothManager.BluetoothCallback {
                    override fun onConnectionStateChanged(state: BluetoothManager.ConnectionState, macAddress: String?) {}
                    override fun onDeviceScanned(device: BleDeviceItem) {}
                    override fun onDeviceInfoReceived(info: BluetoothManager.DeviceInfo) {}
                    override fun onSportDataReceived(data: BluetoothManager.SportData) {}
                    override fun onStepSyncComplete() {}
                    override fun onHeartRateSyncComplete() {}

                    override fun onSleepSyncComplete() {
                        Log.d("SleepDataActivity", "睡眠数据同步完成，开始拉取服务器数据")
                        // Unregister before fetching, so a later sync or error cannot start
                        // another server fetch through this callback.
                        bluetoothManager.removeCallback(this)
                        // 同步完成后再拉取服务器数据
                        coroutineScope.launch {
                            // Tab and date are read when the sync ends, not when it started.
                            loadServerData(
                                sleepStatistics,
                                sleepTrends,
                                isLoading,
                                selectedTab.value,
                                selectedDate.value,
                                context
                            )
                        }
                    }

                    override fun onError(error: String) {
                        Log.e("SleepDataActivity", "睡眠数据同步失败: $error")
                        bluetoothManager.removeCallback(this)
                        // 同步失败也继续拉取服务器数据
                        coroutineScope.launch {
                            loadServerData(
                                sleepStatistics,
                                sleepTrends,
                                isLoading,
                                selectedTab.value,
                                selectedDate.value,
                                context
                            )
                        }
                    }
                }

                // Register before starting the sync so its completion cannot be missed. If a sync
                // is already running, this callback waits for that one to finish.
                bluetoothManager.addCallback(syncCallback)

                // 检查是否已经在同步中
                if (bluetoothManager.isDataSyncInProgress()) {
                    Log.d("SleepDataActivity", "睡眠数据同步正在进行中，等待完成")
                } else {
                    // 开始同步（快速同步）
                    bluetoothManager.quickSyncSleepData()
                }
            } else {
                // 切换tab/日期或设备未连接：直接拉取服务器数据
                Log.d("SleepDataActivity", if (isFirstLoad.value) "首次加载，设备未连接" else "切换tab/日期，直接拉取服务器数据")
                loadServerData(
                    sleepStatistics,
                    sleepTrends,
                    isLoading,
                    selectedTab.value,
                    selectedDate.value,
                    context
                )
            }

            // Cleared as soon as the callback is registered, before the sync ends. If an exception
            // is thrown first, it stays true and the next call tries the sync again.
            isFirstLoad.value = false
        } catch (e: Exception) {
            Log.e("SleepDataActivity", "加载睡眠数据异常", e)
            e.printStackTrace()
            // Without this, the loading state would stay on.
            isLoading.value = false
        }
    }

    /**
     * 从服务器加载睡眠统计和趋势数据
     */
    private suspend fun loadServerData(
        sleepStatistics: MutableState<SleepStatisticsResponse?>,
        sleepTrends: MutableState<Map<String, SleepTrendData>?>,
        isLoading: MutableState<Boolean>,
        tab: String,
        date: Calendar,
        context: Context
    ) {
        try {
            val (startTime, endTime) = getTimeRange(tab, date)
            val requestManager = RequestManager.getInstance(context)
            
            // With no connected device the MAC is sent as an empty string; the request is not
            // skipped.
            val sleepDataResult = requestManager.querySleepDataByTime(
                "",
                bluetoothManager.getConnectedDeviceMac() ?: "",
                "",
                startTime,
                endTime
            )
            // Only a successful, non-null result replaces sleepStatistics. A failure keeps the
            // value from the previous load on screen.
            if (sleepDataResult.isSuccess) {
                // The same response fields go into the slot matching the tab: week in the
                // first, month in the second, and day in the third. The day slot carries
                // start, end and total sleep instead of the average. An unknown tab gets all
                // three slots null.
                sleepDataResult.getOrNull()?.let { response ->
                    sleepStatistics.value = when (tab) {
                        "周" -> SleepStatisticsResponse(
                            SleepStatisticsData(
                                response.getDeepSleep(),
                                response.getAvgSleep(),
                                response.getLightSleep(),
                                response.sleepQuality,
                                response.getAwakeTime()
                            ),
                            null,
                            null
                        )
                        "日" -> SleepStatisticsResponse(
                            null,
                            null,
                            SleepDayStatisticsData(
                                response.getDeepSleep(),
                                response.endSleepTime,
                                response.totalSleep,
                                response.getLightSleep(),
                                response.sleepQuality,
                                response.getAwakeTime(),
                                response.startSleepTime
                            )
                        )
                        "月" -> SleepStatisticsResponse(
                            null,
                            SleepStatisticsData(
                                response.getDeepSleep(),
                                response.getAvgSleep(),
                                response.getLightSleep(),
                                response.sleepQuality,
                                response.getAwakeTime()
                            ),
                            null
                        )
                        else -> SleepStatisticsResponse(null, null, null)
                    }
                }
            }
            
            // 获取睡眠趋势数据
            val trendsResult = requestManager.querySleepTrendsByTime(
                "",
                bluetoothManager.getConnectedDeviceMac() ?: "",
                "",
                startTime,
                endTime
            )
            // Trends are requested even when the statistics request failed. A failed trends
            // result likewise leaves the previous map in place.
            if (trendsResult.isSuccess) {
                sleepTrends.value = trendsResult.getOrNull()
                Log.d("SleepDataActivity", "睡眠趋势数据: ${sleepTrends.value}")
            }
        } catch (e: Exception) {
            Log.e("SleepDataActivity", "加载服务器数据异常", e)
            e.printStackTrace()
        } finally {
            // Runs on success, failure or exception, so the full-screen loader always clears
            // once this load ends.
            isLoading.value = false
        }
    }

    @Composable
    override fun Content() {
        // 状态管理
        val selectedTab = remember { mutableStateOf("日") }
        // The tab labels "日", "周" and "月" are the exact values matched by getTimeRange and the
        // chart builders. Any other label yields an empty chart. The day view is the initial tab.
        val selectedDate = remember { mutableStateOf(Calendar.getInstance()) }
        val sleepStatistics = remember { mutableStateOf<SleepStatisticsResponse?>(null) }
        val sleepTrends = remember { mutableStateOf<Map<String, SleepTrendData>?>(null) }
        val isLoading = remember { mutableStateOf(false) }
        val isFirstLoad = remember { mutableStateOf(true) }
        
        // 获取管理器
        val healthDataManager = remember { HealthDataManager.getInstance(this@SleepDataActivity) }
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        
        // 标签或日期变化时重新加载数据
        LaunchedEffect(selectedTab.value, selectedDate.value) {
            // The effect restarts whenever the tab or the date changes. The load runs in the
            // composition's scope, not the effect's own, so a later change of tab or date does not
            // cancel a request still in flight. Each request writes its result whenever it returns.
            scope.launch {
                loadSleepData(context, isLoading, isFirstLoad, scope, selectedTab, selectedDate, sleepStatistics, sleepTrends)
            }
        }

        // 主内容区域
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // 顶部留白
                item {
                    Spacer(modifier = Modifier.height(20.dp))
                }

                // 标签页选择器组合项
                item {
                    SleepTabSwitcherItem(selectedTab)
                }

                // 日期导航器组合项
                item {
                    SleepDateSwitcherItem(context, selectedTab, selectedDate)
                }

                // 睡眠图表组合项
                item {
                    // The chart list is rebuilt from sleepTrends for the current tab and date on
                    // every recomposition.
                    SleepDayChart(
                        data = generateHealthChartData(sleepTrends.value, selectedTab.value, selectedDate.value),
                        legendItems = listOf(
                            Color(0xFF2A86F9) to "深睡",
                            Color(0xFF9F7FEF) to "浅睡"
                        ),
                        onBarClick = { }
                    )
                }

                // 睡眠数据概览组合项
                item {
                    SleepSummarySection(
                        response = sleepStatistics.value,
                        selectedTab = selectedTab.value
                    )
                }

                // 睡眠阶段组合项
                item {
                    SleepStagesSection(
                        sleepStatistics = sleepStatistics.value,
                        selectedTab = selectedTab.value
                    )
                }
                
                item {
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
            
            // 全屏Loading
            if (isLoading.value) {
                FullScreenLoading(
                    text = "睡眠数据同步中..."
                )
            }

        }
    }
    
    /**
     * 创建请求体
     */
    private fun createRequestBody(data: Any): RequestBody {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val json = gson.toJson(data)
        return json.toRequestBody("application/json".toMediaType())
    }
    
    /**
     * 生成健康图表数据
     */
    private fun generateHealthChartData(
        sleepTrends: Map<String, SleepTrendData>?,
        selectedTab: String,
        selectedDate: Calendar
    ): List<HealthChartData> {
        return when (selectedTab) {
            "日" -> generateDayHealthChartData(sleepTrends ?: emptyMap())
            "周" -> generateWeekHealthChartData(sleepTrends ?: emptyMap(), selectedDate)
            "月" -> generateMonthHealthChartData(sleepTrends ?: emptyMap(), selectedDate)
            else -> emptyList()
        }
    }
    
    /**
     * 生成日数据的健康图表数据
     */
    private fun generateDayHealthChartData(dayData: Map<String, SleepTrendData>): List<HealthChartData> {
        val targetHours = setOf(21, 0, 3, 6, 9, 12, 15, 18)
        Log.d("SleepDataActivity", "原始数据键值: ${dayData.keys}")
        
        // 从数据中提取可用的日期列表
        val availableDates = dayData.keys.mapNotNull { key ->
            key.split(" ").firstOrNull()
        }.distinct().sorted()
        Log.d("SleepDataActivity", "提取的日期: $availableDates")
        
        // Builds exactly 24 hourly buckets that start at 21:00 and wrap past midnight: offset 0
        // gives 21:00, offset 3 gives 00:00 and offset 23 gives 20:00. This order matches the
        // 21:00-to-21:00 window queried for the day tab.
        return (0..23).map { offset ->
            val hour = (21 + offset) % 24
            val hourStr = String.format("%02d:00", hour)
            
            // 根据时间逻辑选择日期
            val targetDate = if (hour >= 21) {
                // 21:00-23:59，取最早的日期（开始日期）
                availableDates.firstOrNull()
            } else {
                // 00:00-20:59，取第二天的日期（结束日期）
                availableDates.getOrNull(1) ?: availableDates.firstOrNull()
            }
            
            // 匹配以目标时间结尾且以目标日期开头的键
            val matchedKey = dayData.keys.firstOrNull {
                // A key must end with the exact hour, e.g. "00:00:00" for hourStr "00:00", so
                // readings at other minutes are never matched. If several keys qualify, the first
                // one found wins.
                it.endsWith("$hourStr:00") && targetDate?.let { date -> it.startsWith(date) } == true
            } ?: ""
            val sleepData = if (matchedKey.isNotEmpty()) dayData[matchedKey] else null
            
            val deepSleep = sleepData?.deepSleep?.toIntOrNull() ?: 0
            val lightSleep = sleepData?.lightSleep?.toIntOrNull() ?: 0
            
            // 特别调试关键时间点
            if (hour in setOf(21, 0, 1, 2, 3, 4, 5, 6, 7, 8)) {
                Log.d("SleepDataActivity", "时间 $hourStr -> 匹配键: $matchedKey, 深睡: $deepSleep, 浅睡: $lightSleep")
            }
            
            val values = listOf(deepSleep, lightSleep)
            val colors = listOf(
                Color(0xFF2A86F9), // 深睡 - 蓝色
                Color(0xFF9F7FEF)  // 浅睡 - 紫色
            )
            
            // key carries the matched key and is empty when nothing matched. showLabel marks
            // every third hour from 21:00 for labelling.
            HealthChartData(
                label = hourStr,
                values = values.take(colors.size),
                colors = colors.take(values.size),
                key = matchedKey,
                showLabel = hour in targetHours
            )
        }
    }
    
    /**
     * 测试数据匹配逻辑
     */
    private fun testDataMatching(testData: Map<String, Map<String, String>>) {
        Log.d("SleepDataActivity", "=== 测试数据匹配 ===")
        Log.d("SleepDataActivity", "测试数据键值: ${testData.keys}")
        
        val targetHours = setOf(21, 0, 3, 6, 9, 12, 15, 18)
        (0..23).map { offset ->
            val hour = (21 + offset) % 24
            val hourStr = String.format("%02d:00", hour)
            
            val matchedKey = testData.keys.firstOrNull { key ->
                key.contains(hourStr.toString()) || 
                key.contains("$hourStr:00") ||
                key.endsWith("$hourStr:00") ||
                key.matches(Regex(".*\\s$hourStr:00"))
            } ?: ""
            
            val sleepData = if (matchedKey.isNotEmpty()) testData[matchedKey] else null
            val deepSleep = sleepData?.get("deepSleep")?.toIntOrNull() ?: 0
            val lightSleep = sleepData?.get("lightSleep")?.toIntOrNull() ?: 0
            
            if (hour in setOf(21, 0, 1, 2, 3, 4, 5, 6, 7, 8)) {
                Log.d("SleepDataActivity", "测试 - 时间 $hourStr -> 匹配键: $matchedKey, 深睡: $deepSleep, 浅睡: $lightSleep")
            }
        }
    }
    
    /**
     * 生成周数据的健康图表数据
     */
    private fun generateWeekHealthChartData(weekData: Map<String, SleepTrendData>, selectedDate: Calendar): List<HealthChartData> {
        val weekDays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        
        // 生成一周的日期
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate.time
        
        // 设置第一天为周一
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val daysToMonday = when (dayOfWeek) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6
            else -> 0
        }
        
        // This uses the same Monday-first rule as the week range in getTimeRange, so the seven
        // bars line up with the queried days.
        calendar.add(Calendar.DAY_OF_YEAR, -daysToMonday)
        
        return weekDays.mapIndexed { index, dayName ->
            val currentCal = Calendar.getInstance()
            currentCal.time = calendar.time
            currentCal.add(Calendar.DAY_OF_YEAR, index)
            
            // Week and month trend keys are looked up as plain "yyyy-MM-dd" dates. Days without an
            // entry, including future days, show 0.
            val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentCal.time)
            val sleepData = weekData[dateKey]
            
            // A missing or non-numeric value counts as 0.
            val deepSleep = sleepData?.deepSleep?.toIntOrNull() ?: 0
            val lightSleep = sleepData?.lightSleep?.toIntOrNull() ?: 0
            
            val values = listOf(deepSleep, lightSleep)
            val colors = listOf(
                Color(0xFF2A86F9), // 深睡 - 蓝色
                Color(0xFF9F7FEF)  // 浅睡 - 紫色
            )
            
            HealthChartData(
                label = dayName,
                values = values.take(colors.size),
                colors = colors.take(values.size),
                key = dateKey,
                showLabel = false
            )
        }
    }
    
    /**
     * 生成月数据的健康图表数据
     */
    private fun generateMonthHealthChartData(monthData: Map<String, SleepTrendData>, selectedDate: Calendar): List<HealthChartData> {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate.time
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        
        // The same calendar is reused, with each day set in turn, to give one bar per day.
        // Example: a 30-day month yields 30 bars labelled "1日" to "30日".
        return (1..daysInMonth).map { day ->
            calendar.set(Calendar.DAY_OF_MONTH, day)
            val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            
            val sleepData = monthData[dateKey]
            
            val deepSleep = sleepData?.deepSleep?.toIntOrNull() ?: 0
            val lightSleep = sleepData?.lightSleep?.toIntOrNull() ?: 0
            
            val values = listOf(deepSleep, lightSleep)
            val colors = listOf(
                Color(0xFF2A86F9), // 深睡 - 蓝色
                Color(0xFF9F7FEF)  // 浅睡 - 紫色
            )
            
            HealthChartData(
                label = "${day}日",
                values = values.take(colors.size),
                colors = colors.take(values.size),
                key = dateKey,
                showLabel = false
            )
        }
    }
    
    /**
     * 格式化秒数为时:分
     */
    internal fun formatSeconds(seconds: Int): String {
        // Hours are not wrapped at 24 and leftover seconds are dropped. Examples: 3725 s gives
        // "01:02" and 90000 s gives "25:00".
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        return String.format("%02d:%02d", hours, minutes)
    }

    @Composable
    private fun SleepSummarySection(
        response: SleepStatisticsResponse?,
        selectedTab: String
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = white.copy(alpha = 0.5f)
            )
        ) {
            SleepSummaryCardContent(selectedTab, response, this@SleepDataActivity)
        }
    }
    
    /**
     * 睡眠质量圆圈组件（独立显示）
     */
    @Composable
    internal fun SleepQualityCircle(quality: Int) {
        // Zero or below shows "--", 80 and above "优秀", 60 to 79 "良好", and 1 to 59 "较差".
        val (color, text) = when {
            quality <= 0 -> Color.White.copy(alpha = 0.3f) to "--"
            quality >= 80 -> Color(0xFF2A86F9) to "优秀"
            quality >= 60 -> Color(0xFFFF8A00) to "良好"
            else -> Color(0xFFFF5722) to "较差"
        }
        
        Box(
            modifier = Modifier.size(80.dp),
            contentAlignment = Alignment.Center
        ) {
            // The arc starts at twelve o'clock and sweeps 3.6 degrees per quality point, e.g. 75
            // gives 270 degrees. The arc color stays fixed and does not follow the rating text
            // color.
            Canvas(modifier = Modifier.fillMaxSize()) {
                val strokeWidth = 8.dp.toPx()
                // The stroke is centred on the radius, so subtracting the full stroke width keeps
                // the whole ring inside the 80dp box.
                val radius = (size.minDimension - strokeWidth) / 2
                val center = Offset(size.width / 2, size.height / 2)
                
                // 背景圆圈
                drawCircle(
                    color = black.copy(alpha = 0.2f),
                    radius = radius,
                    center = center,
                    style = Stroke(width = strokeWidth)
                )
                
                // 进度圆圈
                drawArc(
                    color = Color(0xFF2A86F9),
                    startAngle = -90f,
                    sweepAngle = 360 * (quality / 100f),
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = androidx.compose.ui.geometry.Size(radius * 2, radius * 2),
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )
            }
            
            Text(
                text = text,
                color = color,
                fontSize = 14.sp
            )
        }
    }
    
    /**
     * 睡眠阶段组件（独立显示）
     */
    @Composable
    private fun SleepStagesSection(
        sleepStatistics: SleepStatisticsResponse?,
        selectedTab: String
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = white.copy(alpha = 0.5f)
            )
        ) {
            SleepStagesContent(selectedTab, sleepStatistics, this@SleepDataActivity)
        }
    }
    
    /**
     * 睡眠阶段项
     */
    @Composable
    internal fun SleepStageItem(
        title: String,
        time: String,
        percentage: Float,
        bgColor: Color,
        fillColor: Color
    ) {
        Column {
            Text(
                text = "$title $time",
                color = black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(22.dp)
                    .background(bgColor, RoundedCornerShape(11.dp))
            ) {
                // percentage is used as a width fraction and is expected to lie between 0 and 1.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(percentage)
                        .fillMaxHeight()
                        .background(fillColor, RoundedCornerShape(11.dp))
                )
            }
        }
    }
    
    /**
     * 图表组件
     */
    @Composable
    private fun SleepDayChart(
        data: List<HealthChartData>,
        legendItems: List<Pair<Color, String>>,
        onBarClick: (HealthChartData) -> Unit
    ) {
        // 状态管理
        var dialogData by remember { mutableStateOf<HealthChartData?>(null) }
        
        // 主容器
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 图例区域
            if (legendItems.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    legendItems.forEachIndexed { index, (color, label) ->
                        if (index > 0) {
                            Spacer(modifier = Modifier.width(16.dp))
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(12.dp)
                                    .height(8.dp)
                                    .background(color, RoundedCornerShape(2.dp))
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = label,
                                color = white.copy(alpha = 0.8f),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            
            // 图表区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
            ) {
                // 背景网格
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val width = size.width
                    val height = size.height
                    
                    for (i in 0..4) {
                        // Five grid lines are drawn, counted from the bottom, at 0%, 25%, 50%, 75%
                        // and 100% of the height.
                        val y = height - i * height / 4
                        drawLine(
                            color = black.copy(alpha = 0.2f),
                            start = Offset(0f, y),
                            end = Offset(width, y),
                            strokeWidth = 1.dp.toPx()
                        )
                    }
                }
                
                // 数据条
                if (data.isNotEmpty()) {
                    // This is the largest stacked total across all bars. It is 0 when every bar is
                    // empty. SleepBar divides by it only for a bar whose own total is positive,
                    // and that implies maxValue is positive too.
                    val maxValue = data.maxOfOrNull { it.values.sum() } ?: 1
                    
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.spacedBy(1.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        data.forEach { chartData ->
                            SleepBar(
                                data = chartData,
                                maxValue = maxValue,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    // 只有有数据时才弹窗
                                    if (chartData.values.sum() > 0) {
                                        // The dialog opens only for a bar with a positive total.
                                        // onBarClick is still called for every bar.
                                        dialogData = chartData
                                    }
                                    onBarClick(chartData)
                                }
                            )
                        }
                    }
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "暂无数据",
                            color = white.copy(alpha = 0.6f),
                            fontSize = 14.sp
                        )
                    }
                }
            }
            
            // 标签区域
            Spacer(modifier = Modifier.height(12.dp))
            
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth()
            ) {
                if (data.isNotEmpty()) {
                    // 计算项宽度（用于对齐柱状图）
                    val itemWidth = maxWidth / data.size
                    // Without critical entries, every labelInterval-th label is shown, and never
                    // fewer than every one. Seven week bars give 6/7 = 0, raised to 1, so all
                    // labels show. Thirty-one month bars give 30/7 = 4, so days 1, 5, 9 and so on
                    // are labelled.
                    val labelInterval = ((data.size - 1) / 7).coerceAtLeast(1)
                    // The day chart marks the hours in targetHours as critical, so only 21:00,
                    // 00:00, 03:00 and so on up to 18:00 are labelled there.
                    val hasCritical = data.any { it.showLabel }

                    data.forEachIndexed { index, chartData ->
                        val shouldShow = if (hasCritical) chartData.showLabel else index % labelInterval == 0
                        if (shouldShow) {
                            Text(
                                text = chartData.label,
                                modifier = Modifier.offset(x = itemWidth * index),
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = 11.sp
                            )
                        }
                    }
                }
            }
        }

        // 弹窗组件
        dialogData?.let { selected ->
            SleepDialog(
                data = selected,
                onDismiss = { dialogData = null },
                legendItems = legendItems
            )
        }
    }
    
    /**
     * 睡眠数据条组件
     */
    @Composable
    private fun SleepBar(
        data: HealthChartData,
        maxValue: Int,
        modifier: Modifier = Modifier,
        onClick: () -> Unit
    ) {
        val totalValue = data.values.sum()
        // The tallest bar is 120dp, which leaves room inside the 140dp chart box, and no bar is
        // shorter than 4dp. Example: a total of 300 against a maximum of 600 gives 60dp.
        val height = if (totalValue > 0) {
            ((totalValue.toFloat() / maxValue * 120).dp).coerceAtLeast(4.dp)
        } else {
            4.dp
        }

        Column(
            modifier = modifier
                .padding(horizontal = 0.5.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 可点击的数据条
            Box(
                modifier = Modifier
                    .width(8.dp)
                    .height(height)
                    .clickable { onClick() }
            ) {
                // values and colors are zipped, so only as many segments are drawn as the shorter
                // list holds. Zero values take no height.
                if (data.values.isNotEmpty() && data.colors.isNotEmpty()) {
                    var yOffset = 0f
                    for ((value, color) in data.values.zip(data.colors)) {
                        if (value > 0) {
                            // Segments split the bar height in proportion to their values and
                            // stack downward from the top in list order, so deep sleep sits above
                            // light sleep. Example: deep 200 and light 100 in a 60dp bar give 40dp
                            // at y=0 and 20dp at y=40.
                            val valueHeight = (value.toFloat() / totalValue) * height.value
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(valueHeight.dp)
                                    .offset(y = yOffset.dp)
                                    .background(color)
                            )
                            yOffset += valueHeight
                        }
                    }
                } else {
                    // 如果没有数据，显示一个基础条
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(black.copy(alpha = 0.2f))
                    )
                }
            }

        }
    }

    /**
     * 睡眠弹窗组件
     */
    @Composable
    private fun SleepDialog(
        data: HealthChartData,
        onDismiss: () -> Unit,
        legendItems: List<Pair<Color, String>>
    ) {
        Dialog(onDismissRequest = onDismiss) {
            SleepDialogCardContent(data, legendItems, this@SleepDataActivity)
        }
    }
}
