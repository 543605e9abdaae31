package com.privorix.ringvo.ui.components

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.ui.components.picker.WheelPicker
import java.time.LocalDate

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
    // The state above is remembered without keys, so this effect re-syncs it when the caller
    // passes a new initialDate or maxDate.
    LaunchedEffect(initialDate, maxDate) {
        selectedDate = initialDate.coerceAtMost(maxDate)
    }

    // 将新日期裁剪到 maxDate 以内，保存并回调
    fun update(newDate: LocalDate) {
        // LocalDate is Comparable, so this caps by date, e.g. 2025-07-20 with maxDate 2025-03-15
        // becomes 2025-03-15. Every write to selectedDate goes through this cap.
        val clamped = newDate.coerceAtMost(maxDate)
        selectedDate = clamped
        onDateChanged(clamped)
    }

    // 构造可选年与月列表：
    // - 年：从 [startYear] 至 [maxDate.year]
    // - 月：若所选年份等于最大年，仅允许 [1..maxDate.monthValue]
    val maxYear = maxDate.year
    val years = (startYear..maxYear).map { year -> year.toString() }
    // Only the last year is cut short, e.g. maxDate in March gives "01", "02", "03".
    val months = if (selectedDate.year == maxYear)
        (1..maxDate.monthValue).map { month -> month.toString().padStart(2, '0') }
    else
        (1..12).map { month -> month.toString().padStart(2, '0') }

    // The total height fits exactly visibleItems rows, e.g. 40dp * 5 = 200dp. The integer division
    // below puts 2 rows (80dp) above the first divider.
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
            // indexOf returns -1 for a year outside the list, which would be an invalid wheel
            // index.
            val yearIndex = years.indexOf(selectedYear).coerceAtLeast(0)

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
                        // selectedDate is read through its state delegate when the lambda runs, so
                        // it sees the latest value even though it is not a remember key. withYear
                        // turns Feb 29 into Feb 28 in non-leap years.
                        update(newDate)
                    }
                }
            )

            // 月滚轮：当所选年份为最大年时，只显示到 maxMonth（避免选择未来月份）
            key(selectedDate.year) {
                // Keying on the year discards the month wheel's remembered state when the month
                // list can change length. The clamp keeps the index inside a shortened list.
                val currentMonth = (selectedDate.monthValue - 1)
                    .coerceIn(0, months.size - 1)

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
                            // withMonth lowers the day to the month's last valid day, e.g. Jan 31
                            // to February gives Feb 28 or 29.
                            update(newDate)
                        }
                    }
                )
            }
        }
    }
}
