package com.privorix.ringvo.network

/**
 * 流式聊天响应数据
 */
data class RingChatStreamData(
    val content: String,                // 本次返回的文本片段
    val is_final: Boolean,              // 是否为最后一段
    val code: Int,                      // 状态码
    val message: String,                // 状态消息提示
    val suggested_replies: List<String>? = null // 可选推荐回复
)
