/*
 * Sorts chat messages by timestamp in ascending order with compareValues, so equal timestamps
 * compare as equal.
 */
package com.privorix.ringvo.ui.pages

/**
 * 增量加载聊天记录时按时间戳对 [ChatMessage] 升序排列。
 */
internal class ChatRecordTimestampComparator : Comparator<ChatMessage> {
    override fun compare(
        o1: ChatMessage,
        o2: ChatMessage,
    ): Int =
        compareValues(
            a = o1.timestamp,
            b = o2.timestamp,
        )
}
