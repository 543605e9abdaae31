/*
 * Shows a year, month and day wheel over a rounded, bordered background and never lets the chosen
 * date pass maxDate. DatePicker2 keeps the selected date in remembered state and rebuilds the
 * three item lists from it on every recomposition. It passes those lists to WheelPicker instances.
 * Each wheel's callback builds a candidate date, trims its day to what the month allows, and hands
 * it to updateDate. updateDate writes the state and calls onDateChanged only when the date really
 * changes. The month and day wheels sit inside key blocks, so a year or month change recreates
 * them with a fresh initialIndex.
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
 * minYear sets the first year on the wheel and maxDate sets both the last year and the upper bound
 * for month and day. enabled defaults to false and is passed unchanged to all three wheels.
 */
@Composable
fun DatePicker2(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    minYear: Int = 1900,
    maxDate: LocalDate = LocalDate.now(),
    onDateChanged: (LocalDate) -> Unit,
    height: Dp = 40.dp,
    visibleCount: Int = 5,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    colors: DatePicker2Colors = DatePicker2Defaults.colors(),
    enabled: Boolean = false,
    borderWidth: Dp = 1.dp
) {
    // 存储选中的日期
    val selectedDate = remember { 
        // remember has no keys, so this clamp runs only on first composition. With initialDate
        // 2030-01-01 and maxDate 2025-06-15, the picker starts at 2025-06-15.
        mutableStateOf(if (initialDate.isAfter(maxDate)) maxDate else initialDate)
    }
    
    // 当 initialDate 或 maxDate 改变时，更新选中的日期
    LaunchedEffect(initialDate, maxDate) {
        // Runs when the caller passes a new initialDate or maxDate. It overwrites whatever the
        // user has picked, because the keyless remember above would otherwise keep the old value.
        selectedDate.value = if (initialDate.isAfter(maxDate)) maxDate else initialDate
    }

    // 生成时间选项
    val currentYear = maxDate.year
    // Years run in ascending order, so index 0 is minYear. With minYear 1900 and maxDate
    // 2025-06-15 there are 126 entries. The list is empty if minYear is greater than maxDate's
    // year.
    val years = (minYear..currentYear).map { it.toString() }
    
    // 根据当前选中的年份计算月份列表
    val months = (1..(if (selectedDate.value.year == currentYear) maxDate.monthValue else 12)).map { 
        // Entries are zero-padded and start at 1, so index equals month minus 1. With maxDate
        // 2025-06-15, year 2025 offers 01 to 06 and any other year offers 01 to 12.
        it.toString().padStart(2, '0') 
    }
    
    // 根据当前选中的年月计算日期列表
    val maxDayOfMonth = selectedDate.value.lengthOfMonth()
    // Days stop at maxDate's day only in maxDate's year and month, giving 01 to 15 in 2025-06.
    // Otherwise they stop at the month's length, for example 29 for 2024-02.
    val days = (1..(if (selectedDate.value.year == currentYear && selectedDate.value.monthValue == maxDate.monthValue) maxDate.dayOfMonth else maxDayOfMonth)).map { 
        it.toString().padStart(2, '0') 
    }

    // 背景圆角半径及单位文字宽度
    val indicatorWidth = 25.dp

    // 使用 Box 布局让带边框的背景层位于 WheelPicker 下方
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 背景层
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(indicatorWidth))
                .background(colors.backgroundColor)
                .border(borderWidth, colors.borderColor, RoundedCornerShape(indicatorWidth))
        )

        // 滚轮选择器
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 年份选择器
            WheelPicker(
                modifier = Modifier.weight(1.5f),
                items = years,
                initialIndex = years.indexOf(selectedDate.value.year.toString()).coerceAtLeast(0),
                visibleCount = visibleCount,
                height = height,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                enabled = enabled,
                dividerColor = colors.dividerColor,
                onItemSelected = { index ->
                    val year = years[index].toInt()
                    var newDate = selectedDate.value.withYear(year)
                    
                    // 确保日期不会超过最大日期
                    if (year == currentYear && newDate.monthValue > maxDate.monthValue) {
                        // withYear has already moved Feb 29 to Feb 28 in non-leap years. For
                        // example, 2023-11-20 changed to year 2025, with maxDate 2025-06-15,
                        // becomes 2025-06-20 here.
                        newDate = newDate.withMonth(maxDate.monthValue)
                    }
                    
                    // 确保日期不会超过当月最大天数
                    val maxDay = if (year == currentYear && newDate.monthValue == maxDate.monthValue) {
                        // The day cap is maxDate's day only in maxDate's own year and month.
                        maxDate.dayOfMonth
                    } else {
                        newDate.lengthOfMonth()
                    }
                    if (newDate.dayOfMonth > maxDay) {
                        // Continuing the example, 2025-06-20 is trimmed to 2025-06-15 before it
                        // reaches updateDate.
                        newDate = newDate.withDayOfMonth(maxDay)
                    }
                    
                    updateDate(maxDate, onDateChanged, selectedDate, newDate)
                }
            )

            // Every unit label uses indicatorWidth (25dp) as its fixed width. The same value
            // serves as the background's corner radius.
            Text(
                text = "年",
                modifier = Modifier.width(indicatorWidth),
                color = colors.unselectedTextColor,
                style = textStyle
            )

            // 月份选择器（年份变化时重建）
            key(selectedDate.value.year) {
                // The months list holds between 1 and 12 entries depending on the year, so the
                // wheel is recreated per year. The initialIndex coerce keeps it inside a shorter
                // list.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = months,
                    initialIndex = (selectedDate.value.monthValue - 1).coerceIn(0, months.size - 1),
                    visibleCount = visibleCount,
                    height = height,
                    textStyle = textStyle,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    enabled = enabled,
                    dividerColor = colors.dividerColor,
                    onItemSelected = { index ->
                        val month = months[index].toInt()
                        var newDate = selectedDate.value.withMonth(month)
                        
                        // 确保日期不会超过当月最大天数
                        val maxDay = if (selectedDate.value.year == currentYear && month == maxDate.monthValue) {
                            maxDate.dayOfMonth
                        } else {
                            newDate.lengthOfMonth()
                        }
                        if (newDate.dayOfMonth > maxDay) {
                            // withMonth has already shortened an overlong day, for example
                            // 2023-01-31 to 2023-02-28. This step only matters in maxDate's month,
                            // where 2025-05-31 with maxDate 2025-06-15 becomes 2025-06-15.
                            newDate = newDate.withDayOfMonth(maxDay)
                        }
                        
                        updateDate(maxDate, onDateChanged, selectedDate, newDate)
                    }
                )
            }

            Text(
                text = "月",
                modifier = Modifier.width(indicatorWidth),
                color = colors.unselectedTextColor,
                style = textStyle
            )

            // 日期选择器（年月变化时重建）
            key(selectedDate.value.year, selectedDate.value.monthValue) {
                // The days list changes length with both year and month, so the day wheel is
                // recreated whenever either one changes.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = days,
                    initialIndex = (selectedDate.value.dayOfMonth - 1).coerceIn(0, days.size - 1),
                    visibleCount = visibleCount,
                    height = height,
                    textStyle = textStyle,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    enabled = enabled,
                    dividerColor = colors.dividerColor,
                    onItemSelected = { index ->
                        val day = days[index].toInt()
                        val newDate = selectedDate.value.withDayOfMonth(day)
                        updateDate(maxDate, onDateChanged, selectedDate, newDate)
                    }
                )
            }

            Text(
                text = "日",
                modifier = Modifier.width(indicatorWidth),
                color = colors.unselectedTextColor,
                style = textStyle
            )
        }
    }
}

/**
 * Applies a final cap at maxDate, which every wheel relies on, and filters out repeat selections
 * of the current date so that onDateChanged fires only for real changes.
 */
private fun updateDate(
    maxDate: LocalDate,
    onDateChanged: (LocalDate) -> Unit,
    selectedDate: MutableState<LocalDate>,
    newDate: LocalDate
) {
    // 确保新日期不超过最大日期
    val finalDate = if (newDate.isAfter(maxDate)) maxDate else newDate
    
    // 只有当日期真的改变时才更新
    if (finalDate != selectedDate.value) {
        // The state is written before the callback, so the next recomposition builds the month and
        // day lists for the new date.
        selectedDate.value = finalDate
        // The caller receives the date after trimming and capping, which can differ from the raw
        // wheel value.
        onDateChanged(finalDate)
        
        // 调试日志
        println("DatePicker2: 日期已更新为 $finalDate")
    }
}
