/*
 * One streamed chat reply chunk, with optional delta and completion flag.
 */
package com.privorix.ringvo.network

data class StreamChatResponse(
    val messageId: String,
    val content: String,
    val conversationId: String,
    val delta: String?,
    val isComplete: Boolean
)
