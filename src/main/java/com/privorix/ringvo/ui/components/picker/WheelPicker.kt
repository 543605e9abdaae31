/*
 * Draws a vertical wheel picker as a LazyColumn padded by half the window, so each item can scroll
 * into the middle slot, with snapping fling and two divider lines around that slot. The centre
 * item is the first visible item, moved on to the next one once its scroll offset passes half an
 * item height. Each row fades, shrinks and tilts by its distance from that centre. onValueChange
 * fires only after a scroll has stopped. A flag set around the scroll to safeInitialIndex keeps
 * that scroll from being reported.
 */
package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * items must not be empty, because coerceIn(0, -1) throws when the maximum is below the minimum.
 * An even visibleItemsCount is raised by one, for example 4 becomes 5, so one slot sits exactly in
 * the middle.
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    items: List<String>,
    initialIndex: Int = 0,
    visibleItemsCount: Int = 5,
    itemHeight: Dp = 40.dp,
    textStyle: TextStyle,
    selectedTextColor: Color,
    unselectedTextColor: Color,
    showDivider: Boolean = true,
    dividerColor: Color = selectedTextColor.copy(alpha = 0.3f),
    onValueChange: (Int) -> Unit
) {
    // 调整可见项数，确保为奇数
    val correctedVisibleItemsCount = if (visibleItemsCount % 2 == 0) visibleItemsCount + 1 else visibleItemsCount
    
    // 使用initialIndex而不是0作为初始选中项
    val safeInitialIndex = initialIndex.coerceIn(0, items.size - 1)
    // With top padding of (count - 1) / 2 item heights, the item at the saved index with offset 0
    // sits in the centre slot.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = safeInitialIndex)
    
    val density = LocalDensity.current
    // Snapping lets a fling settle on an item boundary, so the offset is normally near 0 when
    // scrolling stops.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    
    // 标记是否为内部触发的滚动
    val isInternalUpdate = remember { mutableStateOf(false) }
    
    // 通过LazyListState的firstVisibleItemIndex和firstVisibleItemOffset，计算中心项索引
    val centerIndex = remember {
        derivedStateOf {
            if (listState.isScrollInProgress) {
                // 直接返回滚动中的第一个可见项
                listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
            } else {
                // 使用偏移量计算中心项
                val offset = listState.firstVisibleItemScrollOffset
                val itemHeightPx = with(density) { itemHeight.toPx() }
                
                // 偏移超过半个项高时取下一项
                if (offset > itemHeightPx / 2) {
                    (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
                } else {
                    listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
                }
            }
        }
    }
    
    // 通知外部当前选中的索引，仅在停止滚动时
    LaunchedEffect(listState.isScrollInProgress) {
        // The key is the scroll flag, so this runs on first composition and each time scrolling
        // starts or stops. If scrolling starts again within the 50 ms delay, the key changes and
        // cancels this run before it reports anything.
        if (!listState.isScrollInProgress && !isInternalUpdate.value) {
            // 滚动停止时延迟一点点
            delay(50)
            
            // 重新计算最终中心项
            val offset = listState.firstVisibleItemScrollOffset
            val itemHeightPx = with(density) { itemHeight.toPx() }
            // Rounds to the nearest item. At 40dp and density 2, the item height is 80px, so an
            // offset of 41px picks the next index and 40px keeps the current one. The coerceIn
            // clamps keep the index inside items.
            val finalCenterIndex = if (offset > itemHeightPx / 2) {
                (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
            } else {
                listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
            }
            
            // 通知选中项
            println("WheelPicker: 滚动停止，选中索引: ${finalCenterIndex}, 对应值: ${items.getOrNull(finalCenterIndex)}")
            // Reports an index, not the string. It is always within 0 until items.size - 1.
            onValueChange(finalCenterIndex)
        }
    }
    
    // 当初始索引变化时滚动到对应位置
    LaunchedEffect(safeInitialIndex) {
        // A change of index that arrives during a user scroll is skipped, not queued.
        if (!listState.isScrollInProgress) {
            // animateScrollToItem starts and stops a scroll of its own. That restarts the effect
            // above, which skips its report while this flag is true.
            isInternalUpdate.value = true
            listState.animateScrollToItem(safeInitialIndex)
            isInternalUpdate.value = false
        }
    }
    
    // 容器的总高度
    val totalHeight = itemHeight.value * correctedVisibleItemsCount
    
    // With 40dp rows and 5 slots, the box is 200dp tall and the content padding is 2 × 40 = 80dp
    // at each end. This lets the first and last items reach the middle.
    Box(
        modifier = modifier
            .height(totalHeight.dp),
        contentAlignment = Alignment.Center
    ) {
        // 创建选择器本体
        LazyColumn(
            modifier = Modifier
                .height(totalHeight.dp)
                .width(200.dp),
            state = listState,
            contentPadding = PaddingValues(vertical = (((correctedVisibleItemsCount - 1) / 2) * itemHeight.value).dp),
            flingBehavior = flingBehavior
        ) {
            items(items.size) { index ->
                val firstVisibleIndex = remember { derivedStateOf { listState.firstVisibleItemIndex } }
                val firstVisibleOffset = remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
                // Uses the same half-height rounding as the stop handler, but it is read while
                // scrolling too, so the styling follows the scroll live.
                val currentCenterIndex = remember {
                    derivedStateOf {
                        val itemHeightPx = with(density) { itemHeight.toPx() }
                        if (listState.firstVisibleItemScrollOffset > itemHeightPx / 2) {
                            (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
                        } else {
                            listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
                        }
                    }
                }
                
                // 计算与中心项的距离
                val distance = abs(index - currentCenterIndex.value)
                // With 5 slots the half-window is 2, so alpha is 0.7 at distance 1, 0.4 at
                // distance 2 and 0.2 beyond that. With 1 slot the half-window is 0, and every
                // non-centre row takes the else branch, which avoids a division by zero.
                val alpha = when {
                    distance == 0 -> 1f
                    distance <= correctedVisibleItemsCount / 2 -> 1f - (distance.toFloat() / (correctedVisibleItemsCount / 2)) * 0.6f
                    else -> 0.2f
                }
                
                // With 5 slots, the scale is 0.85 at distance 1 and 0.7 at distance 2, which
                // matches the 0.7 floor beyond the window.
                val scale = when {
                    distance == 0 -> 1f
                    distance <= correctedVisibleItemsCount / 2 -> 1f - (distance.toFloat() / (correctedVisibleItemsCount / 2)) * 0.3f
                    else -> 0.7f
                }
                
                // 计算旋转角度 - 距离中心越远，旋转角度越大
                val rotationX = if (distance == 0) {
                    0f
                } else {
                    // 根据距离计算旋转角度，用于view距离中心轴的角度变化
                    val direction = -20f
                    val maxAngle = 20f // 最大旋转角度
                    // distance is an absolute value, so rows above and below the centre tilt in
                    // the same direction. With 5 slots, distance 1 gives -10°, 2 gives -20°, and 3
                    // gives -30°, which is clamped to -20°.
                    val angle = (distance * direction) / (correctedVisibleItemsCount / 2)
                    angle.coerceIn(-maxAngle, maxAngle)
                }
                
                // 显示项
                val isSelected = index == currentCenterIndex.value
                
                // alpha is applied as its own modifier. Scale and rotation share one graphics
                // layer that pivots on the row's centre.
                Box(
                    modifier = Modifier
                        .height(itemHeight)
                        .width(200.dp)
                        .alpha(alpha)
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                            this.rotationX = rotationX
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (index >= 0 && index < items.size) items[index] else "",
                        color = if (isSelected) selectedTextColor else unselectedTextColor,
                        style = textStyle,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        
        // 只在中心位置添加分隔线
        if (showDivider) {
            // The outer Box centres this overlay, which is one item tall, so it covers exactly the
            // centre slot of the list.
            Box(
                modifier = Modifier
                    .height(itemHeight)
                    .width(200.dp)
                    .alpha(0.6f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = dividerColor
                    )
                    // The two 1dp dividers plus this spacer add up to exactly itemHeight, so the
                    // lines sit on the slot's top and bottom edges.
                    Spacer(modifier = Modifier.height(itemHeight - 2.dp))
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = dividerColor
                    )
                }
            }
        }
    }
}
