package com.privorix.ringvo.network

/**
 * 戒指聊天记录响应
 */
data class RingChatRecordResponse(
    val code: Int,
    val tip: String,
    val list: List<RingChatRecord>
)
