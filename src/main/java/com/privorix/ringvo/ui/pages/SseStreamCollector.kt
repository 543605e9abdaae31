/*
 * Adds each streamed chunk to a buffer shared by reference, so text carries over from one chunk to
 * the next. It then writes the whole text so far into the AI message whose id matches. The list is
 * replaced, not mutated, so Compose observers see a new value. After each chunk the list scrolls
 * to its last grouped item. On the final chunk the collector clears the sending flag and cancels
 * the timeout job.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RingChatStreamData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.text.take

/**
 * SSE 流数据收集器，按顺序处理每条流式 chunk。
 * 将流式内容逐步累积到对应的 AI 消息中。
 */
internal class SseStreamCollector(
    private val currentContent: Ref.ObjectRef<String>,
    private val listState: LazyListState,
    private val timeoutJob: Job,
    private val messagesState: MutableState<List<ChatMessage>>,
    private val aiMessageId: String,
    private val isSendingState: MutableState<Boolean>,
) : FlowCollector<RingChatStreamData> {
    /**
     * @param data 从服务器接收的流式数据
     */
    override suspend fun emit(data: RingChatStreamData) {
        android.util.Log.d(
            "RingBotPage",
            "收到SSE流式数据: content='${data.content}' (长度: ${data.content.length}), is_final=${data.is_final}, code=${data.code}",
        )

        // 直接累积内容
        currentContent.element += data.content
        android.util.Log.d("RingBotPage", "当前累积内容长度: ${currentContent.element.length}, 内容预览: '${currentContent.element.take(50)}...'")
        // The message gets the whole buffer, not just this chunk: chunks "Hel" then "lo" leave
        // content "Hello".
        val fullContent = currentContent.element

        // 更新消息列表
        val aiMessageIndex = messagesState.value.indexOfLast { it.id == aiMessageId }
        // If no message has this id, text still builds up but nothing is shown. With duplicate
        // ids, indexOfLast picks the latest one.
        if (aiMessageIndex != -1) {
            // 创建新的AI消息对象
            val aiMessage =
                messagesState.value[aiMessageIndex].copy(
                    content = fullContent,
                    isStreaming = !data.is_final,
                    isComplete = data.is_final,
                )

            // 保持时间戳不变，确保消息顺序稳定

            // 更新消息列表
            messagesState.value =
                messagesState.value.toMutableList().apply {
                    set(aiMessageIndex, aiMessage)
                }
        }
        android.util.Log.d("RingBotPage", "消息列表已更新,当前消息数量: ${messagesState.value.size}")

        // 流式输出时逐步滚动到最新消息，保持输入框可见
        if (messagesState.value.isNotEmpty()) {
            // A scroll error is logged and swallowed, so it does not end collection of later
            // chunks.
            try {
                // 确保滚动用户始终可以看到最新的消息
                val groupedMessages = groupMessagesByDate(messagesState.value)
                // The target is the grouped list's size minus one: three groups scroll to item 2.
                // An empty grouping skips the scroll.
                if (groupedMessages.isNotEmpty()) {
                    // 滚动到AI新消息，保持输入框可见
                    listState.scrollToItem(groupedMessages.size - 1, 0)
                }
            } catch (e: Exception) {
                android.util.Log.w("RingBotPage", "滚动失败: ${e.message}")
            }
        }

        // 处理建议回复
        if (data.is_final && !data.suggested_replies.isNullOrEmpty()) {
            android.util.Log.d("RingBotPage", "收到建议回复: ${data.suggested_replies}")
            // 这里可以更新quickButtonsState，但需要传递quickButtonsState参数
        }

        // 如果流结束，取消超时任务并更新状态
        if (data.is_final) {
            android.util.Log.d("RingBotPage", "流式显示完成,当前完整内容: '$fullContent'")
            // Clearing the flag lets the user send again, and it makes the timeout's check find
            // nothing pending.
            isSendingState.value = false
            timeoutJob.cancel()
        }
    }
}
