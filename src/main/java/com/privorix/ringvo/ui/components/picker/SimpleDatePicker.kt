/*
 * Shows a three-column year, month and day wheel picker that never lets the chosen date pass
 * maxDate. One remembered LocalDate state holds the current selection. On each recomposition the
 * year, month and day lists are rebuilt from it, and the month and day lists are cut short in
 * maxDate's year and month. Each wheel's onValueChange builds a candidate date, pulls the month or
 * day back into range, and hands it to updateSelectedDate. That function alone writes the state
 * and calls onDateChanged. The month and day wheels are keyed on the year, or on the year and
 * month, so they are rebuilt whenever the lists they show change.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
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
import java.time.LocalDate

// 简易日期选择器组件
@Composable
fun SimpleDatePicker(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    minYear: Int = 1950,
    maxDate: LocalDate = LocalDate.now(), // 最大可选日期（默认为今天）
    onDateChanged: (LocalDate) -> Unit,
    itemHeight: Dp = 40.dp,
    visibleItems: Int = 5,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    colors: SimpleDatePickerColors = SimpleDatePickerDefaults.colors(),
    showSelectedIndicator: Boolean = false
) {
    // 确保初始日期不超过最大可选日期
    val selectedDate = remember { 
        // remember has no keys, so this value is computed only once. For example, initialDate
        // 2030-05-01 with maxDate 2024-03-10 starts the picker at 2024-03-10.
        mutableStateOf(initialDate.coerceAtMost(maxDate)) 
    }
    
    // 当外部传入的初始日期变化时，更新内部状态
    LaunchedEffect(initialDate, maxDate) {
        // This re-clamps and overwrites the selection whenever either input changes. It only sets
        // the state and does not call onDateChanged.
        selectedDate.value = initialDate.coerceAtMost(maxDate)
    }
    
    // 根据最大可选年份创建年份列表（只包含到最大年份）
    val maxYear = maxDate.year
    // With minYear 1950 and maxDate in 2024, this gives 75 strings from "1950" to "2024". If
    // minYear is above maxDate's year, the list is empty.
    val years = (minYear..maxYear).map { it.toString() }
    
    // 根据最大可选时间创建月份列表（如果是最大年份，只包含到最大月份）
    val months = if (selectedDate.value.year == maxYear) {
        (1..maxDate.monthValue).map { it.toString().padStart(2, '0') }
    } else {
        (1..12).map { it.toString().padStart(2, '0') }
    }
    
    // 天列表需要根据所选月份和年份计算
    val daysInMonth = selectedDate.value.lengthOfMonth()
    // 如果是最大年份和最大月份，只显示到最大日期的那一天
    val maxDays = if (selectedDate.value.year == maxYear && 
                     selectedDate.value.monthValue == maxDate.monthValue) {
        // In maxDate's own month the day list stops at maxDate. For example, maxDate 2024-03-10
        // gives "01" to "10".
        maxDate.dayOfMonth
    } else {
        // lengthOfMonth follows leap years, so 2024-02 gives 29 days and 2023-02 gives 28.
        daysInMonth
    }
    // The strings are zero-padded, and onValueChange turns them back into numbers with toInt.
    // Index i always maps to day i+1.
    val days = (1..maxDays).map { it.toString().padStart(2, '0') }
    
    // The box is tall enough for every visible row, for example 40dp × 5 = 200dp.
    Box(
        modifier = modifier.height(itemHeight * visibleItems)
    ) {
        // 中间选中行的标记
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The division is integer division, so with 5 rows there are 2 rows (80dp) above the
            // top divider. With an even count such as 4, there are also 2 rows above.
            Spacer(modifier = Modifier.height(itemHeight * (visibleItems / 2)))
            
            // 上方分隔线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.dividerColor)
            )
            
            // 1dp + (itemHeight − 2dp) + 1dp is exactly one itemHeight. With 40dp rows the two
            // lines frame the band from 80dp to 120dp, which is the middle row.
            Spacer(modifier = Modifier.height(itemHeight - 2.dp))
            
            // 下方分隔线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.dividerColor)
            )
            
            // The weight takes up whatever height is left below the lower divider.
            Spacer(modifier = Modifier.weight(1f))
        }
        
        // 选择器行
        Row(
            modifier = Modifier.fillMaxSize().padding(0.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 年份选择器
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = years,
                initialIndex = years.indexOf(selectedDate.value.year.toString()).coerceAtLeast(0),
                visibleItemsCount = visibleItems,
                itemHeight = itemHeight,
                textStyle = style,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                showDivider = showSelectedIndicator,
                dividerColor = colors.dividerColor,
                onValueChange = { index ->
                    val selectedYear = years[index].toInt()
                    var newDate = selectedDate.value.withYear(selectedYear)
                    
                    // 确保月份不超过最大月份
                    if (selectedYear == maxYear && newDate.monthValue > maxDate.monthValue) {
                        // Moving to the last year can leave a month past maxDate. For example,
                        // 2023-11-20 becomes 2024-11-20, which is pulled back to March when
                        // maxDate is 2024-03-10.
                        newDate = newDate.withMonth(maxDate.monthValue)
                    }
                    
                    // 确保日期不超过最大日期
                    val maxDaysInNewMonth = if (selectedYear == maxYear && 
                                              newDate.monthValue == maxDate.monthValue) {
                        // After the month is clamped, the day is capped at maxDate's day. The same
                        // example ends as 2024-03-10.
                        maxDate.dayOfMonth
                    } else {
                        // withYear already turns Feb 29 into Feb 28 in a non-leap year, so this
                        // mostly covers the maxDate case.
                        newDate.lengthOfMonth()
                    }
                    
                    if (newDate.dayOfMonth > maxDaysInNewMonth) {
                        // The day is only lowered here, never raised.
                        newDate = newDate.withDayOfMonth(maxDaysInNewMonth)
                    }
                    
                    updateSelectedDate(maxDate, onDateChanged, selectedDate, newDate)
                }
            )
            
            // 月份选择器
            key(selectedDate.value.year) { // 当年份变化时重置月份选择器
                // Changing the key rebuilds this wheel, so initialIndex is read again against the
                // new, possibly shorter, month list.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = months,
                    initialIndex = (selectedDate.value.monthValue - 1).coerceIn(0, months.size - 1),
                    visibleItemsCount = visibleItems,
                    itemHeight = itemHeight,
                    textStyle = style,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    showDivider = showSelectedIndicator,
                    dividerColor = colors.dividerColor,
                    onValueChange = { index ->
                        val selectedMonth = months[index].toInt()
                        var newDate = selectedDate.value.withMonth(selectedMonth)
                        
                        // 确保日期不超过当月最大天数和最大可选日期
                        val maxDaysInNewMonth = if (selectedDate.value.year == maxYear && 
                                                  selectedMonth == maxDate.monthValue) {
                            // Selecting maxDate's month in maxDate's year caps the day. For
                            // example, 2024-01-25 becomes 2024-03-25 and is then lowered to
                            // 2024-03-10.
                            maxDate.dayOfMonth
                        } else {
                            // withMonth has already shortened 31 to 28 or 29 for February, so here
                            // this check changes nothing.
                            newDate.lengthOfMonth()
                        }
                        
                        if (newDate.dayOfMonth > maxDaysInNewMonth) {
                            // The candidate passes through updateSelectedDate, which clamps it
                            // against maxDate once more.
                            newDate = newDate.withDayOfMonth(maxDaysInNewMonth)
                        }
                        
                        updateSelectedDate(maxDate, onDateChanged, selectedDate, newDate)
                    }
                )
            }
            
            // 天选择器
            key(selectedDate.value.year, selectedDate.value.monthValue) { // 当年月变化时重置天选择器
                // Keyed on both year and month because the length of the day list depends on both.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = days,
                    initialIndex = (selectedDate.value.dayOfMonth - 1).coerceIn(0, days.size - 1),
                    visibleItemsCount = visibleItems,
                    itemHeight = itemHeight,
                    textStyle = style,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    showDivider = showSelectedIndicator,
                    dividerColor = colors.dividerColor,
                    onValueChange = { index ->
                        val selectedDay = days[index].toInt()
                        val newDate = selectedDate.value.withDayOfMonth(selectedDay)
                        updateSelectedDate(maxDate, onDateChanged, selectedDate, newDate)
                    }
                )
            }
        }
    }
}

// 更新日期并确保不超过最大可选日期
private fun updateSelectedDate(
    maxDate: LocalDate,
    onDateChanged: (LocalDate) -> Unit,
    selectedDate: MutableState<LocalDate>,
    newDate: LocalDate
) {
    // 确保日期不超过最大可选日期
    val finalDate = newDate.coerceAtMost(maxDate)
    // Selecting a date equal to the current one writes no state and sends no callback.
    if (finalDate != selectedDate.value) {
        // The state is written before onDateChanged runs, so the caller sees the value the picker
        // will recompose with.
        selectedDate.value = finalDate
        onDateChanged(finalDate)
        // Every accepted change is also printed to standard output.
        println("SimpleDatePicker: 日期已更新为 $finalDate")
    }
}
