package com.privorix.ringvo.ui.components

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.Black
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Date header with previous and next arrows; tapping the date opens the day, week or month picker dialog.
@Composable
fun HealthDateSwitcher(
    selectedTab: String,
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    context: Context,
    modifier: Modifier = Modifier
) {
    // Kept local to this header. Every close path below sets it back to false.
    var showDatePicker by remember { mutableStateOf(false) }

    // 生成当前日期显示文本
    val dateText = remember(selectedTab, selectedDate) {
        // The tabs are keyed by the literal strings 日, 周 and 月. Any other value falls back to the
        // day format.
        when (selectedTab) {
            "日" -> SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(selectedDate.time)
            "周" -> {
                // Works on a copy because add() below moves the calendar, and selectedDate must
                // stay unchanged for the caller.
                val cal = Calendar.getInstance()
                cal.time = selectedDate.time
                
                // 计算当周的开始日期（周一）
                val daysToMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
                // Calendar.add normalizes, so stepping back past the 1st lands in the previous
                // month or year.
                cal.add(Calendar.DAY_OF_YEAR, -daysToMonday)
                // Copies the Monday before cal moves on to Sunday. Reusing cal would make start
                // and end the same instant.
                val startDate = Calendar.getInstance()
                startDate.time = cal.time
                
                // 计算当周的结束日期（周日）
                cal.add(Calendar.DAY_OF_WEEK, 6)
                val endDate = Calendar.getInstance()
                endDate.time = cal.time
                
                // 格式化显示
                val startFormatter = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                val endFormatter = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                
                "${startFormatter.format(startDate.time)}-${endFormatter.format(endDate.time)}"
            }
            "月" -> SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(selectedDate.time)
            else -> SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(selectedDate.time)
        }
    }

    // 检查是否可以前进（不能超过当前日期）
    val today = Calendar.getInstance()
    // today.timeInMillis changes on every composition, so this key is always new and the result is
    // recomputed each time rather than cached past midnight.
    val canGoNext = remember(selectedTab, selectedDate, today.timeInMillis) {
        // An unknown tab can never go forward.
        when (selectedTab) {
            "日" -> {
                val currentDay = Calendar.getInstance()
                // Clears the time of day on both sides, so the comparison is by date only. A
                // selected time later than now on the same day still counts as today.
                currentDay.set(Calendar.HOUR_OF_DAY, 0)
                currentDay.set(Calendar.MINUTE, 0)
                currentDay.set(Calendar.SECOND, 0)
                currentDay.set(Calendar.MILLISECOND, 0)

                val selectedDay = Calendar.getInstance()
                selectedDay.time = selectedDate.time
                selectedDay.set(Calendar.HOUR_OF_DAY, 0)
                selectedDay.set(Calendar.MINUTE, 0)
                selectedDay.set(Calendar.SECOND, 0)
                selectedDay.set(Calendar.MILLISECOND, 0)

                // before() is strict, so "next" is enabled only while the selected day is earlier
                // than today.
                selectedDay.before(currentDay)
            }
            "周" -> {
                val currentMonday = Calendar.getInstance()
                val daysToCurrentMonday = (currentMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                currentMonday.add(Calendar.DAY_OF_YEAR, -daysToCurrentMonday)
                currentMonday.set(Calendar.HOUR_OF_DAY, 0)
                currentMonday.set(Calendar.MINUTE, 0)
                currentMonday.set(Calendar.SECOND, 0)
                currentMonday.set(Calendar.MILLISECOND, 0)
                
                val daysToSelectedMonday = (selectedDate.get(Calendar.DAY_OF_WEEK) + 5) % 7
                val selectedMonday = Calendar.getInstance()
                selectedMonday.time = selectedDate.time
                selectedMonday.add(Calendar.DAY_OF_YEAR, -daysToSelectedMonday)
                selectedMonday.set(Calendar.HOUR_OF_DAY, 0)
                selectedMonday.set(Calendar.MINUTE, 0)
                selectedMonday.set(Calendar.SECOND, 0)
                selectedMonday.set(Calendar.MILLISECOND, 0)
                
                // Compares the Mondays of both weeks, so "next" is disabled anywhere inside the
                // current week.
                selectedMonday.before(currentMonday)
            }
            "月" -> {
                val currentMonthFirstDay = Calendar.getInstance()
                currentMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1)
                currentMonthFirstDay.set(Calendar.HOUR_OF_DAY, 0)
                currentMonthFirstDay.set(Calendar.MINUTE, 0)
                currentMonthFirstDay.set(Calendar.SECOND, 0)
                currentMonthFirstDay.set(Calendar.MILLISECOND, 0)

                val selectedMonthFirstDay = Calendar.getInstance()
                selectedMonthFirstDay.time = selectedDate.time
                selectedMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1)
                selectedMonthFirstDay.set(Calendar.HOUR_OF_DAY, 0)
                selectedMonthFirstDay.set(Calendar.MINUTE, 0)
                selectedMonthFirstDay.set(Calendar.SECOND, 0)
                selectedMonthFirstDay.set(Calendar.MILLISECOND, 0)
                
                // Compares first-of-month instants, so "next" is disabled for the current month
                // and any later one.
                selectedMonthFirstDay.before(currentMonthFirstDay)
            }
            else -> false
        }
    }

    // 检查是否可以后退（不能早于2023年1月1日）
    val canGoPrevious = remember(selectedTab, selectedDate) {
        // An unknown tab can always go back.
        when (selectedTab) {
            "日" -> {
                val minDate = Calendar.getInstance()
                // set(y, m, d) keeps the current clock time from getInstance(), and MONTH is
                // 0-based. The check below compares full instants, so the time of day of both
                // values counts.
                minDate.set(2023, 0, 1) // 2023年1月1日
                selectedDate.time.after(minDate.time)
            }
            "周" -> {
                // 获取2023年1月1日所在周的周一作为比较依据
                val minWeekMonday = Calendar.getInstance()
                // The time of day is not cleared here or on the selected Monday, so both still
                // carry clock times into the comparison.
                minWeekMonday.set(Calendar.YEAR, 2023)
                minWeekMonday.set(Calendar.MONTH, Calendar.JANUARY)
                minWeekMonday.set(Calendar.DAY_OF_MONTH, 1)
                
                // 计算该周的周一
                val daysFromMonday = (minWeekMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                minWeekMonday.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
                
                // 获取当前选中周的周一
                val selectedWeekMonday = Calendar.getInstance()
                selectedWeekMonday.time = selectedDate.time
                val selectedDaysFromMonday = (selectedWeekMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                selectedWeekMonday.add(Calendar.DAY_OF_YEAR, -selectedDaysFromMonday)
                
                // after() is strict, so "previous" is disabled once the selected Monday is no
                // later than the Monday of the minimum date's week.
                selectedWeekMonday.time.after(minWeekMonday.time)
            }
            "月" -> {
                // 创建minDate（2023年1月1日）
                val minMonthFirstDay = Calendar.getInstance()
                // Only the year, month and day are set, so the current time of day remains.
                minMonthFirstDay.set(2023, Calendar.JANUARY, 1)
                
                // 创建选中月份的第一天
                val selectedMonthFirstDay = Calendar.getInstance()
                selectedMonthFirstDay.time = selectedDate.time
                selectedMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1)
                
                selectedMonthFirstDay.time.after(minMonthFirstDay.time)
            }
            else -> true
        }
    }

    // SpaceBetween pins the arrows to both edges, with the date text between them.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // 上一个按钮
        IconButton(
            onClick = {
                val calendar = Calendar.getInstance().apply {
                    // Builds a new Calendar from selectedDate, so the callback gets its own
                    // instance and the original is never mutated.
                    time = selectedDate.time
                    when (selectedTab) {
                        "日" -> add(Calendar.DAY_OF_YEAR, -1)
                        "周" -> add(Calendar.WEEK_OF_YEAR, -1)
                        "月" -> add(Calendar.MONTH, -1)
                    }
                }
                onDateSelected(calendar)
            },
            enabled = canGoPrevious
        ) {
            // Dims the arrow to 30% when disabled. IconButton alone only blocks clicks.
            Image(
                painter = painterResource(id = R.drawable.sleep_data_left_arrow),
                contentDescription = "上一个",
                modifier = Modifier
                    .size(16.dp)
                    .alpha(if (canGoPrevious) 1f else 0.3f)
            )
        }

        // 显示当前日期范围
        Text(
            text = dateText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            color = Black,
            modifier = Modifier.clickable { showDatePicker = true }
        )

        // 下一个按钮
        IconButton(
            onClick = {
                val calendar = Calendar.getInstance().apply {
                    time = selectedDate.time
                    when (selectedTab) {
                        "日" -> add(Calendar.DAY_OF_YEAR, 1)
                        "周" -> add(Calendar.WEEK_OF_YEAR, 1)
                        "月" -> add(Calendar.MONTH, 1)
                    }
                }
                onDateSelected(calendar)
            },
            enabled = canGoNext
        ) {
            Image(
                painter = painterResource(id = R.drawable.sleep_data_right_arrow),
                contentDescription = "下一个",
                modifier = Modifier
                    .size(16.dp)
                    .alpha(if (canGoNext) 1f else 0.3f)
            )
        }
    }

    // 根据Tab显示不同的日期选择器对话框
    if (showDatePicker) {
        // For an unknown tab nothing is drawn, yet showDatePicker stays true.
        when (selectedTab) {
            "周" -> {
                // The week dialog closes through its own callbacks. A chosen date is reported
                // before the flag is cleared.
                HealthWeekPickerDialog(
                    selectedDate = selectedDate,
                    onDateSelected = { newDate: Calendar ->
                        onDateSelected(newDate)
                        showDatePicker = false
                    },
                    onDismiss = { showDatePicker = false }
                )
            }
            "日" -> {
                // 日视图时显示日期选择器
                Dialog(onDismissRequest = { showDatePicker = false }) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A)),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // 显示选中月份里的日期
                            val selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH)
                            // Read once per dialog, so every tile builds its date in the selected
                            // year and month.
                            val selectedYear = selectedDate.get(Calendar.YEAR)
                            val selectedMonth = selectedDate.get(Calendar.MONTH)

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Always lists 31 down to 1, whatever the length of the selected
                                // month.
                                val days = (1..31).reversed().toList()

                                LazyVerticalGrid(
                                    columns = GridCells.Adaptive(minSize = 36.dp),
                                    contentPadding = PaddingValues(8.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // Cells are looked up by index into days, so the grid order
                                    // matches the list order.
                                    items(days.size) { index ->
                                        val day = days[index]
                                        // Only the day number is compared, because every tile
                                        // belongs to the selected month.
                                        val isSelected = day == selectedDay
                                        Box(
                                            modifier = Modifier
                                                .size(32.dp)
                                                .background(
                                                    if (isSelected) Color(0xFF4682B4) else Color(0xFF4A4A6A),
                                                    RoundedCornerShape(8.dp)
                                                )
                                                .clickable {
                                                    // set(y, m, d) keeps the current time of day.
                                                    // Calendar is lenient by default, so a day past the
                                                    // month's length rolls over. Day 31 in a 30-day
                                                    // month becomes the 1st of the next month.
                                                    val newDate = Calendar.getInstance().apply {
                                                        set(selectedYear, selectedMonth, day)
                                                    }
                                                    // Reports the date first, then closes the dialog.
                                                    onDateSelected(newDate)
                                                    showDatePicker = false
                                                },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                text = day.toString(),
                                                color = if (isSelected) Color.White else Color.LightGray,
                                                textAlign = TextAlign.Center
                                            )
                                        }
                                    }
                                }
                            }

                            // 底部按钮
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "取消",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp, vertical = 8.dp)
                                        .clickable { showDatePicker = false }
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // Only closes the dialog. The date was already reported when a
                                // tile was tapped.
                                Text(
                                    text = "确定",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp, vertical = 8.dp)
                                        .clickable {
                                            // 使用当前的选中日期
                                            showDatePicker = false
                                        }
                                )
                            }
                        }
                    }
                }
            }
            "月" -> {
                // 月视图时显示月份选择器
                Dialog(
                    onDismissRequest = { showDatePicker = false }
                ) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A)),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // 生成年月数据
                            val months = mutableListOf<Pair<Int, Int>>()

                            // 从2023年1月开始计算（与最小可选日期一致）
                            val startYear = 2023
                            val startMonth = 0 // January (0-based)

                            // Produces 24 + startMonth pairs. The second value runs on from
                            // startMonth without wrapping into a new year.
                            for (i in 0 until 24 + startMonth) {
                                months.add(Pair(startYear, startMonth + i))
                            }

                            val months2 = months.drop(months.size)

                            // The key is year * 100 + month, so the year dominates while month
                            // values stay below 100, and newer entries sort first.
                            val months3 = months2.sortedByDescending { it.first * 100 + it.second }

                            // 计算视图中应该显示的月份项
                            val selectedYear = selectedDate.get(Calendar.YEAR)
                            val selectedMonth = selectedDate.get(Calendar.MONTH)


                            // Six fixed columns at a 160.dp height fit two rows. Further rows
                            // scroll inside the grid.
                            LazyVerticalGrid(
                                // 每行显示6个月
                                columns = GridCells.Fixed(6),
                                contentPadding = PaddingValues(8.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                modifier = Modifier.height(160.dp) // 设置固定高度，显示两行
                            ) {
                                items(months3.size) { index ->
                                    val pair = months3[index]
                                    val year = pair.first
                                    val month = pair.second - 1
                                    // A tile is highlighted only when both year and month equal
                                    // the selected date's 0-based fields.
                                    val isSelected = year == selectedYear && month == selectedMonth

                                    Box(
                                        modifier = Modifier
                                            .size(60.dp)
                                            .background(
                                                if (isSelected) Color(0xFF4682B4) else Color(
                                                    0xFF4A4A6A
                                                ), RoundedCornerShape(8.dp)
                                            )
                                            .clickable {
                                                // Pins the day to 1, so no month overflow can occur.
                                                // The time of day stays at the current clock time.
                                                val newDate = Calendar.getInstance().apply {
                                                    set(Calendar.YEAR, year)
                                                    set(Calendar.MONTH, month)
                                                    set(Calendar.DAY_OF_MONTH, 1)
                                                }
                                                onDateSelected(newDate)
                                                showDatePicker = false
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Calendar months are 0-based, so the label adds one.
                                        Text(
                                            text = "${month + 1}月",
                                            fontSize = 10.sp,
                                            color = if (isSelected) Color.White else Color.LightGray,
                                            textAlign = TextAlign.Center,
                                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                        )
                                    }
                                }
                            }

                            // 底部按钮
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.End
                            ) {
                                Text(
                                    text = "取消",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp)
                                        .clickable { showDatePicker = false }
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // Only closes the dialog. Tapping a tile is what reports a month.
                                Text(
                                    text = "确定",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp)
                                        .clickable {
                                            // 使用当前的选中日期
                                            showDatePicker = false
                                        }
                                )
                            }
                        }
                    }
                }
            }
            else -> {

            }
        }
    }
}
