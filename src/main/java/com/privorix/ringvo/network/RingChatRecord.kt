package com.privorix.ringvo.network

/**
 * 戒指聊天记录项
 */
data class RingChatRecord(
    val userMessage: String?,
    val createBy: String?,
    val createTime: Long,
    val ringReplyMessage: String?,
    val expirationTime: String?,
    val id: String,
    val userId: String?
)
