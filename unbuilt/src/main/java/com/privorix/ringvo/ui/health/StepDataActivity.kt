package com.privorix.ringvo.ui.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.FullScreenLoading
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 运动数据界面
 */
class StepDataActivity : BaseActivity() {
    
    companion object {
        fun start(context: Context) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so a caller without an Activity context must add
            // it itself.
            context.startActivity(Intent(context, StepDataActivity::class.java))
        }
    }
    
    /**
     * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var bluetoothManager: BluetoothManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetoothManager = ManagerFactory.getBluetoothManager(this)
    }
    
    override fun getTopBarConfig() = TopBarConfig(
        showBackButton = true,
        showTitle = true,
        title = "运动",
        onBackClick = { finish() }
    )
    
    @Composable
    override fun Content() {
        // 初始化状态 - Tab选择 (默认显示日数据)
        val selectedTab = remember { mutableStateOf("日") }
        
        // 当前选中的日期 (用于日和周)
        val selectedDate = remember { mutableStateOf(Calendar.getInstance()) }
        
        // 服务器数据状态
        val serverTrendsData = remember { mutableStateOf<MotionTrendsResponse?>(null) }
        val isLoading = remember { mutableStateOf(false) }
        val loadingOverlay = remember { mutableStateOf(true) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val requestManager = remember { RequestManager.getInstance(context) }
        
        // 加载服务器数据
        LaunchedEffect(selectedTab.value, selectedDate.value) {
        // The effect restarts whenever the tab or the date changes. The previous load is cancelled
        // and the overlay is raised again before the new request.
        isLoading.value = true
        loadServerData(
            this@StepDataActivity,
            serverTrendsData,
            isLoading,
            selectedTab.value,
            selectedDate.value,
            requestManager
        )
        }
        
        // 使用 Box + LazyColumn
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
            // 使用 item 为每个块添加内容
            item {
                introItem()
            }
            
            // Tab选择块
            item {
                tabsItem(selectedTab)
            }
            
            // 日期选择块 (日和周显示)
            item {
                dateItem(context, selectedTab, selectedDate)
            }
            
            // 运动统计和图表块
            item {
                chartItem(selectedTab, selectedDate, serverTrendsData, this@StepDataActivity)
            }
            
            // 摘要块
            item {
                summaryItem(this@StepDataActivity, serverTrendsData)
            }
            
            // 说明块
            item {
                footerItem()
                }
            }
            
            // 同步加载遮罩层
            if (isLoading.value) {
                FullScreenLoading(message = "运动数据同步中...")
            }
        }
    }
    
    /**
     * 加载服务器数据
     */
    private suspend fun loadServerData(
        context: StepDataActivity,
        serverTrendsData: androidx.compose.runtime.MutableState<MotionTrendsResponse?>,
        isLoading: androidx.compose.runtime.MutableState<Boolean>,
        selectedTab: String,
        selectedDate: Calendar,
        requestManager: RequestManager
    ) {
        try {
                // 根据选择状态计算时间范围 ("yyyy-MM-dd HH:mm:ss")
                val (startTimeStr, endTimeStr) = context.getTimeRange(selectedTab, selectedDate)
                
            // 传入空设备编号
            val mac = context.bluetoothManager.connectedDeviceMac ?: ""
            // With no connected device, the MAC is sent as an empty string.
            val result = requestManager.queryMotionTrendsByTime("", mac, "", startTimeStr, endTimeStr)
                // On failure the previous serverTrendsData is kept, so the chart goes on showing
                // the last successful result.
                if (result.isSuccess) {
                    val motionTrendsResponse = result.getOrNull()
                    serverTrendsData.value = motionTrendsResponse
                }
        } catch (e: Exception) {
            android.util.Log.e("StepDataActivity", "加载服务器数据异常", e)
                e.printStackTrace()
        } finally {
            // Runs on success, on failure and on cancellation, so the loading overlay can never
            // stay up after a load ends.
            isLoading.value = false
        }
    }
    
    /**
     * 根据 Tab 和 日期 计算查询时间范围
     * @return Pair<开始时间, 结束时间>  格式: "yyyy-MM-dd HH:mm:ss"
     */
    private fun getTimeRange(selectedTab: String, selectedDate: Calendar): Pair<String, String> {
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
        
        val cal = Calendar.getInstance()
        // Copies the instant into a fresh Calendar so the adjustments below never mutate the
        // Calendar held in selectedDate state.
        cal.time = selectedDate.time // 基于选择的日期
        
        val startTime: Calendar
        val endTime: Calendar
        
        when (selectedTab) {
            "日" -> {
                // 选定的那一天 00:00:00 ~ 次日 00:00:00
                startTime = cal.apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Cloned before adding a day so that startTime, which is cal itself, stays at
                // midnight. For example, 2024-03-05 gives 2024-03-05 00:00:00 to 2024-03-06
                // 00:00:00.
                endTime = (cal.clone() as Calendar).apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    add(Calendar.DAY_OF_YEAR, 1)
                }
            }
            "周" -> {
                // 包含选定日期的星期一到星期日 00:00:00 ~ 23:59:59
                val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
                
                // 调整到星期一
                val daysToMonday = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2
                // Calendar.MONDAY is 2, so dayOfWeek - 2 counts the days back to Monday, and
                // Sunday (1) steps back 6. For example, Wednesday (4) moves back 2 days. Calendar
                // carries the step across month and year boundaries.
                cal.add(Calendar.DAY_OF_YEAR, -daysToMonday)
                
                startTime = cal.apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
                
                // 到本周日 23:59:59
                endTime = (cal.clone() as Calendar).apply {
                    add(Calendar.DAY_OF_YEAR, 6)
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                }
                
                // 确保不超过当前日期
                val today = Calendar.getInstance()
                // A week that is still running ends at the current instant rather than at Sunday
                // 23:59:59.
                if (endTime.after(today)) {
                    endTime.time = today.time
                }
            }
            "月" -> {
                // 选定月份的1号 00:00:00 ~ 最后一天 23:59:59
                startTime = cal.apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
                
                // 到选定月份的最后一天 23:59:59
                endTime = (cal.clone() as Calendar).apply {
                    set(Calendar.DAY_OF_MONTH, this.getActualMaximum(Calendar.DAY_OF_MONTH))
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                }
                
                // 确保不超过当前日期
                val today = Calendar.getInstance()
                // Same clamp as the week branch: the current month ends at now, while past months
                // end on their last day.
                if (endTime.after(today)) {
                    endTime.time = today.time
                }
            }
            else -> {
                // 默认开始和结束均为选定的时间
                startTime = cal
                // Any tab other than the three known values yields a zero-length range at the
                // selected instant.
                endTime = cal.clone() as Calendar
            }
        }
        
        // Both ends are formatted in the device's default time zone, so the server receives local
        // wall-clock times.
        return Pair(dateFormat.format(startTime.time), dateFormat.format(endTime.time))
    }
    
    /**
     * 生成运动图表数据 (根据 Tab 和 日期)
     */
    fun generateExerciseChartData(selectedTab: String, selectedDate: Calendar, motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
        // The tab strings must exactly match the values held in selectedTab. Any other value gives
        // an empty chart.
        return when (selectedTab) {
            "月" -> generateMonthExerciseChartData(motionTrendsData)
            "日" -> generateDayExerciseChartData(motionTrendsData)
            "周" -> generateWeekExerciseChartData(motionTrendsData)
            else -> emptyList()
        }
    }
    /**
     * 生成日模式运动图表数据 - 24个横坐标(00:00-23:00)
     */
    private fun generateDayExerciseChartData(motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
        // 固定24个小时标签
        val timeLabels = (0..23).map { hour ->
            String.format("%02d:00", hour)
        }
        
        // 构建时间到步数的映射
        val timeToSteps = motionTrendsData?.trends?.mapNotNull { trend -> 
            // 解析 "yyyy-MM-dd HH:mm" 格式，提取 "HH:mm"，过短的日期忽略
            if (trend.date.length >= 16) {
                // Only entries on the hour can match a label. "2024-03-05 08:30" gives the key
                // "08:30", which matches no label, so its steps are dropped. If two trends share a
                // key, toMap keeps the last one.
                trend.date.substring(11, 16) to trend.stepCount // HH:mm
            } else {
                null
            }
        }?.toMap() ?: emptyMap()
        
        // 使用映射数据，确保所有时间标签都在横坐标上
        return timeLabels.map { timeLabel ->
            val steps = timeToSteps[timeLabel] ?: 0
            // completed is true every third hour, for 8 of the 24 labels: 00, 03, 06, 09, 12, 15,
            // 18 and 21.
            ExerciseChartData(
                day = timeLabel,
                steps = steps,
                description = timeLabel,
                completed = timeLabel.startsWith("00") || timeLabel.startsWith("03") || 
                           timeLabel.startsWith("06") || timeLabel.startsWith("09") ||
                           timeLabel.startsWith("12") || timeLabel.startsWith("15") ||
                           timeLabel.startsWith("18") || timeLabel.startsWith("21")
            )
        }
    }
    
    /**
     * 生成周模式运动图表数据 - 7个横坐标(周一到周日)
     */
    private fun generateWeekExerciseChartData(motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
        // 固定7个星期几标签
        val dayLabels = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        
        // 构建日期到步数的映射
        val dateToSteps = motionTrendsData?.trends?.mapNotNull { trend -> 
            // 提取 "yyyy-MM-dd"，过短的日期忽略
            if (trend.date.length >= 10) {
                trend.date.substring(0, 10) to trend.stepCount // yyyy-MM-dd
            } else {
                null
            }
        }?.toMap() ?: emptyMap()
        
        // 使用映射数据，确保所有标签都在横坐标上
        return dayLabels.mapIndexed { index, dayLabel ->
            val dayOfWeek = Calendar.getInstance()
            // Days since Monday, with Monday as 0 and Sunday (1) as (1 - 2 + 7) % 7 = 6. The dates
            // are always taken from the week that contains today, whatever date was selected.
            val adjustedDay = (dayOfWeek.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
            // Moves to Monday and then forward by index, so index 0 is this week's Monday and
            // index 6 is Sunday.
            dayOfWeek.add(Calendar.DAY_OF_YEAR, -adjustedDay + index)
            
            val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dayOfWeek.time)
            val steps = dateToSteps[dateKey] ?: 0
            
            ExerciseChartData(
                day = dayLabel,
                steps = steps,
                description = dayLabel,
                completed = true
            )
        }
    }
    
    /**
     * 生成月模式运动图表数据 - 当前月1号到月末的日期
     */
    private fun generateMonthExerciseChartData(motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
        val firstDayOfMonth = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
        }
        // The axis length follows the current month, for example 29 for February in a leap year.
        // Days are always built from the current month.
        val lastDayOfMonth = firstDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        
        // 构建日期到步数的映射
        val dateToSteps = motionTrendsData?.trends?.mapNotNull { trend -> 
            // 提取 "yyyy-MM-dd"，过短的日期忽略
            if (trend.date.length >= 10) {
                trend.date.substring(0, 10) to trend.stepCount // yyyy-MM-dd
            } else {
                null
            }
        }?.toMap() ?: emptyMap()
        
        // 使用映射数据，确保所有日期都在横坐标上
        return (1..lastDayOfMonth).map { day ->
            val dateKey = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, day)
            }
            
            val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateKey.time)
            val steps = dateToSteps[dateStr] ?: 0
            
            // completed marks days 1, 4, 7, … and the last day. In a 30-day month these are 1, 4,
            // …, 28 and 30.
            ExerciseChartData(
                day = "${day}日",
                steps = steps,
                description = "${day}日",
                completed = day % 3 == 1 || day == lastDayOfMonth
            )
        }
    }
    
    @Composable
    fun ExerciseDataCard(
        modifier: Modifier = Modifier,
        value: Int,
        label: String,
        unit: String
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
        ) {
            exerciseDataCardContent(unit, value, label)
        }
    }
}
