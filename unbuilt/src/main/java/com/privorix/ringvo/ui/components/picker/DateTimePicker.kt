/*
 * Builds a row of six scrolling wheels for year, month, day, hour, minute and second, each
 * followed by a fixed-width Chinese unit label, and reports the combined LocalDateTime. One
 * remembered MutableState holds the selection: every wheel reads its starting index from it and
 * writes back through updateDateTime, which also fires onDateTimeChanged. Year and month changes
 * keep the day within the new month's length, and the day wheel is rebuilt when the day count
 * changes.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime

/**
 * The time argument seeds the internal state. After that the state follows the wheels until a
 * different time is passed in. If startYear is greater than endYear, the year list is empty and
 * indexOf's -1 is coerced to index 0.
 */
@Composable
fun DateTimePicker(
    modifier: Modifier = Modifier,
    // 初始时间
    time: LocalDateTime = LocalDateTime.now(),
    // 年份范围
    startYear: Int = 1900,
    endYear: Int = 2100,
    // 选择回调
    onDateTimeChanged: (LocalDateTime) -> Unit,
    // 外观参数
    itemHeight: Dp = 40.dp,
    visibleItemCount: Int = 5,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    colors: DateTimePickerColors = DateTimePickerDefaults.colors()
) {
    // 内部状态管理选中的时间
    val state = remember { mutableStateOf(time) }
    
    // 当传入的time参数变化时，更新内部状态
    LaunchedEffect(time) {
        // Runs on first composition and again whenever time differs from the previous key. It
        // replaces any wheel selection with the caller's value without calling onDateTimeChanged.
        state.value = time
    }
    
    // 时间数据
    val years = (startYear..endYear).map { "$it" }
    // Labels are zero-padded to two digits, so 7 becomes "07". The handlers parse them back with
    // toInt, so each label's number is its index plus the field's first value.
    val months = (1..12).map { "${it.toString().padStart(2, '0')}" }
    val hours = (0..23).map { "${it.toString().padStart(2, '0')}" }
    val minutes = (0..59).map { "${it.toString().padStart(2, '0')}" }
    val seconds = (0..59).map { "${it.toString().padStart(2, '0')}" }
    
    // 动态日期列表（根据年月变化）
    val daysInMonth = state.value.toLocalDate().lengthOfMonth()
    // Recomputed on each recomposition from the current state, so it follows the selected year and
    // month: February 2024 gives 29 entries and February 2023 gives 28.
    val days = (1..daysInMonth).map { "${it.toString().padStart(2, '0')}" }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 年份选择器
        WheelPicker(
            modifier = Modifier.weight(1.5f),
            items = years,
            initialIndex = years.indexOf("${state.value.year}").coerceAtLeast(0),
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            textStyle = style,
            textColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor
        ) { index ->
            // 切换年份时，日期不超过新年份当月的最大天数
            val newYear = years[index].toInt()
            // The day is read before withYear is applied. java.time's withYear already moves 29
            // February to the 28th in a non-leap year, and the comparison below caps the day at
            // maxDay, so 2024-02-29 moved to 2023 becomes 2023-02-28.
            val day = state.value.dayOfMonth
            var newDate = state.value.withYear(newYear)
            val maxDay = newDate.toLocalDate().lengthOfMonth()
            if (day > maxDay) {
                newDate = newDate.withDayOfMonth(maxDay)
            }
            updateDateTime(onDateTimeChanged, state, newDate)
        }

        Text(
            text = "年",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )

        // 月份选择器
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = months,
            initialIndex = state.value.monthValue - 1,
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            textStyle = style,
            textColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor
        ) { index ->
            val newMonth = months[index].toInt()
            val day = state.value.dayOfMonth
            // This applies the same capping as the year wheel: 31 January moved to month 4 becomes
            // 30 April.
            var newDate = state.value.withMonth(newMonth)
            val maxDay = newDate.toLocalDate().lengthOfMonth()
            if (day > maxDay) {
                newDate = newDate.withDayOfMonth(maxDay)
            }
            updateDateTime(onDateTimeChanged, state, newDate)
        }

        Text(
            text = "月",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )

        // 日期选择器（天数变化时重建）
        key(days.size) {
            // The enclosing key(days.size) discards and recreates this wheel when the month length
            // changes, so initialIndex is applied again against the new list. coerceIn keeps that
            // index between 0 and days.size - 1, so day 31 against 30 entries becomes index 29.
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = days,
                initialIndex = (state.value.dayOfMonth - 1).coerceIn(0, days.size - 1),
                visibleItemCount = visibleItemCount,
                itemHeight = itemHeight,
                textStyle = style,
                textColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor
            ) { index ->
                val newDay = days[index].toInt()
                // Day labels come from the current month's list, so withDayOfMonth always receives
                // a day that is valid for the state's year and month.
                val newDate = state.value.withDayOfMonth(newDay)
                updateDateTime(onDateTimeChanged, state, newDate)
            }
        }

        Text(
            text = "日",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )

        // 小时选择器
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = hours,
            initialIndex = state.value.hour,
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            textStyle = style,
            textColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor
        ) { index ->
            val newHour = hours[index].toInt()
            // The hour, minute and second wheels use the field value itself as initialIndex,
            // because their lists start at zero. Only the hour changes here.
            val newSecond = state.value.withHour(newHour)
            updateDateTime(onDateTimeChanged, state, newSecond)
        }

        Text(
            text = "时",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )

        // 分钟选择器
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = minutes,
            initialIndex = state.value.minute,
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            textStyle = style,
            textColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor
        ) { index ->
            val newMinute = minutes[index].toInt()
            val newDate = state.value.withMinute(newMinute)
            updateDateTime(onDateTimeChanged, state, newDate)
        }

        Text(
            text = "分",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )

        // 秒选择器
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = seconds,
            initialIndex = state.value.second,
            visibleItemCount = visibleItemCount,
            itemHeight = itemHeight,
            textStyle = style,
            textColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor
        ) { index ->
            val newSecond = seconds[index].toInt()
            val newSecondTime = state.value.withSecond(newSecond)
            updateDateTime(onDateTimeChanged, state, newSecondTime)
        }

        Text(
            text = "秒",
            modifier = Modifier.width(25.dp),
            color = colors.unselectedTextColor,
            style = style
        )
    }
}

// 辅助函数：更新时间并回调
private fun updateDateTime(
    onDateTimeChanged: (LocalDateTime) -> Unit,
    state: MutableState<LocalDateTime>,
    value: LocalDateTime,
) {
    // A wheel reporting the already-selected value changes nothing and does not fire the callback
    // again. Writing the state recomposes DateTimePicker, which recomputes the day list.
    if (value != state.value) {
        state.value = value
        onDateTimeChanged(value)
        // Logs each accepted change to standard output.
        println("DateTimePicker: 时间已更新为 $value")
    }
}
