/*
 * Shows a year/month/day wheel date picker drawn over one rounded highlight bar. The picker keeps
 * its own remembered date. That date is re-synced whenever the caller passes a new `date`. Each
 * wheel's selection callback builds a new `LocalDate` from that state, keeping the day within the
 * target month. Every change then goes through `updateDate`, which writes the state and notifies
 * the caller only when the date actually differs.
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
 * The year wheel covers `startYear..endYear` inclusive, and the day wheel's length follows the
 * month of the current internal date rather than the `date` argument.
 */
@Composable
fun DatePicker(
    modifier: Modifier = Modifier,
    date: LocalDate = LocalDate.now(),
    startYear: Int = 1900,
    endYear: Int = 2100,
    onDateChanged: (LocalDate) -> Unit,
    itemHeight: Dp = 40.dp,
    visibleCount: Int = 5,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    colors: DatePickerColors = DatePickerDefaults.colors(),
    enabled: Boolean = false,
    dividerThickness: Dp = 1.dp
) {
    // `remember` captures `date` only on first composition, so later values of the parameter reach
    // the state through the `LaunchedEffect` below, not through this line.
    val dateState = remember { mutableStateOf(date) }

    // 当外部传入的 date 改变时，更新内部状态，用于回显
    LaunchedEffect(date) {
        // 直接更新，不判断是否改变
        dateState.value = date
    }

    val years = startYear..endYear
    val months = 1..12
    // The day count comes from the currently held month, so February 2024 yields 29 entries and
    // February 2023 yields 28.
    val days = (1..dateState.value.lengthOfMonth())

    val yearStrings = years.map { it.toString() }
    // Months are zero-padded as "01".."12", so list position i holds month i+1, and `toInt` in the
    // callback turns the label back into a number.
    val monthStrings = months.map { it.toString().padStart(2, '0') }
    val dayStrings = days.map { it.toString().padStart(2, '0') }

    
    // The bar is declared before the `Row`, so it is drawn underneath the wheels and centered at
    // the height of one row.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 总的背景条选择器
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .clip(RoundedCornerShape(25.dp))
                .background(colors.backgroundColor)
                .border(dividerThickness, colors.borderColor, RoundedCornerShape(25.dp))
        )

        // 年、月、日三个滚轮及其单位描述
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The lookup compares year strings, and a year outside the range gives -1, which is
            // raised to 0; with `startYear` 1900 and a date in 1850, the wheel starts on 1900
            // while the held date stays in 1850.
            val safeYearIndex = yearStrings.indexOf(dateState.value.year.toString()).coerceAtLeast(0)
            WheelPicker(
                modifier = Modifier.weight(1.5f),
                items = yearStrings,
                startIndex = safeYearIndex,
                visibleCount = visibleCount,
                itemHeight = itemHeight,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                enabled = enabled, 
                dividerColor = colors.dividerColor, 
                onItemSelected = { index ->
                    val year = yearStrings[index].toInt()
                    val currentDay = dateState.value.dayOfMonth
                    var newDate = dateState.value.withYear(year)
                    val maxDay = newDate.lengthOfMonth()
                    if (currentDay > maxDay) {
                        // Keeps the day valid for the new year: 2024-02-29 moved to 2023 has a
                        // month length of 28, so the result is 2023-02-28.
                        newDate = newDate.withDayOfMonth(maxDay)
                    }
                    updateDate(onDateChanged, dateState, newDate)
                }
            )

            // 加上 单位描述
            Text(
                text = "年",
                modifier = Modifier.width(25.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
        
            // `monthValue` runs from 1 to 12, and subtracting one maps it onto the padded list, so
            // March selects index 2 ("03").
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = monthStrings,
                startIndex = dateState.value.monthValue - 1,
                visibleCount = visibleCount,
                itemHeight = itemHeight,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                enabled = enabled, 
                dividerColor = colors.dividerColor, 
                onItemSelected = { index ->
                    val month = monthStrings[index].toInt()
                    val currentDay = dateState.value.dayOfMonth
                    var newDate = dateState.value.withMonth(month)
                    val maxDay = newDate.lengthOfMonth()
                    if (currentDay > maxDay) {
                        // For example, 2023-01-31 switched to month 2 finds a maximum of 28 and
                        // becomes 2023-02-28.
                        newDate = newDate.withDayOfMonth(maxDay)
                    }
                    updateDate(onDateChanged, dateState, newDate)
                }
            )
            
            // 加上 单位描述
            Text(
                text = "月",
                modifier = Modifier.width(25.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
            
            // 天数变化时重建日滚轮
            key(dayStrings.size) {
                // The `key` on the list size recreates this wheel whenever the month length
                // changes, for example from 31 to 30. The clamp keeps the start index between 0
                // and size-1 for the rebuilt list.
                val safeDayIndex = (dateState.value.dayOfMonth - 1).coerceIn(0, dayStrings.size - 1)
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = dayStrings,
                    startIndex = safeDayIndex,
                    visibleCount = visibleCount,
                    itemHeight = itemHeight,
                    textStyle = textStyle,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    enabled = enabled, 
                    dividerColor = colors.dividerColor, 
                    onItemSelected = { index ->
                        val day = dayStrings[index].toInt()
                        val newDate = dateState.value.withDayOfMonth(day)
                        updateDate(onDateChanged, dateState, newDate)
                    }
                )
            }

            // 加上 单位描述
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
 * Routes every wheel callback. Because the state is written before `onDateChanged` runs, the
 * caller and any recomposition both see the same new date.
 */
private fun updateDate(
    onDateChanged: (LocalDate) -> Unit,
    dateState: MutableState<LocalDate>,
    newDate: LocalDate
) {
    // Skips both the write and the callback when a wheel reports the date already held, so
    // re-selecting the same entry does not notify the caller again.
    if (newDate != dateState.value) {
        dateState.value = newDate
        onDateChanged(newDate)
        // Logs each accepted change to standard output.
        println("DatePicker: 日期已更新为 $newDate")
    }
}
