package com.privorix.ringvo.network

/**
 * 戒指聊天响应
 */
data class RingChatResponse(
    val code: Int,
    val message: String,
    val content: String
)
