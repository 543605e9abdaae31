package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.privorix.ringvo.ui.theme.white
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * 自定义日期选择器（滚轮效果）
 * 最大年份为当前年份
 */
@Composable
fun CustomDatePickerDialog(
    initialDate: String = "",
    onDateSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        CustomDatePicker(
            initialDate = initialDate,
            onDateSelected = onDateSelected,
            onDismiss = onDismiss
        )
    }
}

@Composable
fun CustomDatePicker(
    initialDate: String = "",
    onDateSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Read again on every recomposition, so the upper bound follows the device clock. Calendar
    // months are zero-based, hence the +1.
    val today = Calendar.getInstance()
    val currentYear = today.get(Calendar.YEAR)
    val currentMonth = today.get(Calendar.MONTH) + 1
    val currentDay = today.get(Calendar.DAY_OF_MONTH)
    
    // 解析初始日期，支持多种格式
    val initialYear: Int
    val initialMonth: Int
    val initialDay: Int
    // Parsed once, since remember has no key, so a later change to initialDate is ignored.
    // "2000年3月5日" and "2000-3-5" both become the parts 2000, 3 and 5. Extra parts are ignored.
    // Fewer than three parts, or a non-numeric part, falls back to today. Values are not
    // range-checked.
    val dateParts = remember {
        if (initialDate.isNotEmpty()) {
            try {
                val parts = initialDate.replace("年", "-").replace("月", "-").replace("日", "").split("-")
                if (parts.size >= 3) {
                    Triple(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                } else {
                    Triple(currentYear, currentMonth, currentDay)
                }
            } catch (_: Exception) {
                Triple(currentYear, currentMonth, currentDay)
            }
        } else {
            Triple(currentYear, currentMonth, currentDay)
        }
    }
    
    initialYear = dateParts.first
    initialMonth = dateParts.second
    initialDay = dateParts.third

    // These initial values are used only on the first composition. After that the wheels and the
    // clamping below own the selection.
    var selectedYear by remember { mutableStateOf(initialYear) }
    var selectedMonth by remember { mutableStateOf(initialMonth) }
    var selectedDay by remember { mutableStateOf(initialDay) }

    // A parsed year outside 1950..currentYear is not in this list, so indexOf returns -1 and the
    // list starts at index 0.
    val years = (1950..currentYear).toList() // 最大年份为当前年份
    val months = (1..12).toList()

    // 根据选择的年份和月份计算天数，并限制不能超过当前日期
    val days = remember(selectedYear, selectedMonth) {
        val calendar = Calendar.getInstance()
        // Day 1 is set so getActualMaximum reports the length of the chosen month. For example,
        // February of a leap year gives 29.
        calendar.set(selectedYear, selectedMonth - 1, 1)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        
        // 如果是当前年份和月份，限制不能超过今天
        when {
            selectedYear == currentYear && selectedMonth == currentMonth -> {
                minOf(maxDay, currentDay)
            }
            selectedYear == currentYear && selectedMonth > currentMonth -> {
                // 如果选择的月份是未来月份，自动调整为当前月份和今天
                selectedMonth = currentMonth
                selectedDay = currentDay
                currentDay
            }
            selectedYear > currentYear -> {
                // 如果选择了未来年份，不可能发生，但以防万一
                selectedYear = currentYear
                selectedMonth = currentMonth
                selectedDay = currentDay
                currentDay
            }
            else -> {
                maxDay
            }
        }.let { limitedMaxDay ->
            // 生成可用的日期列表，限制为最大可用日期
            (1..limitedMaxDay).toList()
        }
    }

    // 当日期列表变化时，确保selectedDay在有效范围内
    LaunchedEffect(days) {
        // days always has at least one entry, because today's day and every month length are at
        // least 1. This clamp lowers a day that the shorter list no longer holds, such as 31 when
        // switching to April.
        if (selectedDay > days.last()) {
            selectedDay = days.last()
        }
    }

    // 滚动状态管理
    val scope = rememberCoroutineScope()
    // This is a Dp despite the name. It must equal the 50dp row height so that the two lines frame
    // one row.
    val itemHeightPx = 50.dp
    
    // 创建滚动状态
    val yearListState = rememberLazyListState(
        initialFirstVisibleItemIndex = maxOf(0, years.indexOf(selectedYear) - 2) // 确保选中项在中间
    )
    val monthListState = rememberLazyListState(
        initialFirstVisibleItemIndex = maxOf(0, months.indexOf(selectedMonth) - 2)
    )
    val dayListState = rememberLazyListState(
        initialFirstVisibleItemIndex = maxOf(0, days.indexOf(selectedDay) - 2)
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF4A90E2))
    ) {
            
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            Text(
                text = "选择生日",
                modifier = Modifier.fillMaxWidth(),
                color = white,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            
            Spacer(modifier = Modifier.height(20.dp))
            
            // 日期选择区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp) // 显示5个项目 * 50dp
            ) {
                // 选中区域指示器
                // 中间项目(第3个，索引2)的位置
                val centerItemTop = 100.dp // (250dp总高度 - 50dp项目高度) / 2 = 100dp
                
                // This line and the next sit 1dp above the top and bottom of the 50dp band that
                // runs from 100dp to 150dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(white.copy(alpha = 0.3f))
                        .align(Alignment.TopCenter)
                        .offset(y = centerItemTop - 1.dp)
                )
                
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(white.copy(alpha = 0.3f))
                        .align(Alignment.TopCenter)
                        .offset(y = centerItemTop + itemHeightPx - 1.dp)
                )

                // 日期选择列
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // 年份选择
                    DatePickerColumn(
                        dates = years,
                        selectedItem = selectedYear,
                        onItemSelected = { year ->
                            selectedYear = year
                            // 检查是否选择了未来的年份
                            if (year > currentYear) {
                                selectedYear = currentYear
                                selectedMonth = currentMonth
                                selectedDay = currentDay
                            } else if (year == currentYear && selectedMonth > currentMonth) {
                                // 如果选择当前年份但月份是未来月份，调整为当前月份
                                selectedMonth = currentMonth
                                selectedDay = currentDay
                            }
                        },
                        listState = yearListState,
                        label = "年",
                        modifier = Modifier.weight(1f)
                    )

                    // 月份选择
                    DatePickerColumn(
                        dates = months,
                        selectedItem = selectedMonth,
                        onItemSelected = { month ->
                            selectedMonth = month
                            // 检查是否选择了未来的月份
                            if (selectedYear == currentYear && month > currentMonth) {
                                selectedMonth = currentMonth
                                selectedDay = currentDay
                            }
                        },
                        listState = monthListState,
                        label = "月",
                        modifier = Modifier.weight(1f)
                    )

                    // 日期选择
                    DatePickerColumn(
                        dates = days,
                        selectedItem = selectedDay,
                        onItemSelected = { day ->
                            selectedDay = day
                            // 日期列表已经在 remember 中处理了未来日期限制
                        },
                        listState = dayListState,
                        label = "日",
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(20.dp))
            
            // 按钮区域
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Closes without reporting the current selection.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = white),
                ) {
                    Text(text = "取消", color = white.copy())
                }
                
                Spacer(modifier = Modifier.width(16.dp))
                
                // Days and months are not zero-padded, for example 2001年3月5日. This is the same
                // pattern the initial-date parser accepts. Confirming does not close the dialog,
                // so the caller must dismiss it.
                Button(
                    onClick = {
                        val selectedDate = String.format(
                            "%d年%d月%d日",
                            selectedYear,
                            selectedMonth,
                            selectedDay
                        )
                        onDateSelected(selectedDate)
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = white,
                        contentColor = Color(0xFF4A90E2)
                    )
                ) {
                    Text(text = "确定", color = Color(0xFF4A90E2))
                }
            }
        }
    }
}

/**
 * 日期选择器滚轮组件
 */
@Composable
private fun DatePickerColumn(
    dates: List<Int>,
    selectedItem: Int,
    onItemSelected: (Int) -> Unit,
    listState: LazyListState,
    label: String,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val itemHeightPx = with(density) { 50.dp.toPx() }
    val visibleItemsCount = 5

    // 自动滚动到选中项
    LaunchedEffect(selectedItem) {
        // Dates not in this column are skipped, for example a day the shorter list has not yet
        // clamped. The animation runs in the composable's scope, so it is not cancelled when
        // selectedItem changes again.
        val selectedIndex = dates.indexOf(selectedItem)
        if (selectedIndex >= 0) {
            scope.launch {
                listState.animateScrollToItem(maxOf(0, selectedIndex - 2))
            }
        }
    }
    
    // 监听滚动停止，自动回弹到最近的项目
    LaunchedEffect(listState.isScrollInProgress) {
        // This also runs on first composition, because the key starts false. The row index is
        // first visible + 2, plus 1 when the first row is more than half scrolled out. For
        // example, first 10 with offset 30px, where the half row is 50px at density 2, gives 12.
        if (!listState.isScrollInProgress) {
            // 计算当前最接近中间的项目
            val centerIndex = listState.firstVisibleItemIndex + (visibleItemsCount / 2) + 
                if (listState.firstVisibleItemScrollOffset > itemHeightPx / 2) 1 else 0
            
            // first + 3 can pass the last index near the end of the list. coerceIn would throw on
            // an empty list, but all three lists are non-empty.
            val targetIndex = centerIndex.coerceIn(0, dates.size - 1)
            val targetDate = dates[targetIndex]
            
            // 如果目标日期与当前选中不同，更新选择
            if (targetDate != selectedItem) {
                // Reporting only a changed value stops a loop between scrolling and selecting. The
                // parent may still clamp the value, which re-runs the scroll effect above.
                onItemSelected(targetDate)
            }
        }
    }

    LazyColumn(
        modifier = modifier.height(250.dp),
        state = listState,
        contentPadding = PaddingValues(vertical = 100.dp), // (250dp - 50dp) / 2 = 100dp，确保第一个和最后一个项目能居中
        userScrollEnabled = true
    ) {
        itemsIndexed(dates) { index, item ->
            val isSelected = item == selectedItem
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable {
                        onItemSelected(item)
                        scope.launch {
                            // This targets the same item the selectedItem effect scrolls to, so
                            // both animations aim at one position.
                            listState.animateScrollToItem(maxOf(0, index - 2))
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${dates[index]}$label",
                    color = if (isSelected) white else white.copy(alpha = 0.5f),
                    fontSize = if (isSelected) 18.sp else 16.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}
