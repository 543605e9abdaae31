package com.privorix.ringvo.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.launch

@Composable
private fun BirthdayDatePicker(
    year: Int,
    month: Int,
    selectedDay: Int,
    maxYear: Int,
    maxMonth: Int,
    maxDay: Int,
    onYearChanged: (Int) -> Unit,
    onMonthChanged: (Int) -> Unit,
    onDayChanged: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val years = (1950..maxYear).toList()
    val months = (1..12).toList()

    // 计算可用的日期
    val days = remember(year, month) {
        // Calendar months are zero-based, hence month - 1. Day 1 keeps set() from rolling into the
        // next month. For example, a leap-year February gives 29.
        val calendar = Calendar.getInstance().apply { set(year, month - 1, 1) }
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // 如果是最大年月，限制最大日期
        val maxDaysInMonth = if (year == maxYear && month == maxMonth) {
            // For example, with maxDay 15 in a 31-day month the list is 1..15.
            minOf(daysInMonth, maxDay)
        } else {
            daysInMonth
        }

        (1..maxDaysInMonth).toList()
    }

    // 确保选中的日期不超过可用天数
    LaunchedEffect(days) {
        if (selectedDay > days.last()) {
            onDayChanged(days.last())
        }
    }

    Box(modifier = modifier
        .height(300.dp)
    ) {
        // 顶部分割线
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color.Black)
            .align(Alignment.Center)
            .offset(y = (-30).dp)
        )
        
        // 底部分割线
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color.Black)
            .align(Alignment.Center)
            .offset(y = 30.dp)
        )
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            WheelPicker(
                items = years,
                selectedItem = year,
                onItemSelected = onYearChanged,
                visibleItemsCount = 5,
                modifier = Modifier.weight(1f)
            )

            WheelPicker(
                items = months,
                selectedItem = month,
                onItemSelected = onMonthChanged,
                visibleItemsCount = 5,
                modifier = Modifier.weight(1f)
            )

            WheelPicker(
                items = days,
                selectedItem = selectedDay,
                onItemSelected = onDayChanged,
                visibleItemsCount = 5,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun WheelPicker(
    items: List<Int>,
    selectedItem: Int,
    onItemSelected: (Int) -> Unit,
    visibleItemsCount: Int = 5,
    modifier: Modifier = Modifier
) {
    val itemHeight = 60.dp
    // 为了保证中心项在中间，使用奇数个可见项目
    val adjustedVisibleItemsCount = if (visibleItemsCount % 2 == 0) visibleItemsCount + 1 else visibleItemsCount
    val centerPosition = adjustedVisibleItemsCount / 2
    
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // 选中项的位置，找不到时为 0
    val selectedIndex = items.indexOf(selectedItem).takeIf { it >= 0 } ?: 0
    
    // 当外部选中项改变时，滚动到对应位置
    LaunchedEffect(selectedItem) {
        val targetIndex = items.indexOf(selectedItem)
        if (targetIndex >= 0) {
            listState.animateScrollToItem(targetIndex)
        }
    }
    
    // 监听滚动状态，当滚动停止时更新选中项
    val isScrolling = listState.isScrollInProgress
    // Keyed on the scrolling flag, so it runs once whenever scrolling starts or stops, and once at
    // first composition. It acts only when scrolling has stopped.
    LaunchedEffect(isScrolling) {
        if (!listState.isScrollInProgress) {
            // 计算中心项
            val firstVisibleItemIndex = listState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
            
            // 简单计算，将中心位置作为选中项
            val centerIndex = (firstVisibleItemIndex + centerPosition).coerceIn(0, items.size - 1)
            val newSelectedItem = items[centerIndex]
            
            // Skipping an unchanged value avoids reporting the same item again and starting
            // another scroll once the list has settled.
            if (newSelectedItem != selectedItem) {
                onItemSelected(newSelectedItem)
                
                // 确保选中项居中
                coroutineScope.launch {
                    listState.animateScrollToItem(centerIndex)
                }
            }
        }
    }
    
    LazyColumn(
        modifier = modifier
            .height(itemHeight * adjustedVisibleItemsCount),
        state = listState,
        contentPadding = PaddingValues(
            vertical = itemHeight * centerPosition
        ),
        flingBehavior = rememberSnapFlingBehavior(lazyListState = listState),
    ) {
        itemsIndexed(items) { index, item ->
            val isSelected = item == selectedItem
            // Fading follows the selected value, not the live scroll position.
            val distanceFromSelection = abs(index - selectedIndex)
            val alpha = when (distanceFromSelection) {
                0 -> 1f
                1 -> 0.7f
                2 -> 0.4f
                else -> 0.2f
            }
            
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .clickable {
                        onItemSelected(item)
                        coroutineScope.launch {
                            listState.animateScrollToItem(index)
                        }
                    }
                    .alpha(alpha),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = String.format("%02d", item),
                    color = Color.Black,
                    fontSize = if (isSelected) 24.sp else 20.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
