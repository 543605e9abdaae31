/*
 * Carries one chat reply tied to a conversation; isComplete defaults to true.
 */
package com.privorix.ringvo.network

data class ChatResponse(
    val messageId: String,
    val content: String,
    val conversationId: String,
    val isComplete: Boolean = true
)
