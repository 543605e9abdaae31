package com.privorix.ringvo.network

/**
 * 戒指聊天请求
 */
data class RingChatRequest(
    val message: String,
    val stream: Boolean = false
)
