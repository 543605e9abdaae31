package com.privorix.ringvo.ui.components

import androidx.compose.foundation.lazy.LazyListState

class ScrollToItemAction(
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke() {
        // Scroll so the item sits two rows below the top, never before the first item
        val scrollIndex = maxOf(0, index - 2)
        // For example, index 5 scrolls to item 3, while indexes 0 to 2 all scroll to item 0.
        listState.animateScrollToItem(scrollIndex)
    }
}
