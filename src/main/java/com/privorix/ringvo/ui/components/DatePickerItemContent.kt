/*
 * Renders one row of a scrolling number picker inside a lazy list, given that row's index. The row
 * shows its number plus the suffix in white, larger and bold when it equals the selected value,
 * and it fades with distance from the selection. Tapping a row reports its value through the
 * callback and then animates the shared list state.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.white
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DatePickerItemContent(
    private val items: List<Int>,
    private val selectedItem: Int,
    private val itemsInlined: List<Int>,
    private val onItemSelected: (Int) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val suffix: String
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Compares values, not indices, so every row holding the selected value is styled as
        // selected.
        val isSelected = item == selectedItem
        val alpha = when {
            isSelected -> 1f
            // Neighbours are found by the selected value's position in itemsInlined, not items. If
            // that value is absent, indexOf returns -1, so only index 0 (-1 + 1) gets 0.6.
            index == itemsInlined.indexOf(selectedItem) - 1 ||
                index == itemsInlined.indexOf(selectedItem) + 1 -> 0.6f
            else -> 0.3f
        }

        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable {
                        onItemSelected(item)
                        coroutineScope.launch {
                            // Clamped at zero, so index 1 scrolls to 0 and index 5 scrolls to 3.
                            val scrollIndex = maxOf(0, index - 2)
                            listState.animateScrollToItem(scrollIndex)
                        }
                    }.alpha(alpha),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "$item$suffix",
                color = white,
                fontSize = if (isSelected) 18.sp else 16.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}
