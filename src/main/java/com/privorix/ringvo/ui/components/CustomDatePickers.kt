package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.privorix.ringvo.ui.components.picker.WheelPicker
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun WeekPickerDialog(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    onDismiss: () -> Unit
) {
    // Not keyed on selectedDate, so the list is built once while the dialog is shown. A new
    // selectedDate only re-picks the index below.
    val weekOptions = remember {
        generateWeekOptions(selectedDate)
    }

    val selectedIndex = remember(selectedDate) {
        mutableStateOf(
            weekOptions.indexOfFirst { isSameWeek(it.startDate, selectedDate) }
                .coerceAtLeast(0)
        )
    }

    Dialog(onDismissRequest = onDismiss) {
        // Reads selectedIndex.value when clicked, not when remembered, so the latest wheel
        // position is reported before the dialog closes.
        val onConfirm = remember(onDateSelected, weekOptions, selectedIndex, onDismiss) {
            {
                val selectedWeek = weekOptions[selectedIndex.value]
                onDateSelected(selectedWeek.startDate)
                onDismiss()
            }
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF1A1A1A)
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                Text(
                    text = "选择周",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = white,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                val items = weekOptions.map { it.displayText }

                // Keyed on the state holder, so the same lambda is passed to WheelPicker across
                // recompositions.
                val onIndexChange = remember(selectedIndex) {
                    { index: Int ->
                        selectedIndex.value = index
                    }
                }

                WheelPicker(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    items = items,
                    initialIndex = selectedIndex.value,
                    visibleItemsCount = 5,
                    itemHeight = 40.dp,
                    textStyle = MaterialTheme.typography.bodyMedium,
                    selectedTextColor = buttonEnabled,
                    unselectedTextColor = white.copy(alpha = 0.7f),
                    showDivider = true,
                    dividerColor = buttonEnabled.copy(alpha = 0.3f),
                    onValueChange = onIndexChange
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("取消")
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    TextButton(onClick = onConfirm) {
                        Text("确定")
                    }
                }
            }
        }
    }
}

@Composable
fun MonthPickerDialog(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    onDismiss: () -> Unit
) {
    val monthOptions = remember {
        generateMonthOptions(selectedDate)
    }

    val selectedIndex = remember(selectedDate) {
        mutableStateOf(
            monthOptions.indexOfFirst { isSameMonth(it, selectedDate) }
                .coerceAtLeast(0)
        )
    }

    Dialog(onDismissRequest = onDismiss) {
        val onConfirm = remember(onDateSelected, monthOptions, selectedIndex, onDismiss) {
            {
                val selectedMonth = monthOptions[selectedIndex.value]
                onDateSelected(selectedMonth)
                onDismiss()
            }
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF1A1A1A)
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                Text(
                    text = "选择月份",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = white,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                // Same pattern as the week labels; the label text follows the default locale.
                val items = monthOptions.map { monthData ->
                    SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(monthData.time)
                }

                val onIndexChange = remember(selectedIndex) {
                    { index: Int ->
                        selectedIndex.value = index
                    }
                }

                WheelPicker(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    items = items,
                    initialIndex = selectedIndex.value,
                    visibleItemsCount = 5,
                    itemHeight = 40.dp,
                    textStyle = MaterialTheme.typography.bodyMedium,
                    selectedTextColor = buttonEnabled,
                    unselectedTextColor = white.copy(alpha = 0.7f),
                    showDivider = true,
                    dividerColor = buttonEnabled.copy(alpha = 0.3f),
                    onValueChange = onIndexChange
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("取消")
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    TextButton(onClick = onConfirm) {
                        Text("确定")
                    }
                }
            }
        }
    }
}

private fun generateWeekOptions(currentDate: Calendar): List<WeekData> {
    val weeks = mutableListOf<WeekData>()
    val calendar = Calendar.getInstance()

    val startYear = 2023

    val startDate = Calendar.getInstance()
    startDate.set(startYear, 0, 1)

    // 当前日期所在周的周一
    val currentWeekStart = Calendar.getInstance()
    currentWeekStart.time = currentDate.time
    // Which Monday this lands on depends on the calendar's first day of week. Where weeks start on
    // Sunday, a Sunday moves forward to the next Monday rather than back.
    currentWeekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    // 起始日期所在周的周一
    val startOfWeek = Calendar.getInstance()
    startOfWeek.time = startDate.time
    startOfWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    // Whole-week count between the two Mondays, plus one so the current week is included. Example:
    // 2022-12-26 to 2023-01-09 is 14 days, so 14 / 7 = 2, giving 3 entries. Both values keep their
    // own time of day, and integer division truncates any leftover.
    val weeksToShow = ((currentWeekStart.timeInMillis - startOfWeek.timeInMillis) / (7 * 24 * 60 * 60 * 1000)).toInt() + 1

    for (i in 0 until weeksToShow) {
        calendar.time = startOfWeek.time
        // Adds i whole weeks to the first Monday. The Monday reset that follows keeps each entry
        // on its week start.
        calendar.add(Calendar.WEEK_OF_YEAR, i)

        val weekStart = Calendar.getInstance()
        weekStart.time = calendar.time
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

        val weekEnd = Calendar.getInstance()
        weekEnd.time = weekStart.time
        // Six days after the Monday. The end date is shown without a year, even when the week
        // crosses into January.
        weekEnd.add(Calendar.DAY_OF_WEEK, 6)

        val displayText = "${SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(weekStart.time)} - ${SimpleDateFormat("M月d日", Locale.getDefault()).format(weekEnd.time)}"
        
        weeks.add(WeekData(weekStart, weekEnd, displayText))
    }

    // Newest first, so index 0 is the current week and the wheel opens at the top.
    return weeks.sortedByDescending { it.startDate.timeInMillis }
}

private fun generateMonthOptions(currentDate: Calendar): List<Calendar> {
    val months = mutableListOf<Calendar>()
    val calendar = Calendar.getInstance()

    // 从2023年开始
    val startYear = 2023
    calendar.set(startYear, 0, 1)
    
    val startOfYear = Calendar.getInstance().apply { time = calendar.time }

    val currentYear = currentDate.get(Calendar.YEAR)
    val currentMonth = currentDate.get(Calendar.MONTH) // 0-based
    val endYear = currentYear

    // 计算需要显示的月份数量：从2023年1月到当前月份
    val monthsToShow = (endYear - startYear) * 12 + currentMonth + 1  // +1 包含当前月份

    for (i in 0 until monthsToShow) {
        // Each offset is applied from January 2023 rather than from the previous entry, so month
        // lengths never accumulate.
        calendar.time = startOfYear.time
        calendar.add(Calendar.MONTH, i)
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // Copies the instance because calendar is reused on every pass. Only year and month
        // matter; the time of day comes from getInstance.
        months.add(Calendar.getInstance().apply { time = calendar.time })
    }

    // 按降序排列，最新的月份在最上面
    return months.sortedByDescending { it.timeInMillis }
}

private fun isSameWeek(date1: Calendar, date2: Calendar): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = date1.time
    cal1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    val cal2 = Calendar.getInstance()
    cal2.time = date2.time
    cal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    // Both sides are moved to Monday first, so any two days in the same week compare equal.
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)
}

private fun isSameMonth(date1: Calendar, date2: Calendar): Boolean {
    // Day of month and time are ignored, so any date in the month matches its first-day entry.
    return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
            date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
}
