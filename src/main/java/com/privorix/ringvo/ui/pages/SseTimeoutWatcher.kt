/*
 * Waits sixty seconds, then checks whether the sending flag is still set. If it is, the AI
 * message's content is replaced by a timeout notice and the message is marked complete. The flag
 * is then cleared and quick buttons are refreshed. A final chunk or the completion handler clears
 * the flag earlier, so a stream that ends in time makes this check do nothing.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * SSE 超时分支的协程调用。
 * 60 秒后检查是否仍在发送中，若是则将消息标记为超时并刷新快捷按钮。
 */
internal class SseTimeoutWatcher(
    private val isSendingState: MutableState<Boolean>,
    private val messagesState: MutableState<List<ChatMessage>>,
    private val aiMessageId: String,
    private val scope: CoroutineScope,
    private val requestManager: RequestManager,
    private val quickButtonsState: MutableState<List<String>>,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        delay(60000L)

        // The flag is read only after the delay, so a reply that finished within the sixty seconds
        // leaves messages untouched.
        if (isSendingState.value) {
            android.util.Log.w("RingBotPage", "AI聊天请求超时")
            // Only the message with the AI id changes. Its partial streamed text is replaced by
            // the notice.
            messagesState.value =
                messagesState.value.map { message ->
                    if (message.id == aiMessageId) {
                        message.copy(
                            content = "请求超时,请检查网络连接后重试。",
                            isStreaming = false,
                            isComplete = true,
                        )
                    } else {
                        message
                    }
                }
            // Clearing the flag lets the user send again after a timeout.
            isSendingState.value = false
            refreshQuickButtons(scope, requestManager, quickButtonsState)
        }
    }
}
