package com.privorix.ringvo.network

/**
 * SSE 事件数据类
 */
data class SSEEvent(
    val event: String? = null,  // 事件类型
    val data: String,           // 数据内容
    val id: String? = null,     // 事件ID
    val retry: Int? = null      // 重连时间
)
