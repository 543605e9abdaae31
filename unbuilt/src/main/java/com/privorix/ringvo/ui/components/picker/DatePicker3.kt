/*
 * Renders a year/month/day picker as three WheelPicker columns over one shared rounded highlight,
 * with the chosen date held in a single remembered state that is kept no earlier than minDate.
 * Each recomposition rebuilds the month and day lists from that state, dropping leading entries
 * when the selected year, or the year and month, equal minDate's. Each column's callback turns its
 * picked index into a candidate date, clamps it and passes it to updateSelectedDate, which stores
 * it and reports it only when it changed. The month and day columns sit in key blocks tied to the
 * selected year and month, so they restart from a freshly computed index whenever their lists
 * change.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDate

/**
 * 顶级函数：支持指定开始日期和结束年份的三联动日期选择器（年/月/日）
 *
 * @param modifier 外部修饰符
 * @param initialDate 初始选中的日期，默认当前日期
 * @param minDate 最小可选日期，默认当前日期
 * @param endYear 最大可选年份，默认 2090年
 * @param onDateChanged 当日期发生变化时的回调
 * @param itemHeight 每个可见项的高度
 * @param visibleItemCount 一次显示的项数
 * @param textStyle 文本样式
 * @param colors 颜色配置，使用 DatePicker3Colors 统一管理
 * @param cyclic 是否启用循环滚动（默认关闭）
 * @param borderWidth 选中项背景边框宽度
 */
@Composable
fun DatePicker3(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    minDate: LocalDate = LocalDate.now(),          // 最小日期（默认为今天）
    endYear: Int = 2090,                           // 最大年份（默认 2090 年）
    onDateChanged: (LocalDate) -> Unit,          // 日期变更回调
    itemHeight: Dp = 40.dp,                        // 单项高度
    visibleItemCount: Int = 5,                   // 可见项数
    textStyle: TextStyle = MaterialTheme.typography.titleMedium, // 文本样式
    colors: DatePicker3Colors = DatePicker3Defaults.colors(),     // 颜色配置
    cyclic: Boolean = false,                     // 是否循环滚动
    borderWidth: Dp = 1.dp                       // 边框宽度（固定，不随字体变化）
) {
    // remember has no keys, so this initial value is computed once; for example initialDate
    // 2024-03-01 with minDate 2024-03-10 starts at 2024-03-10.
    val currentDate = remember { mutableStateOf(initialDate.coerceAtLeast(minDate)) }

    // 监听 initialDate 和 minDate 变化，更新选中日期
    LaunchedEffect(initialDate, minDate) {
        // Resets the selection whenever either input changes, because the keyless remember above
        // would otherwise keep the old date; it also runs once on first composition with the same
        // value.
        currentDate.value = initialDate.coerceAtLeast(minDate)
    }

    // 生成可选年份列表（从 minDate.year 到 endYear）
    val years = (minDate.year..endYear).map { it.toString() }

    // 生成当前年份下可选的月份列表
    val months = if (currentDate.value.year == minDate.year) {
        (minDate.monthValue..12).map { it.toString().padStart(2, '0') }
    } else {
        (1..12).map { it.toString().padStart(2, '0') }
    }

    // 生成当前年份和月份下可选的日期列表
    val lastDay = currentDate.value.lengthOfMonth()
    // Days start at minDate's day only in minDate's own year and month; for example with minDate
    // 2024-03-10 and selection 2024-03-15 the list is 10..31, while in April it is 01..30.
    val startDay = if (currentDate.value.year == minDate.year && currentDate.value.monthValue == minDate.monthValue) {
        minDate.dayOfMonth
    } else {
        1
    }
    // Indexes into this list are offset by startDay, which the day column's initialIndex below
    // mirrors.
    val days = (startDay..lastDay).map { it.toString().padStart(2, '0') }

    // The highlight Box is drawn first, so it lies behind the pickers Row, and both are centered;
    // the year column's index falls back to 0 when the selected year is not in the list.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Selection Background Indicator (Full width, fixed height relative to item)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .clip(RoundedCornerShape(25.dp))
                .background(colors.backgroundColor)
                .border(borderWidth, colors.borderColor, RoundedCornerShape(25.dp))
        )

        // Pickers Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Year Picker
            WheelPicker(
                modifier = Modifier.weight(1.5f),
                items = years,
                initialIndex = years.indexOf(currentDate.value.year.toString()).coerceAtLeast(0),
                visibleItemCount = visibleItemCount,
                itemHeight = itemHeight,
                textStyle = textStyle,
                textColor = colors.selectedTextColor,
                disabledTextColor = colors.unselectedTextColor,
                cyclic = cyclic,
                dividerColor = colors.dividerColor
            ) { index ->
                val selectedYear = years[index].toInt()
                // LocalDate.withYear moves Feb 29 to Feb 28 in a non-leap year, so the result is
                // always a valid date before the clamps below.
                var newDate = currentDate.value.withYear(selectedYear)
                // 若选定年份为最小年份，则调整月份和日期不低于 minDate
                if (selectedYear == minDate.year && newDate.monthValue < minDate.monthValue) {
                    // Example with minDate 2024-03-10: moving 2025-01-05 to 2024 gives 2024-01-05,
                    // which becomes 2024-03-05 here.
                    newDate = newDate.withMonth(minDate.monthValue)
                }
                val minDay = if (selectedYear == minDate.year && newDate.monthValue == minDate.monthValue) {
                    minDate.dayOfMonth
                } else {
                    1
                }
                // Continuing the example, max(5, 10) gives 2024-03-10; outside minDate's year and
                // month the day is left as is.
                newDate = newDate.withDayOfMonth(maxOf(newDate.dayOfMonth, minDay))
                updateSelectedDate(minDate, onDateChanged, currentDate, newDate)
            }
            Text(
                text = "年",
                modifier = Modifier.width(25.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
            
            // Month Picker（年份变化时重建）
            key(currentDate.value.year) {
                // initialIndex subtracts minDate's month in the minimum year because the months
                // list starts there; with minimum month 03 and selection May the index is 2,
                // pointing at "05".
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = months,
                    initialIndex = if (currentDate.value.year == minDate.year) {
                        (currentDate.value.monthValue - minDate.monthValue).coerceAtLeast(0)
                    } else {
                        (currentDate.value.monthValue - 1).coerceIn(0, months.size - 1)
                    },
                    visibleItemCount = visibleItemCount,
                    itemHeight = itemHeight,
                    textStyle = textStyle,
                    textColor = colors.selectedTextColor,
                    disabledTextColor = colors.unselectedTextColor,
                    cyclic = cyclic,
                    dividerColor = colors.dividerColor
                ) { index ->
                    val selectedMonth = months[index].toInt()
                    // LocalDate.withMonth shrinks the day to the month's last valid day, so
                    // 2024-01-31 becomes 2024-02-29.
                    var newDate = currentDate.value.withMonth(selectedMonth)
                    // The year is read from the current state, since this column only changes the
                    // month.
                    val minDay = if (currentDate.value.year == minDate.year && selectedMonth == minDate.monthValue) {
                        minDate.dayOfMonth
                    } else {
                        1
                    }
                    // Only raises the day when the new month is minDate's month in minDate's year,
                    // keeping the result no earlier than minDate.
                    newDate = newDate.withDayOfMonth(maxOf(newDate.dayOfMonth, minDay))
                    updateSelectedDate(minDate, onDateChanged, currentDate, newDate)
                }
            }
            Text(
                text = "月",
                modifier = Modifier.width(25.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
            
            // Day Picker（年份或月份变化时重建）
            key(currentDate.value.year, currentDate.value.monthValue) {
                // Recreated when the year or month changes, so the day list length, 28 to 31, and
                // its starting day match the new month; coerceIn keeps the fallback index inside
                // the list.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = days,
                    initialIndex = if (currentDate.value.year == minDate.year && currentDate.value.monthValue == minDate.monthValue) {
                        (currentDate.value.dayOfMonth - minDate.dayOfMonth).coerceAtLeast(0)
                    } else {
                        (currentDate.value.dayOfMonth - 1).coerceIn(0, days.size - 1)
                    },
                    visibleItemCount = visibleItemCount,
                    itemHeight = itemHeight,
                    textStyle = textStyle,
                    textColor = colors.selectedTextColor,
                    disabledTextColor = colors.unselectedTextColor,
                    cyclic = cyclic,
                    dividerColor = colors.dividerColor
                ) { index ->
                    val selectedDay = days[index].toInt()
                    // Every entry in days is at most lengthOfMonth of the current month, so this
                    // withDayOfMonth gets a valid day.
                    val newDate = currentDate.value.withDayOfMonth(selectedDay)
                    updateSelectedDate(minDate, onDateChanged, currentDate, newDate)
                }
            }
            Text(
                text = "日",
                modifier = Modifier.width(25.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
        }
    }
}

/**
 * 将新日期限制为不早于 minDate；若与当前选中日期不同，则更新并触发回调
 */
private fun updateSelectedDate(
    minDate: LocalDate,
    onDateChanged: (LocalDate) -> Unit,
    currentDate: MutableState<LocalDate>,
    newDate: LocalDate
) {
    // A final clamp, so any candidate earlier than minDate becomes minDate itself.
    val adjustedDate = newDate.coerceAtLeast(minDate)
    // Picking the value already selected changes nothing and does not fire onDateChanged.
    if (adjustedDate != currentDate.value) {
        // Writing the state triggers recomposition, which rebuilds the month and day lists and
        // re-keys their columns.
        currentDate.value = adjustedDate
        // Called after the state write, so the caller receives the same clamped date the picker
        // now shows.
        onDateChanged(adjustedDate)
        println("DatePicker3: 日期已更新为 $adjustedDate")
    }
}
