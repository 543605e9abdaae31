/*
 * Replaces the content of the message with the AI id by a network-failure notice. The message is
 * marked complete and no longer streaming. All other messages pass through unchanged, and the list
 * is rebuilt so state observers see a new value.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RingChatStreamData
import kotlinx.coroutines.flow.FlowCollector

/**
 * SSE 流错误处理的回调函数。
 * 当 SSE 流式请求发生异常时记录错误并更新消息状态为失败提示。
 */
internal class SseStreamErrorHandler(
    private val messagesState: MutableState<List<ChatMessage>>,
    private val aiMessageId: String,
) {
    /**
     * @param collector 流收集器
     * @param error 捕获的异常对象
     */
    suspend operator fun invoke(
        collector: FlowCollector<RingChatStreamData>,
        error: Throwable,
    ) {
        android.util.Log.e("RingBotPage", "SSE流式请求异常", error)
        messagesState.value =
            messagesState.value.map { message ->
                if (message.id == aiMessageId) {
                    // Any text already streamed is dropped, because the notice replaces the
                    // content entirely.
                    message.copy(
                        content = "网络连接失败,请检查网络连接后重试。",
                        isStreaming = false,
                        isComplete = true,
                    )
                } else {
                    message
                }
            }
    }
}
