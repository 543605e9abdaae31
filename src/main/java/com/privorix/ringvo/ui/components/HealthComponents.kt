/*
 * Builds the Jetpack Compose parts of a health statistics screen: a day/week/month tab row, a date
 * header with step arrows and pickers, a stacked bar chart with a detail popup, and a year-month
 * wheel. The caller owns the selected tab string and the selected Calendar. HealthTabSwitcher and
 * HealthDateSwitcher only report changes through callbacks, and the same tab string then steers
 * HealthBarChart. The chart first puts its input into fixed slots per tab (24 hours, 7 weekdays,
 * or the given month days). It then trims each bar's values and colors to equal length and scales
 * every bar against one shared maximum. Weeks start on Monday throughout, and 2023 marks the
 * earliest period for the arrows and for the week and month lists.
 */
package com.privorix.ringvo.ui.components

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.components.picker.WheelPicker
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.White
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale

/**
 * Draws a row of selectable tabs with a divider and a marker under the selected tab.
 */
@Composable
fun HealthTabSwitcher(
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    tabs: List<String> = listOf("日", "周", "月")
) {
    // The divider is composed first and pinned to the bottom of the Box, so the tab row is drawn
    // over it and the selected marker lies on the line.
    Box(
        modifier = modifier
    ) {
        // 底部分割线
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 8.dp)
                .align(Alignment.BottomCenter),
            thickness = 0.5.dp,
            color = White.copy(alpha = 0.2f)
        )

        // Tab行 - Top对齐
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is plain string equality, so a selectedTab that is not in tabs highlights
            // nothing; a tap reports the tab string itself, not its index.
            tabs.forEach { tab ->
                Column(
                    modifier = Modifier
                        .clickable { onTabSelected(tab) },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Tab文字
                    Text(
                        text = tab,
                        color = if (selectedTab == tab) Black else Color(0xFFE5E5E5),
                        fontWeight = if (selectedTab == tab) FontWeight.Bold else FontWeight.Normal,
                        fontSize = 16.sp
                    )

                    // This fixed 8dp gap plus the 2dp marker box below give every tab the same
                    // height, selected or not.
                    Spacer(modifier = Modifier.height(8.dp))

                    // 下划线容器
                    Box(
                        modifier = Modifier
                            .width(20.dp)
                            .height(2.dp)
                    ) {
                        // 选中状态的下划线
                        if (selectedTab == tab) {
                            // Only the selected tab fills its 20x2dp container. The others keep
                            // the empty container, so switching tabs does not shift the text.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        color = Color(0xFF2A86F9),
                                        shape = RoundedCornerShape(1.dp)
                                    )
                            )
                        }
                    }
                }
            }
        }
    }
}

// Date header with previous and next arrows; tapping the date opens the day, week or month picker dialog.
@Composable
fun HealthDateSwitcher(
    selectedTab: String,
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    context: Context,
    modifier: Modifier = Modifier
) {
    // Local flag for the picker dialog; it is set by tapping the date text and cleared by every
    // close path inside the three dialogs below.
    var showDatePicker by remember { mutableStateOf(false) }

    // 生成当前日期显示文本
    val dateText = remember(selectedTab, selectedDate) {
        // Recomputed only when the tab or date changes. The week text spans Monday to Sunday of
        // selectedDate's week, and an unknown tab falls back to the day format.
        when (selectedTab) {
            "日" -> SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(selectedDate.time)
            "周" -> {
                // Works on a copy so that moving back to Monday does not change the caller's
                // Calendar.
                val cal = Calendar.getInstance()
                cal.time = selectedDate.time
                
                // 计算当周的开始日期（周一）
                val daysToMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
                // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (d + 5) % 7 counts days back to
                // Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6. A Sunday
                // therefore belongs to the week that began six days earlier.
                cal.add(Calendar.DAY_OF_YEAR, -daysToMonday)
                val startDate = Calendar.getInstance()
                startDate.time = cal.time
                
                // 计算当周的结束日期（周日）
                cal.add(Calendar.DAY_OF_WEEK, 6)
                // Adding 6 to DAY_OF_WEEK moves the date six days forward, so cal now holds the
                // Sunday. startDate was copied before this step, so the two ends differ.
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
    // today.timeInMillis is read anew on each composition, so this key changes and the check runs
    // on every recomposition. Each branch compares period starts, and the next arrow stays enabled
    // only while the selected period begins before the current one.
    val canGoNext = remember(selectedTab, selectedDate, today.timeInMillis) {
        when (selectedTab) {
            "日" -> {
                // Today at midnight, so the comparison is by calendar day alone.
                val currentDay = Calendar.getInstance()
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

                // Both sides are cut to midnight: any earlier day returns true, and today returns
                // false.
                selectedDay.before(currentDay)
            }
            "周" -> {
                // Monday of the current week at midnight, found with the same (d + 5) % 7 offset
                // used for the header text.
                val currentMonday = Calendar.getInstance()
                val daysToCurrentMonday = (currentMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                currentMonday.add(Calendar.DAY_OF_YEAR, -daysToCurrentMonday)
                currentMonday.set(Calendar.HOUR_OF_DAY, 0)
                currentMonday.set(Calendar.MINUTE, 0)
                currentMonday.set(Calendar.SECOND, 0)
                currentMonday.set(Calendar.MILLISECOND, 0)
                
                // The offset is read from selectedDate before copying; the copy then steps back to
                // its Monday.
                val daysToSelectedMonday = (selectedDate.get(Calendar.DAY_OF_WEEK) + 5) % 7
                val selectedMonday = Calendar.getInstance()
                selectedMonday.time = selectedDate.time
                selectedMonday.add(Calendar.DAY_OF_YEAR, -daysToSelectedMonday)
                selectedMonday.set(Calendar.HOUR_OF_DAY, 0)
                selectedMonday.set(Calendar.MINUTE, 0)
                selectedMonday.set(Calendar.SECOND, 0)
                selectedMonday.set(Calendar.MILLISECOND, 0)
                
                // Any day in the current week shares currentMonday, so it returns false even when
                // it is earlier than today.
                selectedMonday.before(currentMonday)
            }
            "月" -> {
                // First day of the current month at midnight.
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
                
                // Months are compared by their first days, so any date in the current month
                // disables the next arrow.
                selectedMonthFirstDay.before(currentMonthFirstDay)
            }
            else -> false
        }
    }

    // 检查是否可以后退（不能早于2023年1月1日）
    val canGoPrevious = remember(selectedTab, selectedDate) {
        // Keyed only on tab and date. Each branch checks the selected period against the 2023
        // minimum, and an unknown tab leaves the back arrow enabled.
        when (selectedTab) {
            "日" -> {
                val minDate = Calendar.getInstance()
                // set(year, month, day) changes only the date fields, so minDate keeps the current
                // time of day; month 0 is January in Calendar.
                minDate.set(2023, 0, 1) // 2023年1月1日
                selectedDate.time.after(minDate.time)
            }
            "周" -> {
                // 获取2023年1月1日所在周的周一作为比较依据
                val minWeekMonday = Calendar.getInstance()
                // Starts from the first day of 2023, keeping the current time of day.
                minWeekMonday.set(Calendar.YEAR, 2023)
                minWeekMonday.set(Calendar.MONTH, Calendar.JANUARY)
                minWeekMonday.set(Calendar.DAY_OF_MONTH, 1)
                
                // 计算该周的周一
                val daysFromMonday = (minWeekMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                // Steps back to the Monday of the week that holds that first day, using the same
                // (d + 5) % 7 offset.
                minWeekMonday.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
                
                // 获取当前选中周的周一
                val selectedWeekMonday = Calendar.getInstance()
                selectedWeekMonday.time = selectedDate.time
                val selectedDaysFromMonday = (selectedWeekMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7
                selectedWeekMonday.add(Calendar.DAY_OF_YEAR, -selectedDaysFromMonday)
                
                // after() is strict, so the arrow turns off once the selected week's Monday is no
                // longer later than that minimum Monday.
                selectedWeekMonday.time.after(minWeekMonday.time)
            }
            "月" -> {
                // 创建minDate（2023年1月1日）
                val minMonthFirstDay = Calendar.getInstance()
                // Same date fields as minDate in the day branch; the time of day is the current
                // one.
                minMonthFirstDay.set(2023, Calendar.JANUARY, 1)
                
                // 创建选中月份的第一天
                val selectedMonthFirstDay = Calendar.getInstance()
                selectedMonthFirstDay.time = selectedDate.time
                selectedMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1)
                
                // Compares the first day of the selected month with the minimum, keeping each
                // side's own time of day.
                selectedMonthFirstDay.time.after(minMonthFirstDay.time)
            }
            else -> true
        }
    }

    // SpaceBetween puts the arrows at the edges and the date text between them.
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
                    // A fresh Calendar takes the selected time, so the caller's object is never
                    // changed; the callback receives this copy.
                    time = selectedDate.time
                    // Calendar.add on MONTH clamps the day when needed: the 31st stepped into a
                    // 30-day month lands on the 30th. An unknown tab adds nothing and reports an
                    // unchanged copy.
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
            // IconButton already blocks taps when disabled; the 0.3 alpha only shows that state.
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
                    // Mirrors the previous button; canGoNext keeps it from moving past the current
                    // day, week or month.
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
        // The dialog is composed only while showDatePicker is true, and the tab chooses which
        // picker appears.
        when (selectedTab) {
            "周" -> {
                // On confirm the week dialog calls onDateSelected and then onDismiss, so both
                // lambdas clear the flag; setting it twice leaves it false.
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
                    // Day picker: a grid of the selected month's days in which one tap both
                    // reports and closes.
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
                            // Year and month are read from the caller's Calendar so that a tapped
                            // day is rebuilt inside the same month.
                            val selectedYear = selectedDate.get(Calendar.YEAR)
                            val selectedMonth = selectedDate.get(Calendar.MONTH)

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Lists the selected month's days, newest first, and stops at
                                // today in the current month.
                                val isCurrentMonth = selectedYear == today.get(Calendar.YEAR) && selectedMonth == today.get(Calendar.MONTH)
                                // Example: in the current month with today being the 15th, days
                                // run 15 down to 1. For an earlier month of 30 days they run 30
                                // down to 1. getActualMaximum accounts for month length and leap
                                // years.
                                val lastDay = if (isCurrentMonth) today.get(Calendar.DAY_OF_MONTH) else selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                                val days = (1..lastDay).reversed().toList()

                                // Adaptive columns fit as many 36dp slots as the card width
                                // allows, and each slot holds a 32dp box.
                                LazyVerticalGrid(
                                    columns = GridCells.Adaptive(minSize = 36.dp),
                                    contentPadding = PaddingValues(8.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // Items are addressed by index into the newest-first days
                                    // list.
                                    items(days.size) { index ->
                                        val day = days[index]
                                        // Comparing the day number alone is enough, because the
                                        // grid only lists days of selectedDate's own year and
                                        // month.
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
                                                    // Every listed day exists in the month, so
                                                    // nothing rolls over.
                                                    val newDate = Calendar.getInstance().apply {
                                                        set(selectedYear, selectedMonth, day)
                                                    }
                                                    // The pick is reported, and the dialog closes in the
                                                    // same click; whether the date is stored is up to
                                                    // the parent.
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
                                // Cancel only closes the dialog; selectedDate stays as it was.
                                Text(
                                    text = "取消",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp, vertical = 8.dp)
                                        .clickable { showDatePicker = false }
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // Confirm also only closes the dialog. A new date is reported only
                                // by tapping a day cell, so confirming without a tap keeps the
                                // current date.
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
                    // Month picker: a grid of every month from the start of 2023 through the
                    // current month, newest first, so future months cannot be chosen.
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
                            // startMonth is 0-based like Calendar.MONTH, so the formula subtracts
                            // it directly. With today in startYear at month index 4, the count is
                            // 0 * 12 + 4 - 0 + 1 = 5 months, January through May inclusive.
                            val startMonth = 0 // January (0-based)

                            // One (year, 0-based month) pair per month up to the current month.
                            val monthCount = (today.get(Calendar.YEAR) - startYear) * 12 + today.get(Calendar.MONTH) - startMonth + 1
                            // Month i counts from the start month: year = startYear + i / 12,
                            // month = i % 12. For example, i = 13 gives startYear + 1 with month
                            // index 1, shown as 2月.
                            for (i in 0 until monthCount) {
                                months.add(Pair(startYear + (startMonth + i) / 12, (startMonth + i) % 12))
                            }

                            // year * 100 + month ranks any later year above every month (0..11) of
                            // an earlier year. Sorting descending therefore turns the ascending
                            // list newest first.
                            val newestFirstMonths = months.sortedByDescending { it.first * 100 + it.second }

                            // 计算视图中应该显示的月份项
                            val selectedYear = selectedDate.get(Calendar.YEAR)
                            // Used only to highlight the cell that matches the caller's current
                            // month.
                            val selectedMonth = selectedDate.get(Calendar.MONTH)


                            // Six fixed columns in a 160dp-high grid show about two rows; older
                            // months scroll inside the grid.
                            LazyVerticalGrid(
                                // 每行显示6个月
                                columns = GridCells.Fixed(6),
                                contentPadding = PaddingValues(8.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                modifier = Modifier.height(160.dp) // 设置固定高度，显示两行
                            ) {
                                // Index 0 is the current month, so the newest months come first.
                                items(newestFirstMonths.size) { index ->
                                    val pair = newestFirstMonths[index]
                                    val year = pair.first
                                    val month = pair.second
                                    // Both year and month must match, because the same month
                                    // number appears once for each year in the list.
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
                                                // Starts from now and overwrites year, month and
                                                // day. Day 1 keeps the result inside the chosen
                                                // month whatever today's day is, and the current
                                                // time of day is kept.
                                                val newDate = Calendar.getInstance().apply {
                                                    set(Calendar.YEAR, year)
                                                    set(Calendar.MONTH, month)
                                                    set(Calendar.DAY_OF_MONTH, 1)
                                                }
                                                // Reports and closes in one tap, like the day grid.
                                                onDateSelected(newDate)
                                                showDatePicker = false
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // month + 1 turns the 0-based index into the shown month
                                        // number; the year is not printed on the cell.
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
                                // Closes without reporting anything.
                                Text(
                                    text = "取消",
                                    color = Color.White,
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp)
                                        .clickable { showDatePicker = false }
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // Like the day dialog, confirm only closes; picks are reported by
                                // tapping a month cell.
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

/**
 * 健康数据堆叠柱状图组件
 */
@Composable
fun HealthBarChart(
    data: List<HealthChartData>,
    selectedTab: String,
    onBarClick: (HealthChartData) -> Unit,
    modifier: Modifier = Modifier,
    showLabels: Boolean = false,
    labels: List<String> = emptyList(),
    legend: List<Pair<Color, String>> = emptyList(),
    title: String? = null,
    maxValue: Int? = null
) {
    // Empty input draws nothing, not even the title or legend. A day or week chart with one item
    // still yields all 24 or 7 slots below.
    if (data.isEmpty()) return

    // Puts the data into slots for each tab. finalMaxValue then takes the tallest stacked sum
    // across these slots unless maxValue is given, so all bars share one scale; the 1 covers
    // maxOfOrNull on an empty list.
    val chartData = when (selectedTab) {
        "日" -> generateHealthDayChartDataWithLabels(data)
        "周" -> generateHealthWeekChartDataWithLabels(data)
        "月" -> generateHealthMonthChartDataWithLabels(data)
        else -> data
    }

    // 使用传入的maxValue或者从数据计算
    val finalMaxValue = maxValue ?: (chartData.maxOfOrNull { healthData ->
        healthData.values.sum()
    } ?: 1)

    // Index into chartData of the last tapped bar, or null when no popup is wanted. It is not
    // keyed to the data, which is why the popup checks its range below.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }

    // The Box lets the popup dialog be composed beside the chart column.
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 标题
            if (title != null) {
                // The title is optional and adds its own 8dp bottom gap only when present.
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The legend row appears only for a non-empty legend; the same list also names the
            // series in the popup, matched by position.
            if (legend.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each Pair is split into color and label, and a 16dp gap is inserted only
                    // between items, not before the first.
                    legend.forEachIndexed { index, (color, label) ->
                        if (index > 0) {
                            Spacer(modifier = Modifier.width(16.dp))
                        }
                        // Reuses the same swatch-and-text item that the popup rows use.
                        HealthChartLegendItem(color = color, text = label)
                    }
                }
                // Keeps 16dp between the legend and the chart only when a legend is shown.
                Spacer(modifier = Modifier.height(16.dp))
            }

            // 图表容器：使用统一的maxValue决定bar高度
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 图表绘制区域
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Canvas 用于绘制网格线
                    Canvas(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // The canvas fills the 160dp-high plot box, so the lines span the full bar
                        // area.
                        val canvasWidth = size.width
                        val canvasHeight = size.height
                        // Four gaps mean five lines. With a 160dp canvas they sit at 160, 120, 80,
                        // 40 and 0dp from the top.
                        val gridLines = 4
                        
                        // 绘制水平网格线
                        // 从底部开始绘制：底部0%，然后依次上升，最上面100%
                        // 在Canvas坐标系统中，顶部y=0，底部y=canvasHeight
                        // 所以：0%在底部（y=canvasHeight），100%在顶部（y=0）
                        for (i in 0..gridLines) {
                            // i = 0 gives canvasHeight (the bottom line), and i = gridLines gives
                            // 0 (the top line).
                            val yPosition = canvasHeight - (i * canvasHeight / gridLines)
                            drawLine(
                                color = Black.copy(alpha = 0.2f),
                                start = androidx.compose.ui.geometry.Offset(0f, yPosition),
                                end = androidx.compose.ui.geometry.Offset(canvasWidth, yPosition),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                    }

                    // The bars are laid over the grid canvas in the same Box. Bottom alignment
                    // makes each bar column rest on the baseline and grow upward.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Every slot gets an equal weight, so 24 hourly slots are narrower than 7
                        // weekday slots while each drawn bar stays 8dp wide. onBarClick receives
                        // the untrimmed healthData, while the bar draws the trimmed copy.
                        chartData.forEachIndexed { index, healthData ->
                            HealthBar(
                                data = validateHealthChartData(healthData),
                                maxValue = finalMaxValue,
                                modifier = Modifier.weight(1f),
                                onClick = { selectedIndex = index; onBarClick(healthData) }
                            )
                        }
                    }
                }

                // 标签
                if (showLabels && labels.isNotEmpty()) {
                    // An optional 40dp column of axis labels to the right of the plot, shown only
                    // when showLabels is true and labels is non-empty.
                    Column(
                        modifier = Modifier
                            .width(40.dp)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The list is reversed so its first label sits at the bottom, beside the
                        // lowest grid line, and later labels climb upward.
                        labels.reversed().forEach { label ->
                            Text(
                                text = label,
                                modifier = Modifier.padding(start = 8.dp),
                                color = White.copy(alpha = 0.6f),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }

            // A fixed 12dp gap between the plot and the label row.
            Spacer(modifier = Modifier.height(12.dp))

            // 显示tab文本（周：对齐柱子）
            if (selectedTab == "周") {
                // Weekday labels use one equal-weight slot per bar, the same split as the bars
                // row, so each label centers under its bar.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Only slots with showLabel draw text, but every slot still takes its share of
                    // the width, so alignment holds.
                    chartData.forEach { healthData ->
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            if (healthData.showLabel) {
                                Text(
                                    text = healthData.label,
                                    color = Black.copy(alpha = 0.7f),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            } else {
                // 日/月：标签按 showLabel 绘制，每个标签跨左右相邻柱子居中
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    // HealthBarChartLabels(chartData) is called, and its result is invoked with
                    // this BoxWithConstraints scope, which carries the measured width.
                    HealthBarChartLabels(chartData)(this)
                }
            }
        }

        // 点击弹出对话框
        val idx = selectedIndex
        // idx copies the state into a local so the null and range checks hold for the reads below.
        // The range check covers an index left over after chartData shrank.
        if (idx != null && idx < chartData.size) {
            // Trimmed so HealthDialogContent can read colors[index] for every value it lists.
            val clicked = validateHealthChartData(chartData[idx])
            // Do not show popup if all series are zero
            if (clicked.values.sum() > 0) {
                // The legend is passed as values, so series names follow legend order.
                HealthDialog(
                    data = clicked,
                    onDismiss = { selectedIndex = null },
                    values = legend
                )
            }
        }
    }
}

/**
 * 年月滚轮：支持 [startYear] 到 [maxDate] 年之间选择年份，以及 01～12 月选择月份。
 *
 * @param modifier 外部布局约束
 * @param initialDate 初始日期；若超过 [maxDate]，将自动对齐到 [maxDate]
 * @param startYear 最小年份（含）
 * @param maxDate 最大可选日期（含），通常为“今天/当前日期”
 * @param colors 颜色配置
 * @param enabled 是否启用交互
 * @param onDateChanged 选择变更回调（回传被裁剪至 [maxDate] 以内的合法日期）
 */
@Composable
fun HealthYearMonthPicker(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    startYear: Int = 2023,
    maxDate: LocalDate = LocalDate.now(),
    onDateChanged: (LocalDate) -> Unit,
    itemHeight: Dp = 40.dp,
    visibleItems: Int = 5,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    colors: HealthYearMonthPickerColors = HealthYearMonthPickerDefaults.colors(),
    enabled: Boolean = false
) {
    // 保证初始日期不超过最大日期
    var selectedDate by remember { mutableStateOf(initialDate.coerceAtMost(maxDate)) }
    // Re-syncs the wheel's selection when the caller passes a new initialDate or maxDate; the
    // remember above only uses the first values.
    LaunchedEffect(initialDate, maxDate) {
        selectedDate = initialDate.coerceAtMost(maxDate)
    }

    // 将新日期裁剪到 maxDate 以内，保存并回调
    fun update(newDate: LocalDate) {
        // A date later than maxDate is replaced by maxDate itself, day included, before it is
        // stored and reported.
        val clamped = newDate.coerceAtMost(maxDate)
        selectedDate = clamped
        onDateChanged(clamped)
    }

    // 构造可选年与月列表：
    // - 年：从 [startYear] 至 [maxDate.year]
    // - 月：若所选年份等于最大年，仅允许 [1..maxDate.monthValue]
    val maxYear = maxDate.year
    // One string per year from startYear through maxDate's year; if startYear is later than that,
    // the range and the list are empty.
    val years = (startYear..maxYear).map { year -> year.toString() }
    // Only the final year is cut short. With maxDate in month 6 and that year selected, the wheel
    // lists 01..06, while other years list 01..12.
    val months = if (selectedDate.year == maxYear)
        (1..maxDate.monthValue).map { month -> month.toString().padStart(2, '0') }
    else
        (1..12).map { month -> month.toString().padStart(2, '0') }

    // The total height is itemHeight times visibleItems, 40dp x 5 = 200dp with defaults.
    // visibleItems / 2 is integer division, so the first line sits at 80dp and the second 1 + 38 +
    // 1 dp lower at 120dp, framing the third row.
    Box(modifier = modifier.height(itemHeight * visibleItems)) {
        // 视觉遮罩与分割线：中间两条线表示当前选中行
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 上半部分高度（让分割线在中心上方）
            Spacer(modifier = Modifier.height(itemHeight * (visibleItems / 2)))
            // 第一条分割线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.dividerColor)
            )
            // 中间透明区域（选中项区域）
            Spacer(modifier = Modifier.height(itemHeight - 2.dp))
            // 第二条分割线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.dividerColor)
            )
            // 下半部分撑满
            Spacer(modifier = Modifier.weight(1f))
        }

        // 前景年/月两列滚轮
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(0.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 年滚轮：若当前年不在 years 中（极端情况），默认选第一项
            val selectedYear = selectedDate.year.toString()
            // indexOf gives -1 for a missing year, and coerceAtLeast turns that into the first
            // year.
            val yearIndex = years.indexOf(selectedYear).coerceAtLeast(0)

            // The lambda reads selectedDate through its state, so it sees the latest value even
            // though it is remembered across recompositions.
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = years,
                initialIndex = yearIndex,
                visibleItemsCount = visibleItems,
                itemHeight = itemHeight,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                dividerColor = colors.dividerColor,
                onValueChange = remember(years, maxYear, maxDate, onDateChanged) {
                    { index ->
                        val target = years[index].toInt()
                        // 切换年后：若超过最大日期（通常跨到最大年份后），自动裁剪到 maxDate
                        val newDate = selectedDate.withYear(target)
                        // withYear keeps month and day, except that Feb 29 moved into a non-leap
                        // year becomes Feb 28. A month past maxDate in maxDate's year is then
                        // pulled back to maxDate by update.
                        update(newDate)
                    }
                }
            )

            // 月滚轮：当所选年份为最大年时，只显示到 maxMonth（避免选择未来月份）
            key(selectedDate.year) {
                // key(selectedDate.year) rebuilds this wheel when the year changes, so
                // initialIndex is applied again against the new months list. coerceIn keeps the
                // index valid when the list is shorter: a monthValue of 9 against six entries
                // gives index 5.
                val currentMonth = (selectedDate.monthValue - 1)
                    .coerceIn(0, months.size - 1)

                // The items are the zero-padded month strings, so they parse back to month numbers
                // with toInt.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = months,
                    initialIndex = currentMonth,
                    visibleItemsCount = visibleItems,
                    itemHeight = itemHeight,
                    textStyle = textStyle,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    dividerColor = colors.dividerColor,
                    onValueChange = remember(months, maxDate, onDateChanged) {
                        { index ->
                            val targetMonth = months[index].toInt()
                            // 切换月后：若超过最大日期，自动裁剪到 maxDate
                            val newDate = selectedDate.withMonth(targetMonth)
                            // withMonth keeps the day when it is valid and otherwise moves to the
                            // month's last day, so the 31st moved into a 30-day month becomes the
                            // 30th; update then clamps the result to maxDate.
                            update(newDate)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Allows a user to choose a week and then uses that choice for the next action.
 */
@Composable
fun HealthWeekPickerDialog(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    onDismiss: () -> Unit
) {
            // Built once per dialog composition, from the first week of 2023 up to the current
            // week, instead of on every recomposition.
            val weekOptions = remember { generateWeekOptions() }

    // 查找选中日期对应的选项索引
    val initialIndex = remember(selectedDate) {
                // Index of selectedDate's week in the newest-first list, or 0, the current week,
                // when no option matches.
                findSelectedWeekIndex(weekOptions, selectedDate)
            }

    // Holds the highlighted row until confirm. It is seeded from initialIndex only on first
    // composition, so a later selectedDate change while the dialog is open does not move it.
    var tempSelectedIndex by remember { mutableStateOf(initialIndex) }

            // Tapping outside the card calls onDismiss, the same as cancel.
            Dialog(onDismissRequest = onDismiss) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A))
                ) {
            // The list and buttons get the options, the highlighted index and the callbacks; the
            // chosen week is turned back into a Calendar only on confirm.
            WeekPickerDialogContent(
                weekOptions = weekOptions,
                tempSelectedIndex = tempSelectedIndex,
                onSelectedIndexChange = { tempSelectedIndex = it },
                onDismiss = onDismiss,
                onDateSelected = onDateSelected
            )
                }
            }
        }

/**
 * Lists every Monday-to-Sunday week from the one holding the first day of 2023 through the week
 * holding now, newest first. Each week is a pair of a start label with the year and an end label
 * without it.
 */
private fun generateWeekOptions(): List<Pair<String, String>> {
            val options = mutableListOf<Pair<String, String>>()
            // The start label includes the year. findSelectedWeekIndex and WeekPickerDialogContent
            // use the same pattern to match and parse it.
            val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
            val monthDayFormat = SimpleDateFormat("M月d日", Locale.getDefault())

            // 从2023年1月1日开始
    val startCalendar = Calendar.getInstance().apply {
                set(2023, Calendar.JANUARY, 1)
        val dayOfWeekValue = get(Calendar.DAY_OF_WEEK)
                // Sunday (1) steps back 6 days, and other days step back d - 2, for example
                // Thursday 5 steps back 3. This gives the same Monday as (d + 5) % 7 in the date
                // header.
                val daysToSubtract = if (dayOfWeekValue == Calendar.SUNDAY) 6 else dayOfWeekValue - 2
                add(Calendar.DAY_OF_YEAR, -daysToSubtract)
            }
            // The end is the current moment, so the week that contains today is still included.
            val endCalendar = Calendar.getInstance()

            // Date values are compared with compareTo; the loop stops once a week's Monday is
            // later than now.
            while (startCalendar.time <= endCalendar.time) {
        // start and end are separate copies, so formatting them never moves the loop cursor.
        val start = Calendar.getInstance().apply { time = startCalendar.time }
        val end = Calendar.getInstance().apply {
                    time = startCalendar.time
                    // Six days after the Monday is that week's Sunday.
                    add(Calendar.DAY_OF_WEEK, 6)
                }
        val startDate = yearMonthFormat.format(start.time)
        val endDate = monthDayFormat.format(end.time)
                options.add(Pair(startDate, endDate))
                // Adding one WEEK_OF_YEAR moves the cursor exactly seven days, across year
                // boundaries as well.
                startCalendar.add(Calendar.WEEK_OF_YEAR, 1)
            }
            // Reversed so the current week is at index 0, the fallback index used elsewhere.
            return options.reversed()
        }

/**
 * Finds selectedDate's week by rebuilding the same two label strings and comparing text. Both
 * functions must keep the same formats and Monday rule for a match, and no match yields 0.
 */
private fun findSelectedWeekIndex(
    weekOptions: List<Pair<String, String>>,
    selectedDate: Calendar
            ): Int {
        val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
        val monthDayFormat = SimpleDateFormat("M月d日", Locale.getDefault())
        val selectedCalendar = Calendar.getInstance().apply {
            time = selectedDate.time
        val dayOfWeekValue = get(Calendar.DAY_OF_WEEK)
        // The same Sunday-goes-back-six rule as generateWeekOptions, so both compute the same
        // Monday.
        val daysToSubtract = if (dayOfWeekValue == Calendar.SUNDAY) 6 else dayOfWeekValue - 2
            add(Calendar.DAY_OF_YEAR, -daysToSubtract)
        }
        val selectedEndCalendar = Calendar.getInstance().apply {
            time = selectedCalendar.time
            add(Calendar.DAY_OF_WEEK, 6)
        }
        val selectedStartDate = yearMonthFormat.format(selectedCalendar.time)
        val selectedEndDate = monthDayFormat.format(selectedEndCalendar.time)
        // Both the start and end labels must match; the first equal pair wins.
        val index = weekOptions.indexOfFirst { pair ->
        pair.first == selectedStartDate && pair.second == selectedEndDate
    }
        // 0 selects the newest week when selectedDate falls outside the listed range.
        return if (index >= 0) index else 0
    }

/**
 * Draws the scrollable week list and the cancel and confirm buttons. The highlighted index is
 * owned by the caller and changed only through onSelectedIndexChange.
 */
@Composable
private fun WeekPickerDialogContent(
    weekOptions: List<Pair<String, String>>,
    tempSelectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    onDismiss: () -> Unit,
    onDateSelected: (Calendar) -> Unit
) {
    // Same pattern as option.first, so parsing returns that week's Monday at midnight.
    val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
    Column(modifier = Modifier.padding(16.dp)) {
        // weight(1f, fill = false) lets the list shrink to fit and scroll when long, so the button
        // row stays visible in the dialog.
        LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
            // A tap only moves the highlight; nothing is reported until confirm.
            itemsIndexed(weekOptions) { index, option ->
                Text(
                    text = "${option.first} - ${option.second}",
                    color = if (index == tempSelectedIndex) Color.White else Color.Gray,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectedIndexChange(index) }
                        .padding(vertical = 12.dp)
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel reports nothing and closes.
            TextButton(onClick = onDismiss) { Text("取消") }
            // getOrNull covers an empty list, and parse may return null; in both cases nothing is
            // reported, but onDismiss still runs.
            TextButton(onClick = {
                // 将所选周的起始日期转换为 Calendar
                weekOptions.getOrNull(tempSelectedIndex)?.let { option ->
                    yearMonthFormat.parse(option.first)?.let { date ->
                        onDateSelected(Calendar.getInstance().apply { time = date })
                    }
                }
                onDismiss()
            }) { Text("确定") }
        }
    }
}

/**
 * Draws one 8dp-wide bar whose height follows its total against the shared maximum, stacking the
 * positive values from the bottom in their colors.
 */
@Composable
private fun HealthBar(
    data: HealthChartData,
    maxValue: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Height and segment shares use the sum of the values.
    val total = data.values.sum()
    val barHeight = if (total > 0) {
        // The height is total / maxValue of 120dp, leaving headroom in the 160dp plot. Total 30
        // with maxValue 60 gives 60dp; total 1 with maxValue 100 gives 1.2dp, raised to the 4dp
        // floor.
        val proportionalHeight = (total.toFloat() / maxValue * 120).dp
        proportionalHeight.coerceAtLeast(4.dp)
    } else {
        // A zero or negative total still draws an empty 4dp box, which can be tapped.
        4.dp
    }
    
    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This box is both the drawn bar and the tap target.
        Box(
            modifier = Modifier
                .width(8.dp)
                .height(barHeight)
                .clickable { onClick() },
            contentAlignment = Alignment.TopStart
        ) {
            // Segments are drawn only when there is something to divide, so the share below never
            // divides by zero.
            if (total > 0) {
                // Fixed height stacked bar
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val barWidth = size.width
                    val fixedBarHeight = size.height
                    var currentY = fixedBarHeight // Start from the bottom (Canvas Y=0 is top)
                    val totalValue = total
                    
                    // Ensure we don't go out of bounds for colors and values arrays
                    val maxSegments = minOf(data.values.size, data.colors.size)
                    
                    // Only indexes that have both a value and a color are drawn.
                    data.values.take(maxSegments).forEachIndexed { index, value ->
                        if (value > 0 && index < data.colors.size && index < data.values.size) {
                            // Each segment gets its share of the bar height. Values [30, 10] on a
                            // 60dp box give 45dp, then 15dp; the first sits at the bottom and the
                            // second on top. Zero and negative values are skipped.
                            val segmentHeight = (value.toFloat() / totalValue) * fixedBarHeight
                            currentY -= segmentHeight // Move up for each segment (stack from bottom)
                            
                            drawRect(
                                color = data.colors[index],
                                topLeft = Offset(0f, currentY),
                                size = Size(barWidth, segmentHeight)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one bar's breakdown in a modal card; tapping outside calls onDismiss, which clears
 * selectedIndex in the chart.
 */
@Composable
private fun HealthDialog(
    data: HealthChartData,
    onDismiss: () -> Unit,
    values: List<Pair<Color, String>> = emptyList()
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // The content is split out so the card styling stays here.
            HealthDialogContent(data = data, values = values)
        }
    }
}

/**
 * 柱子详情：标签，然后每个系列的图例色块、名称和时长
 */
@Composable
private fun HealthDialogContent(
    data: HealthChartData,
    values: List<Pair<Color, String>>
) {
    // One row per value, in series order, under the bar's label.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = data.label,
            color = White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Series without a legend entry fall back to the bar's own colour and an empty name.
        data.values.forEachIndexed { index, value ->
            val (color, name) = values.getOrNull(index) ?: (data.colors[index] to "")
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The value is formatted with the default time key, so it is read as seconds.
                HealthChartLegendItem(color = color, text = name)
                Text(
                    text = formatHealthValue(value),
                    color = White,
                    fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * 健康图表图例项
 */
@Composable
private fun HealthChartLegendItem(
    color: Color,
    text: String
) {
    // A 12x8dp rounded swatch followed by the name; it is used by both the chart legend and the
    // popup rows.
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(12.dp)
                .height(8.dp)
                .background(
                    color = color,
                    shape = RoundedCornerShape(2.dp)
                )
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = text,
            color = White.copy(alpha = 0.8f),
            fontSize = 12.sp
        )
    }
}


/**
 * 格式化健康数据值
 */
private fun formatHealthValue(value: Int, key: String = "time"): String {
    // Under the default key the value is seconds: 5400 shows 1 hour and 30 minutes with 时 and 分,
    // and 2700 shows 45分钟. Leftover seconds are dropped by integer division; other keys print the
    // raw number with a unit or alone.
    return when (key) {
        "steps" -> "${value}步"
        "count" -> "${value}次"
        "time" -> {
            // 3600 and 60 turn seconds into whole hours and the remaining whole minutes.
            val hours = value / 3600
            val minutes = (value % 3600) / 60
            if (hours > 0) {
                "${hours}时${minutes}分"
            } else {
                "${minutes}分钟"
            }
        }
        else -> value.toString()
    }
}

/**
 * 验证和修复健康图表数据
 */
private fun validateHealthChartData(data: HealthChartData): HealthChartData {
    // Pairs values with colors by position; any extra entries on the longer side are dropped.
    val valuesSize = data.values.size
    val colorsSize = data.colors.size
    val targetSize = minOf(valuesSize, colorsSize)
    
    // Example: 3 values with 2 colors keep the first 2 of each. If either list is empty, both
    // become empty.
    return if (targetSize > 0) {
        data.copy(
            values = data.values.take(targetSize),
            colors = data.colors.take(targetSize)
        )
    } else {
        data.copy(
            values = emptyList(),
            colors = emptyList()
        )
    }
}

/**
 * 生成日模式数据（24小时，每小时一个数据点）
 */
private fun generateHealthDayChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    // Slot labels 00:00 through 23:00; input items must use these exact strings to land in a slot.
    val hourLabels = (0..23).map { hour ->
        String.format("%02d:00", hour)
    }
    
    // Each hour takes the first input item with a matching label, and unmatched hours get empty
    // lists. showLabel on every third hour gives 8 labels: 00, 03 and so on up to 21.
    return hourLabels.mapIndexed { hour, label ->
        val hourData = originalData.find { it.label == label }
        // A missing hour yields empty values, which HealthBar draws as its 4dp empty box.
        val safeValues = hourData?.values ?: emptyList()
        val safeColors = hourData?.colors ?: emptyList()
        HealthChartData(
            label = label,
            values = safeValues,
            colors = safeColors,
            key = hourData?.key ?: "",
            showLabel = hour % 3 == 0
        )
    }
}

/**
 * 生成周模式数据（7天，每天一个数据点）
 */
private fun generateHealthWeekChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    // The seven slots run Monday to Sunday; input items are matched by these exact label strings.
    val weekdays = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    
    // The output order is fixed by this list, not by the input order, and duplicate labels resolve
    // to the first match.
    return weekdays.map { weekday ->
        val dayData = originalData.find { it.label == weekday }
        val safeValues = dayData?.values ?: emptyList()
        val safeColors = dayData?.colors ?: emptyList()
        HealthChartData(
            label = weekday,
            values = safeValues,
            colors = safeColors,
            key = dayData?.key ?: "",
            showLabel = true
        )
    }
}

/**
 * 生成月模式数据（显示实际日期）
 */
private fun generateHealthMonthChartDataWithLabels(originalData: List<HealthChartData>): List<HealthChartData> {
    // Month data keeps the input's order, count and labels; only showLabel is recomputed, on
    // indexes 0, 3, 6 and so on.
    return originalData.mapIndexed { index, data ->
        val safeValues = data.values
        val safeColors = data.colors
        // A new HealthChartData is built so any showLabel in the input is replaced.
        HealthChartData(
            label = data.label,
            values = safeValues,
            colors = safeColors,
            key = data.key,
            showLabel = index == 0 || index % 3 == 0
        )
    }
}
