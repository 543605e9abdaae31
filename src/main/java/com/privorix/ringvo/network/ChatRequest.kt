package com.privorix.ringvo.network

// --- 聊天相关 ---
data class ChatRequest(
    val message: String,
    val conversationId: String? = null
)
