/*
 * Collects a birth date on a sign-up step and passes it to the height and weight screen, together
 * with the gender received from the previous screen. Content keeps year, month and day in three
 * state holders. The date picker's change callback writes them, and the next button reads them
 * into Intent extras, so the value last reported is the one sent. Both back controls call
 * finish(). A private three-column picker below builds year, month and day lists bounded by a
 * maximum date and gives each list to a WheelPicker. Each WheelPicker scrolls to the selected
 * value and reports the value it computes at the centre once scrolling stops.
 */
package com.privorix.ringvo.ui.login

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.components.picker.SimpleDatePickerDefaults
import com.privorix.ringvo.ui.components.picker.SimpleDatePicker
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.subtitleGray
import java.time.LocalDate
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.launch

class BirthdaySelectionActivity : BaseActivity() {
    
    override fun getTopBarConfig(): TopBarConfig {
        // 使用基类提供的通用 TopBarConfig，返回时关闭当前页面
        return TopBarConfig(
            showBackButton = true,
            title = null,
            onBackClick = { 
                finish()
            }
        )
    }
    
    /**
     * The state below is kept with remember, so a recomposition does not reset a date that has
     * already been picked.
     */
    @Composable
    override fun Content() {
        val context = LocalContext.current
        // 使用系统当前日期
        val today = java.util.Calendar.getInstance()
        val currentYear = today.get(java.util.Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 gives a month in 1..12; for example, March
        // reads 2 and becomes 3.
        val currentMonth = today.get(java.util.Calendar.MONTH) + 1
        val currentDay = today.get(java.util.Calendar.DAY_OF_MONTH)
        
        // These defaults (1998, January, 2) are the picker's first date. They are also the values
        // sent if the user presses next without moving the picker.
        val birthYear = remember { mutableStateOf(1998) }
        val birthMonth = remember { mutableStateOf(1) }
        val birthDay = remember { mutableStateOf(2) }
        // 从上一界面获取性别参数
        val genderInt = intent.getIntExtra("selected_gender", 1)
        
        // 初始日期 1990/10/01
        val initialDate = LocalDate.of(1990, 10, 1)
        // onDateChange also stores each picked LocalDate here, alongside the three Int states.
        val selectedDate = remember { mutableStateOf(initialDate) }

        // 设置最大日期为当前系统日期
        val todayLocalDate = LocalDate.now()

        // The weighted Spacer inside this Column takes all leftover height, so the button row
        // stays 148dp above the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            
            // 标题
            Text(
                text = "请选择您的生日",
                fontSize = 20.sp,
                color = Color(0xFF000000),
                textAlign = TextAlign.Center,
                modifier = Modifier.height(36.dp) // 高度36dp
            )
            
            Spacer(modifier = Modifier.height(1.dp))
            
            // 说明文字
            Text(
                text = "我们会为您定制化推送每日星座箴言\n您的信息我们将严格保密",
                fontSize = 13.sp,
                color = subtitleGray,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp
            )
            
            Spacer(modifier = Modifier.height(70.dp))
            
            // SimpleDatePicker
            val onDateChange = remember {
                { newDate: LocalDate ->
                    selectedDate.value = newDate
                    // The date is split into separate Ints because the next button sends year,
                    // month and day as three Int extras. monthValue is already 1..12, so no offset
                    // is needed.
                    birthYear.value = newDate.year
                    birthMonth.value = newDate.monthValue
                    birthDay.value = newDate.dayOfMonth
                    // Every change is logged to standard output.
                    println("SimpleDatePicker: 接收到出生日期变化 $newDate")
                }
            }
            
            // The picker starts on the date held in birthYear, birthMonth and birthDay and is given
            // today as maxDate, so the date shown at first is the date sent.
            SimpleDatePicker(
                initialDate = remember { LocalDate.of(birthYear.value, birthMonth.value, birthDay.value) },
                maxDate = todayLocalDate,
                onDateChanged = onDateChange,
                itemHeight = 40.dp,
                visibleItems = 3,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),
                colors = SimpleDatePickerDefaults.colors(
                    selectedTextColor = Color(0xFF000000),
                    unselectedTextColor = Color(0xFF424242),
                    dividerColor = Color(0xFF000000)
                )
            )
            
            // 弹性空间
            Spacer(modifier = Modifier.weight(1f))
            // 底部按钮区域
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                // 上一步按钮
                Button(
                    onClick = { finish() },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.White
                    ),
                    border = BorderStroke(1.dp, black)
                ) {
                    Text(
                        text = "上一步",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        color = Color.White
                    )
                }
                
                // 下一步按钮
                Button(
                    onClick = {
                        val intent = Intent(context, HeightWeightSelectionActivity::class.java)
                        // 传递之前获取的数据
                        intent.putExtra("selected_gender", genderInt)
                        intent.putExtra("selected_year", birthYear.value)
                        intent.putExtra("selected_month", birthMonth.value)
                        intent.putExtra("selected_day", birthDay.value)
                        context.startActivity(intent)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = com.privorix.ringvo.ui.theme.buttonEnabled
                    )
                ) {
                    Text(
                        text = "下一步",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        color = Color.White
                    )
                }
            }
            
            // 底部固定边距
            Spacer(modifier = Modifier.height(148.dp)) // 底部固定距离148dp
        }
    }
}

/**
 * Year/month/day picker. It recomputes the valid day list whenever year or month changes and
 * passes each list to a WheelPicker. The caller owns the selected values and must write back what
 * the callbacks report.
 */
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
    // Years run from 1950 up to and including maxYear. Months are always the full 1..12.
    val years = (1950..maxYear).toList()
    val months = (1..12).toList()

    // 计算可用的日期
    val days = remember(year, month) {
        // Calendar months start at 0, hence month - 1. Setting the day to 1 avoids a rollover when
        // today's day is past the target month's end, such as the 31st moving into February.
        val calendar = Calendar.getInstance().apply { set(year, month - 1, 1) }
        // getActualMaximum gives the real month length, including leap years: February 2024 gives
        // 29 and February 2023 gives 28.
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // 如果是最大年月，限制最大日期
        val maxDaysInMonth = if (year == maxYear && month == maxMonth) {
            // In the maximum year and month, the list stops at maxDay; for example, maxDay 15 in a
            // 31-day month gives 1..15.
            minOf(daysInMonth, maxDay)
        } else {
            daysInMonth
        }

        (1..maxDaysInMonth).toList()
    }

    // 确保选中的日期不超过可用天数
    LaunchedEffect(days) {
        // This effect is keyed on the day list. When the selection moves from 31 March to February
        // 2023, days ends at 28, so onDayChanged replaces 31 with 28. days must not be empty,
        // because last() throws on an empty list.
        if (selectedDay > days.last()) {
            onDayChanged(days.last())
        }
    }

    // 300dp equals five 60dp WheelPicker rows, matching visibleItemsCount 5 below.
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
        
        // The two 1dp lines sit 30dp above and below the centre, which is the edge of the middle
        // 60dp row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives each of the three columns an equal share of the width.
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

            // The day column uses the recomputed days list, so it shrinks or grows as year and
            // month change.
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

/**
 * Snapping vertical list of Ints. It scrolls to the selected value when that value changes, and
 * reports a value on tap or when a scroll ends. The selection itself is held by the caller.
 */
@Composable
private fun WheelPicker(
    items: List<Int>,
    selectedItem: Int,
    onItemSelected: (Int) -> Unit,
    visibleItemsCount: Int = 5,
    modifier: Modifier = Modifier
) {
    // The list height and padding are both built from this row height. The dividers in
    // BirthdayDatePicker assume 60dp.
    val itemHeight = 60.dp
    // 为了保证中心项在中间，使用奇数个可见项目
    val adjustedVisibleItemsCount = if (visibleItemsCount % 2 == 0) visibleItemsCount + 1 else visibleItemsCount
    // This is the number of rows above the middle one: 5 / 2 = 2.
    val centerPosition = adjustedVisibleItemsCount / 2
    
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // 选中项的位置，找不到时为 0
    val selectedIndex = items.indexOf(selectedItem).takeIf { it >= 0 } ?: 0
    
    // 当外部选中项改变时，滚动到对应位置
    LaunchedEffect(selectedItem) {
        // Scrolling is skipped when the value is not in the list.
        val targetIndex = items.indexOf(selectedItem)
        if (targetIndex >= 0) {
            listState.animateScrollToItem(targetIndex)
        }
    }
    
    // 监听滚动状态，当滚动停止时更新选中项
    val isScrolling = listState.isScrollInProgress
    // Reading isScrollInProgress during composition restarts this effect each time scrolling
    // starts or stops. It also runs once on first composition, when the key is false.
    LaunchedEffect(isScrolling) {
        if (!listState.isScrollInProgress) {
            // 计算中心项
            val firstVisibleItemIndex = listState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
            
            // 简单计算，将中心位置作为选中项
            val centerIndex = (firstVisibleItemIndex + centerPosition).coerceIn(0, items.size - 1)
            val newSelectedItem = items[centerIndex]
            
            // The callback fires only when the computed value differs, so stopping on the value
            // already selected does nothing.
            if (newSelectedItem != selectedItem) {
                onItemSelected(newSelectedItem)
                
                // 确保选中项居中
                coroutineScope.launch {
                    // This launch uses the remembered scope, not the effect's own scope. When the
                    // animation starts, isScrolling changes and this effect restarts, but the
                    // scroll is not cancelled.
                    listState.animateScrollToItem(centerIndex)
                }
            }
        }
    }
    
    // The height is rows times 60dp, e.g. 5 × 60 = 300dp. Padding of centerPosition rows at top
    // and bottom lets the first and last items move into the middle. The snap fling settles on row
    // boundaries.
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
            // Fading is measured from the selected value's index, not from the scroll position.
            // selectedIndex falls back to 0 when the value is absent.
            val distanceFromSelection = abs(index - selectedIndex)
            // The selected row is opaque, its neighbours are 0.7, rows two away are 0.4, and all
            // further rows are 0.2.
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
                        // A tap reports the item at once, then scrolls to its index in the
                        // remembered scope, so the scroll outlives the click handler.
                        onItemSelected(item)
                        coroutineScope.launch {
                            listState.animateScrollToItem(index)
                        }
                    }
                    .alpha(alpha),
                contentAlignment = Alignment.Center
            ) {
                // %02d pads to two digits, so 5 shows as 05, while 1998 stays 1998.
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
