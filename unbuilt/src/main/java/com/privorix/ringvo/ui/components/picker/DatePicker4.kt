/*
 * Shows a date as three side-by-side wheels for year, month and day over a rounded, bordered
 * background, and keeps the chosen date in Compose state that never goes past maxDate. Each
 * recomposition rebuilds the month and day label lists from the selected date, so they hold only
 * values that stay within maxDate and the month's length. Each wheel's callback builds a candidate
 * date, trims its month and day, then sends it to updateDate. updateDate clamps it once more,
 * writes the state and notifies the caller only when the date really changes.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import java.time.LocalDate

/**
 * If initialDate's year is not in minYear..maxDate.year, the year label lookup returns -1 and is
 * raised to 0, so the first year is shown while the state keeps the real date.
 */
@Composable
fun DatePicker4(
    modifier: Modifier = Modifier,
    initialDate: LocalDate = LocalDate.now(),
    minYear: Int = 1900,
    maxDate: LocalDate = LocalDate.now(),
    onDateChanged: (LocalDate) -> Unit,
    height: Dp = 40.dp,
    visibleItemCount: Int = 5,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    colors: DatePicker4Colors = DatePicker4Defaults.colors(),
    enabled: Boolean = false,
    borderWidth: Dp = 1.dp
) {
    // remember has no keys, so this clamp runs once: initialDate 2030-01-01 with maxDate
    // 2024-06-15 starts the state at 2024-06-15.
    var selectedDate by remember {
        mutableStateOf(
            minOf(initialDate, maxDate)
        )
    }

    // 初始日期或最大日期变化时，重新同步选中日期
    LaunchedEffect(initialDate, maxDate) {
        // Whenever initialDate or maxDate changes, this overwrites any date the user has already
        // picked.
        selectedDate = minOf(initialDate, maxDate)
    }

    // The range is inclusive and becomes empty when minYear is greater than maxDate's year.
    val yearsRange = minYear..maxDate.year

    // The callbacks strip the 年, 月 and 日 suffixes and parse the labels back to numbers, so the
    // label format and that parsing must change together.
    val years = yearsRange.map { "${it}年" }
    // In maxDate's year the months stop at maxDate's month: with maxDate 2024-06-15 and selected
    // year 2024 this gives 1月 to 6月.
    val months =
        if (selectedDate.year == maxDate.year) (1..maxDate.monthValue).map { "${it}月" } else (1..12).map {
            "${it}月"
        }
    // With selected month 2024-06 and maxDate 2024-06-15 this gives 15 items; with 2023-02 it
    // gives 28.
    val days = (1..if (selectedDate.year == maxDate.year && selectedDate.monthValue == maxDate.monthValue) maxDate.dayOfMonth else selectedDate.lengthOfMonth()).map {
        "${it}日"
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The background box has the same height as the wheels and is centred in the outer box, so
        // it sits behind the middle band of the row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(shape = RoundedCornerShape(25.dp))
                .background(colors.backgroundColor)
                .border(borderWidth, colors.borderColor, RoundedCornerShape(25.dp))
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = years,
                selectedIndex = years.indexOf("${selectedDate.year}年").coerceAtLeast(0),
                visibleItemCount = visibleItemCount,
                height = height,
                style = style,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                enabled = enabled,
                dividerColor = colors.dividerColor,
                onItemSelected = { index ->
                    val newYear = years[index].removeSuffix("年").toInt()
                    // 年份变化时，月和日也要一起修正，不能超过 maxDate
                    var newDate = selectedDate.withYear(newYear)
                    // 先修正月
                    if (newYear == maxDate.year && newDate.monthValue > maxDate.monthValue) {
                        // Example: going from 2023-09-30 to 2024 with maxDate 2024-06-15 gives
                        // 2024-09-30, then 2024-06-30 here, and the day step below brings it to
                        // 2024-06-15.
                        newDate = newDate.withMonth(maxDate.monthValue)
                    }
                    // 再修正日
                    val validDays = if (newYear == maxDate.year && newDate.monthValue == maxDate.monthValue) {
                        // The day limit is maxDate's day only in maxDate's year and month.
                        maxDate.dayOfMonth
                    } else {
                        // The day limit is otherwise the month's real length. java.time's withYear
                        // already moves Feb 29 to Feb 28 in a year that is not a leap year.
                        newDate.lengthOfMonth()
                    }
                    if (newDate.dayOfMonth > validDays) {
                        newDate = newDate.withDayOfMonth(validDays)
                    }
                    updateDate(maxDate, onDateChanged, { selectedDate }, { selectedDate = it }, newDate)
                }
            )
            // 月份滚轮，key 用 selectedDate.year
            key(selectedDate.year) {
                // The key recreates this wheel when the year changes, so it starts fresh on the
                // new, possibly shorter, month list.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = months,
                    selectedIndex = (selectedDate.monthValue - 1).coerceIn(0, months.lastIndex),
                    visibleItemCount = visibleItemCount,
                    height = height,
                    style = style,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    enabled = enabled,
                    dividerColor = colors.dividerColor,
                    onItemSelected = { index ->
                        val newMonth = months[index].removeSuffix("月").toInt()
                        var newDate = selectedDate.withMonth(newMonth)
                        val validDays = if (selectedDate.year == maxDate.year && newMonth == maxDate.monthValue) {
                            // The month callback checks the year of the current state, because the
                            // year does not change in this step.
                            maxDate.dayOfMonth
                        } else {
                            newDate.lengthOfMonth()
                        }
                        if (newDate.dayOfMonth > validDays) {
                            newDate = newDate.withDayOfMonth(validDays)
                        }
                        updateDate(maxDate, onDateChanged, { selectedDate }, { selectedDate = it }, newDate)
                    }
                )
            }
            // 日滚轮，key 用 selectedDate.year, selectedDate.monthValue
            key(selectedDate.year, selectedDate.monthValue) {
                // The key on year and month recreates the day wheel whenever its list of days can
                // change length.
                WheelPicker(
                    modifier = Modifier.weight(1f),
                    items = days, // 这个days 是根据selectedDate动态生成的
                    selectedIndex = (selectedDate.dayOfMonth - 1).coerceIn(0, days.lastIndex),
                    visibleItemCount = visibleItemCount,
                    height = height,
                    style = style,
                    selectedTextColor = colors.selectedTextColor,
                    unselectedTextColor = colors.unselectedTextColor,
                    enabled = enabled,
                    dividerColor = colors.dividerColor,
                    onItemSelected = { index ->
                        val newDay = days[index].removeSuffix("日").toInt()
                        val newDate = selectedDate.withDayOfMonth(newDay)
                        updateDate(maxDate, onDateChanged, { selectedDate }, { selectedDate = it }, newDate)
                    }
                )
            }
        }
    }
}

/**
 * The getter and setter lambdas let this function read and write the composable's state without
 * holding the delegate itself.
 */
private fun updateDate(
    maxDate: LocalDate,
    onDateChanged: (LocalDate) -> Unit,
    getCurrentDate: () -> LocalDate,
    setSelectedDate: (LocalDate) -> Unit,
    newDate: LocalDate
) {
    // LocalDate is Comparable, so minOf returns the earlier date and caps any candidate at
    // maxDate.
    val validDate = minOf(newDate, maxDate)
    val currentDate = getCurrentDate()
    // A wheel that settles on the date already selected causes no state write and no callback.
    if (validDate != currentDate) {
        setSelectedDate(validDate)
        onDateChanged(validDate)
        println("DatePicker4: 日期已更新为 $validDate")
    }
}
