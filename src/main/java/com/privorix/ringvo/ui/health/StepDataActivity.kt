package com.privorix.ringvo.ui.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.FullScreenLoading
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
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
            // 使用 item 为每个块添加内容（顶部留白）
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
            
            // Tab选择块
            item {
                with(StepDataTabSwitcherItem(selectedTab)) { invoke() }
            }
            
            // 日期选择块 (日和周显示)
            item {
                with(StepDataDateSwitcherItem(context, selectedTab, selectedDate)) { invoke() }
            }
            
            // 运动统计和图表块
            item {
                with(StepDataBarChartItem(selectedTab, selectedDate, serverTrendsData, this@StepDataActivity)) { invoke() }
            }
            
            // 摘要块
            item {
                with(StepDataSummaryRowItem(this@StepDataActivity, serverTrendsData)) { invoke() }
            }
            
            // 说明块（底部留白）
            item {
                Spacer(modifier = Modifier.height(20.dp))
                }
            }
            
            // 同步加载遮罩层
            if (isLoading.value) {
                FullScreenLoading(text = "运动数据同步中...")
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
            val mac = context.bluetoothManager.getConnectedDeviceMac() ?: ""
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
            "月" -> generateMonthExerciseChartData(selectedDate, motionTrendsData)
            "日" -> generateDayExerciseChartData(motionTrendsData)
            "周" -> generateWeekExerciseChartData(selectedDate, motionTrendsData)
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
                label = timeLabel,
                value = steps,
                key = timeLabel,
                showLabel = timeLabel.startsWith("00") || timeLabel.startsWith("03") || 
                           timeLabel.startsWith("06") || timeLabel.startsWith("09") ||
                           timeLabel.startsWith("12") || timeLabel.startsWith("15") ||
                           timeLabel.startsWith("18") || timeLabel.startsWith("21")
            )
        }
    }
    
    /**
     * 生成周模式运动图表数据 - 7个横坐标(周一到周日)
     */
    private fun generateWeekExerciseChartData(selectedDate: Calendar, motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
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
            val dayOfWeek = selectedDate.clone() as Calendar
            // Days since Monday, with Monday as 0 and Sunday (1) as (1 - 2 + 7) % 7 = 6. The dates
            // are taken from the week that contains the selected date, the same week getTimeRange
            // queries.
            val adjustedDay = (dayOfWeek.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
            // Moves to Monday and then forward by index, so index 0 is that week's Monday and
            // index 6 is Sunday.
            dayOfWeek.add(Calendar.DAY_OF_YEAR, -adjustedDay + index)
            
            val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dayOfWeek.time)
            val steps = dateToSteps[dateKey] ?: 0
            
            ExerciseChartData(
                label = dayLabel,
                value = steps,
                key = dayLabel,
                showLabel = true
            )
        }
    }
    
    /**
     * 生成月模式运动图表数据 - 选定月1号到月末的日期
     */
    private fun generateMonthExerciseChartData(selectedDate: Calendar, motionTrendsData: MotionTrendsResponse?): List<ExerciseChartData> {
        val firstDayOfMonth = (selectedDate.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
        }
        // The axis length follows the selected month, for example 29 for February in a leap year.
        // Days are built from the selected month, the month getTimeRange queries.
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
            val dateKey = (firstDayOfMonth.clone() as Calendar).apply {
                set(Calendar.DAY_OF_MONTH, day)
            }
            
            val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateKey.time)
            val steps = dateToSteps[dateStr] ?: 0
            
            // completed marks days 1, 4, 7, … and the last day. In a 30-day month these are 1, 4,
            // …, 28 and 30.
            ExerciseChartData(
                label = "${day}日",
                value = steps,
                key = "${day}日",
                showLabel = day % 3 == 1 || day == lastDayOfMonth
            )
        }
    }
    
    @Composable
    fun ExerciseDataCard(
        modifier: Modifier = Modifier,
        iconRes: Int,
        label: String,
        value: String
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
        ) {
            exerciseDataCardContent(iconRes, label, value)
        }
    }

    /**
     * 卡片内容：图标 + 标签，下方为数值（如 "8000步"、"480千卡"）
     */
    @Composable
    private fun exerciseDataCardContent(iconRes: Int, label: String, value: String) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = label,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = label,
                    color = black.copy(alpha = 0.7f),
                    fontSize = 14.sp
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = value,
                color = black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * 运动数据柱状图组件
 */
@Composable
fun ExerciseBarChart(
    data: List<ExerciseChartData>,
    selectedTab: String,
    onBarClick: (ExerciseChartData) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no data nothing is drawn, not even the grid or the 24 empty hour slots the day tab
    // would otherwise fill in.
    if (data.isEmpty()) return

    // Bars are scaled so that a value equal to this maximum is 120dp tall. For example, 20000 on
    // the week tab gives 60dp. Larger values are not clamped.
    val maxValue =
        when (selectedTab) {
            "周" -> 40000
            "月" -> 40000
            else -> 4000
        }

    // Five labels match the five grid lines drawn for i in 0..4. Changing the count without
    // changing the grid loop puts labels off their lines.
    val yAxisLabels =
        when (selectedTab) {
            "周" -> listOf(
                "0",
                "10000",
                "20000",
                "30000",
                "40000"
            )

            "月" -> listOf(
                "0",
                "10000",
                "20000",
                "30000",
                "40000"
            )

            else -> listOf("0", "1000", "2000", "3000", "4000")
        }

    // 根据不同的选项卡，为数据生成带标签的展示数据
    val chartDataWithLabels =
        when (selectedTab) {
            "日" -> {
                // 日数据表现形式
                generateExerciseDayChartDataWithLabels(data)
            }

            "周" -> {
                // 周数据表现形式
                generateExerciseWeekChartDataWithLabels(data)
            }

            "月" -> {
                // 月数据表现形式
                generateExerciseMonthChartDataWithLabels(data)
            }

            else -> {
                // For other tabs the caller's items and their showLabel flags are used unchanged.
                data
            }
        }

    // Null means no dialog. Dismissing the dialog resets this to null.
    var selectedData by remember { mutableStateOf<ExerciseChartData?>(null) }

    Box(
        modifier = modifier.fillMaxWidth()
    ) {


        // 图表内容
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 图表区域
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 图表背景和柱状图区域
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // 网格线背景
                    Canvas(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        val width = size.width
                        val height = size.height
                        val gridColor = black.copy(alpha = 0.2f)

                        // 绘制水平网格线
                        for (i in 0..4) {
                            // i = 0 is the bottom line and i = 4 the top. At 160dp the lines are
                            // 40dp apart.
                            val y = height - (height / 4) * i
                            drawLine(
                                color = gridColor,
                                start = Offset(0f, y),
                                end = Offset(width, y),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    }

                    // 柱状图
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // onBarClick fires for every bar, but the dialog opens only for bars with
                        // a positive value.
                        chartDataWithLabels.forEach { item ->
                            ExerciseBar(
                                data = item,
                                maxValue = maxValue,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    if (item.value > 0) {
                                        selectedData = item
                                    }
                                    onBarClick(item)
                                }
                            )
                        }
                    }
                }

                // Y轴标签 - 在图表区域的右侧
                Box(
                    modifier = Modifier
                        .width(40.dp)
                        .fillMaxHeight()
                ) {
                    // Labels are reversed so index 0 is the top value. The y offset is index/4 of
                    // the 160dp row height minus 6dp to centre the text on its line. Index 0 gives
                    // -6dp, index 4 gives 154dp.
                    yAxisLabels.reversed().forEachIndexed { index, label ->
                        Text(
                            text = label,
                            modifier = Modifier.offset(
                                x = 8.dp,
                                y = ((index.toFloat() / (yAxisLabels.size - 1)) * 160f - 6f).dp
                            ),
                            color = black.copy(alpha = 0.6f),
                            fontSize = 10.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // X轴标签
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // In the week tab every slot has a label, so equal-weight boxes centre each one
                // under its bar.
                if (selectedTab == "周") {
                    // 周模式：使用Row + weight布局，每个标签居中对齐到对应柱子
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        chartDataWithLabels.forEach { item ->
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.Center
                            ) {
                                // An empty Box still takes its weight, which keeps the labelled
                                // slots aligned with the bars.
                                if (item.showLabel) {
                                    Text(
                                        text = item.label,
                                        color = black.copy(alpha = 0.7f),
                                        fontSize = 12.sp, // 周模式使用12sp
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // 其他模式：使用BoxWithConstraints + offset布局
                    BoxWithConstraints(
                        modifier = Modifier.weight(1f)
                    ) {
                        // 只显示需要显示标签的数据点
                        val labelPositions = chartDataWithLabels.mapIndexedNotNull { index, item ->
                            if (item.showLabel) index else null
                        }

                        labelPositions.forEach { pos ->
                            val item = chartDataWithLabels[pos]
                            // 标签覆盖范围：前1个柱子到后1个柱子
                            val startIndex = (pos - 1).coerceAtLeast(0)
                            // A label box covers the bar before and the bar after its own, clipped
                            // at the ends. With 24 bars, pos 3 spans bars 2..4 and is centred on
                            // bar 3. Pos 0 spans only bars 0..1, so it is centred between them.
                            val endIndex = (pos + 1).coerceAtMost(chartDataWithLabels.size - 1)
                            val overlayCount = endIndex - startIndex + 1

                            // 计算每个柱子的精确宽度
                            val barWidth = maxWidth / (chartDataWithLabels.size)
                            val offsetX = barWidth * startIndex
                            val labelWidth = barWidth * overlayCount

                            // Width is set before offset, so the box is sized to the covered bars
                            // and then shifted right by offsetX as a whole.
                            Box(
                                modifier = Modifier
                                    .width(labelWidth)
                                    .offset(x = offsetX),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = item.label,
                                    color = black.copy(alpha = 0.7f),
                                    fontSize = 9.sp, // 日和月模式使用9sp
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                // 预留够的 Spacer，宽度和 Y 轴列一致
                Spacer(modifier = Modifier.width(40.dp))
            }
        }
    }

    // 显示对话框
    selectedData?.let { data ->
        ExerciseDialog(data = data, onDismiss = { selectedData = null })
    }
}

/**
 * 日数据表现形式：数据按24小时展示，每3小时显示一次标签
 */
private fun generateExerciseDayChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {
    // This always yields 24 hourly slots, whatever the input size. Items are matched by an exact
    // "HH:00" label, and the first match wins on duplicates. Hours with no match get value 0 and
    // an empty key.
    return (0..23).map { hour ->
        // 生成标准格式的标签：00:00, 01:00, 02:00, ..., 23:00
        val formattedHour = String.format("%02d:00", hour)
        val item = originalData.find { it.label == formattedHour }
        // 标签显示逻辑：每3小时显示一次
        val showLabel = hour % 3 == 0
        ExerciseChartData(
            label = formattedHour,
            value = item?.value ?: 0,
            key = item?.key ?: "",
            showLabel = showLabel
        )
    }
}

/**
 * 周数据表现形式：显示所有7天的标签，数据按周一到周日展示
 */
private fun generateExerciseWeekChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {
    // This always yields 7 slots starting Monday. Input items whose label is not one of these
    // names are dropped.
    val weekDays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    return weekDays.map { day ->
        val item = originalData.find { it.label == day }
        ExerciseChartData(
            label = day,
            value = item?.value ?: 0,
            key = item?.key ?: "",
            showLabel = true  // 周模式显示所有标签
        )
    }
}

/**
 * 月数据表现形式：从第1天开始，每隔3天显示标签
 */
private fun generateExerciseMonthChartDataWithLabels(originalData: List<ExerciseChartData>): List<ExerciseChartData> {

    // Count and order follow the input. Labels show on the 1st, 4th, 7th … entries, so a 31-entry
    // month labels 1, 4, …, 31.
    return originalData.mapIndexed { index, item ->
        val dayNumber = index + 1 // 从1开始的天数
        val showLabel = dayNumber == 1 || (dayNumber % 3 == 1)
        item.copy(showLabel = showLabel)
    }
}

/**
 * 运动数据柱状图条
 */
@Composable
private fun ExerciseBar(
    data: ExerciseChartData,
    maxValue: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Zero or negative values get the same 4dp stub as tiny positive ones. Only colour tells them
    // apart.
    val barHeight =
        if (data.value > 0) {
            // For example, 100 out of 4000 gives 3dp, which is raised to 4dp.
            val calculatedHeight = (data.value.toFloat() / maxValue * 120f).dp
            if (calculatedHeight < 4.dp) 4.dp else calculatedHeight // 设置最小高度为4dp
        } else {
            4.dp // 无数据时显示最小高度
        }

    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 柱状图

        Box(
            modifier = Modifier
                .width(8.dp)
                .height(barHeight)
                .background(if (data.value > 0) Color(0xFF2A86F9) else black.copy(alpha = 0.2f))
                .clickable { onClick() }
        )
    }
}

/**
 * 运动数据对话框
 */
@Composable
private fun ExerciseDialog(
    data: ExerciseChartData,
    onDismiss: () -> Unit
) {
    // Dismissing the dialog calls onDismiss, which clears the selection that keeps it shown.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF2D2D2D)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            ExerciseDialogContent(data = data)
        }
    }
}

/**
 * 运动数据对话框内容：柱子对应的时间和步数
 */
@Composable
private fun ExerciseDialogContent(data: ExerciseChartData) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        Text(
            text = data.label,
            color = white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "步数：${data.value}步",
            color = white.copy(alpha = 0.8f),
            fontSize = 14.sp
        )
    }
}
