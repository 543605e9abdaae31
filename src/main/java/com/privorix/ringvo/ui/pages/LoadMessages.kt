/*
 * Fetches chat records, puts them ahead of messages already in state, clears the loading flag,
 * then scrolls to the last date group.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 加载聊天记录
 */
internal suspend fun loadMessages(
    manager: RequestManager,
    scope: CoroutineScope,
    messages: MutableState<List<ChatMessage>>,
    isLoading: MutableState<Boolean>,
    listState: LazyListState
) {
    loadChatRecords(
        manager,
        { loadedMessages ->
            // 加载期间已发送的问题和回复接在记录之后
            messages.value = loadedMessages + messages.value
            isLoading.value = false

            if (messages.value.isNotEmpty()) {
                // scrollToItem suspends, so it runs in a new coroutine on scope.
                scope.launch {
                    // 初始加载滚动到最底部
                    val groupedMessages = groupMessagesByDate(messages.value)
                    if (groupedMessages.isNotEmpty()) {
                        // With 3 groups the target index is 2; the check above keeps an empty
                        // grouping from giving -1.
                        listState.scrollToItem(groupedMessages.size - 1)
                    }
                }
            }
        }
    )
}
