/*
 * Model and helpers behind the Ring宝 chat: the message type, a flattening of messages into date
 * headers and messages for the list, and three calls that fetch chat history or preset questions
 * through RequestManager. Results go back through callbacks or a passed MutableState instead of
 * being returned. On failure the first two hand back an empty list and the refresh keeps the old
 * buttons.
 */
package com.privorix.ringvo.ui.pages

import android.util.Log
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Ring宝聊天消息
 */
internal data class ChatMessage(
    val id: String,
    val content: String,
    val isFromUser: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val isStreaming: Boolean = false,
    val isComplete: Boolean = true
)

/**
 * 聊天列表项：日期分隔行或一条消息
 */
internal sealed class ChatListEntry {
    data class DateHeader(val date: String) : ChatListEntry()
    data class Message(val message: ChatMessage) : ChatListEntry()
}

/**
 * 按日期分组：每个自然日前插入一个日期行，最后一项即最新消息
 */
internal fun groupMessagesByDate(messages: List<ChatMessage>): List<ChatListEntry> {
    // A new formatter on each call keeps concurrent calls from sharing one SimpleDateFormat, which
    // is not thread-safe. Days follow the device's default time zone.
    val dateFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
    val entries = mutableListOf<ChatListEntry>()
    var lastDate: String? = null
    for (message in messages) {
        val date = dateFormat.format(Date(message.timestamp))
        // A header is added only when the day differs from the previous message, so the input must
        // already be in time order. For example, days A, A, B give [A, msg, msg, B, msg], five
        // entries. An A placed after B would get a second A header.
        if (date != lastDate) {
            entries.add(ChatListEntry.DateHeader(date))
            lastDate = date
        }
        entries.add(ChatListEntry.Message(message))
    }
    return entries
}

/**
 * 获取聊天记录：每条记录拆成用户消息和Ring宝回复，按时间升序（同一时间用户消息在前）；失败时回调空列表
 */
internal suspend fun loadChatRecords(manager: RequestManager, onLoaded: (List<ChatMessage>) -> Unit) {
    manager.getRingChatRecord()
        .onSuccess { records ->
            val messages = records.flatMap { record ->
                listOfNotNull(
                    record.userMessage?.takeIf { it.isNotEmpty() }?.let {
                        // The id appends _user or _ai to the record id, so both halves of one
                        // record stay distinct. A null or empty side is skipped, and a record with
                        // both sides empty adds nothing.
                        ChatMessage(id = "${record.id}_user", content = it, isFromUser = true, timestamp = record.createTime)
                    },
                    record.ringReplyMessage?.takeIf { it.isNotEmpty() }?.let {
                        ChatMessage(id = "${record.id}_ai", content = it, isFromUser = false, timestamp = record.createTime)
                    }
                )
            }.sortedWith(ChatRecordTimestampComparator())
            onLoaded(messages)
        }
        .onFailure {
            Log.e("RingBotPage", "获取聊天记录失败: ${it.message}")
            // On failure the callback still runs, but with an empty list, so callers can't tell an
            // empty history from a failed request.
            onLoaded(emptyList())
        }
}

/**
 * 获取预设问题；失败时回调空列表
 */
internal suspend fun loadPresetQuestions(manager: RequestManager, onLoaded: (List<String>) -> Unit) {
    manager.getRingPresets()
        .onSuccess { onLoaded(it) }
        .onFailure {
            Log.e("RingBotPage", "获取预设问题失败: ${it.message}")
            onLoaded(emptyList())
        }
}

/**
 * 重新获取预设问题作为快捷按钮；失败时保留原有按钮
 */
internal fun refreshQuickButtons(
    scope: CoroutineScope,
    requestManager: RequestManager,
    quickButtonsState: MutableState<List<String>>
) {
    // Returns at once; the fetch runs in the caller's scope, and the state changes only if the
    // request succeeds.
    scope.launch {
        requestManager.getRingPresets()
            .onSuccess { quickButtonsState.value = it }
            .onFailure { Log.e("RingBotPage", "刷新快捷按钮失败: ${it.message}") }
    }
}
