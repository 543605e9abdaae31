package com.privorix.ringvo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Allows a user to choose a week and then uses that choice for the next action.
 */
@Composable
fun HealthWeekPickerDialog(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    onDismiss: () -> Unit
) {
            val weekOptions = remember { generateWeekOptions() }

    // 查找选中日期对应的选项索引
    val initialIndex = remember(selectedDate) {
                findSelectedWeekIndex(weekOptions, selectedDate)
            }

    // This holds the pending choice. It reaches the caller only through the confirm button.
    var tempSelectedIndex by remember { mutableStateOf(initialIndex) }

            Dialog(onDismissRequest = onDismiss) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A))
                ) {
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

private fun generateWeekOptions(): List<Pair<String, String>> {
            val options = mutableListOf<Pair<String, String>>()
            val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
            val monthDayFormat = SimpleDateFormat("M月d日", Locale.getDefault())

            // 从2023年1月1日开始
    val startCalendar = Calendar.getInstance().apply {
                set(2023, Calendar.JANUARY, 1)
        val dayOfWeekValue = get(Calendar.DAY_OF_WEEK)
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this steps back to the
                // Monday of the week. Sunday steps back 6 days and Wednesday (4) steps back 2.
                // 2023-01-01 is a Sunday, so the first week starts on 2022-12-26.
                val daysToSubtract = if (dayOfWeekValue == Calendar.SUNDAY) 6 else dayOfWeekValue - 2
                add(Calendar.DAY_OF_YEAR, -daysToSubtract)
            }
            val endCalendar = Calendar.getInstance()

            // The current week is always included, since its Monday is not after now.
            while (startCalendar.time <= endCalendar.time) {
        val start = Calendar.getInstance().apply { time = startCalendar.time }
        val end = Calendar.getInstance().apply {
                    time = startCalendar.time
                    add(Calendar.DAY_OF_WEEK, 6)
                }
        val startDate = yearMonthFormat.format(start.time)
        // The end date carries no year. A week that crosses the new year reads "2022年12月26日 -
        // 1月1日".
        val endDate = monthDayFormat.format(end.time)
                options.add(Pair(startDate, endDate))
                startCalendar.add(Calendar.WEEK_OF_YEAR, 1)
            }
            // Newest week first, so index 0 is the current week. findSelectedWeekIndex falls back
            // to that index.
            return options.reversed()
        }

private fun findSelectedWeekIndex(
    weekOptions: List<Pair<String, String>>,
    selectedDate: Calendar
            ): Int {
        // These patterns must match generateWeekOptions exactly, because weeks are matched by
        // their formatted strings.
        val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
        val monthDayFormat = SimpleDateFormat("M月d日", Locale.getDefault())
        val selectedCalendar = Calendar.getInstance().apply {
            time = selectedDate.time
        val dayOfWeekValue = get(Calendar.DAY_OF_WEEK)
        val daysToSubtract = if (dayOfWeekValue == Calendar.SUNDAY) 6 else dayOfWeekValue - 2
            add(Calendar.DAY_OF_YEAR, -daysToSubtract)
        }
        val selectedEndCalendar = Calendar.getInstance().apply {
            time = selectedCalendar.time
            add(Calendar.DAY_OF_WEEK, 6)
        }
        val selectedStartDate = yearMonthFormat.format(selectedCalendar.time)
        val selectedEndDate = monthDayFormat.format(selectedEndCalendar.time)
        val index = weekOptions.indexOfFirst { pair ->
        pair.first == selectedStartDate && pair.second == selectedEndDate
    }
        // A date outside the generated range selects the newest week instead of failing.
        return if (index >= 0) index else 0
    }

@Composable
private fun WeekPickerDialogContent(
    weekOptions: List<Pair<String, String>>,
    tempSelectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    onDismiss: () -> Unit,
    onDateSelected: (Calendar) -> Unit
) {
    // This must be the same pattern used for option.first, or parsing returns no date.
    val yearMonthFormat = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
    Column(modifier = Modifier.padding(16.dp)) {
        // fill = false lets a short list shrink, and a long list leaves room for the button row.
        LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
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
            TextButton(onClick = onDismiss) { Text("取消") }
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
