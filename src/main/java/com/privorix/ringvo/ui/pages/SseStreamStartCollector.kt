/*
 * Logs that stream reception has started, without reading the collector or changing any state.
 */
package com.privorix.ringvo.ui.pages

import com.privorix.ringvo.network.RingChatStreamData
import kotlinx.coroutines.flow.FlowCollector

/**
 * SSE 流开始处理的回调函数。
 * 用于记录日志。
 */
internal class SseStreamStartCollector {
    /**
     * 执行回调操作。
     *
     * @param collector 流收集器
     */
    suspend operator fun invoke(collector: FlowCollector<RingChatStreamData>) {
        android.util.Log.d("RingBotPage", "开始接收SSE流式数据")
    }
}
