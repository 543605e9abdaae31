/*
 * Runs when the stream ends and ignores the cause. It clears the sending flag and refreshes quick
 * buttons the same way whether the stream finished or failed.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.network.RingChatStreamData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * SSE 流完成处理的回调函数。
 * 当 SSE 流式数据接收完成时记录日志并刷新快捷按钮。
 */
internal class SseStreamCompleteHandler(
    private val isSendingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val requestManager: RequestManager,
    private val quickButtonsState: MutableState<List<String>>,
) {
    /**
     * @param collector 流收集器
     * @param cause 流结束的原因，正常完成时为 null
     */
    suspend operator fun invoke(
        collector: FlowCollector<RingChatStreamData>,
        cause: Throwable?,
    ) {
        android.util.Log.d("RingBotPage", "SSE流式数据接收完成")
        // The flag is reset here as well as in the collector, so a stream that ends without a
        // final chunk still re-enables sending.
        isSendingState.value = false
        // AI回复完成后刷新快捷按钮
        refreshQuickButtons(scope, requestManager, quickButtonsState)
    }
}
