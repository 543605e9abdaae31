/*
 * Composes the Ring宝 chat tab: a tap-to-refresh status row, the date-grouped message list, a row
 * of preset question chips, and an input with a send button. All chat state lives in remembered
 * MutableState values that are handed to the loaders and to the SSE handler objects, which can
 * write the list, the chips and the sending flag directly. A send appends the user's message and
 * an empty streaming AI message, then collects ringAIChatStream into that placeholder while a
 * separate timeout job runs. isSending gates both new sends and refreshes.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.theme.White
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * A single colour serves the list's text, the AI bubble fill, and the spinner.
 */
private val RingBotTextColor = Color(0xFF080F3A)

/**
 * Ring宝Tab页面：按日期分组的聊天记录、预设问题和流式回复
 */
@Composable
fun RingBotPage() {
    val context = LocalContext.current
    // remember keeps one RequestManager for this composition, so getInstance isn't called again on
    // every recomposition.
    val requestManager = remember { RequestManager.getInstance(context) }
    // 加载、发送的协程都在主线程继续：回调里会更新列表并滚动（滚动会同步测量布局）
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val listState = rememberLazyListState()

    // These stay as MutableState objects rather than delegated properties so they can be passed to
    // helper functions that write them. Only inputText, which is used solely here, is delegated.
    val messages = remember { mutableStateOf<List<ChatMessage>>(emptyList()) }
    // It starts true so the spinner covers the empty list from the first frame, before any load
    // reports back.
    val isLoading = remember { mutableStateOf(true) }
    val quickButtons = remember { mutableStateOf<List<String>>(emptyList()) }
    // This is handed only to loadPresets; nothing in this layout reads it.
    val isLoadingPresets = remember { mutableStateOf(true) }
    val isSending = remember { mutableStateOf(false) }
    val isRefreshing = remember { mutableStateOf(false) }
    var inputText by remember { mutableStateOf("") }

    // 首次进入：加载聊天记录和预设问题
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition. The presets load is launched
        // as a child, so the message load doesn't wait for it.
        withContext(Dispatchers.Main) {
            launch { loadPresets(requestManager, quickButtons, isLoadingPresets) }
            loadMessages(requestManager, scope, messages, isLoading, listState)
        }
    }

    // 检查新消息：以服务器记录为准，刷新期间发出的消息接在其后；失败或为空时保留当前列表
    val refresh = {
        if (!isRefreshing.value && !isSending.value) {
            // Refresh does nothing while a refresh or a send is running, the same condition that
            // disables the status row's click. The flag is set before the launch so a quick second
            // tap is ignored.
            isRefreshing.value = true
            // Messages past this count were added by sends after the refresh began. For example,
            // with 10 shown and one send during the refresh the list reaches 12. If the server
            // returns 11, the result is 11 + the 2 new ones = 13.
            val shownBefore = messages.value.size
            scope.launch {
                loadChatRecords(requestManager) { loaded ->
                    if (loaded.isNotEmpty()) {
                        // The server's list replaces what was shown, and only the messages sent
                        // after the refresh started are kept and appended.
                        messages.value = loaded + messages.value.drop(shownBefore)
                        // scrollToItem is a suspend call and this callback is not, so it gets its
                        // own coroutine. The index is the last entry of the loaded messages as
                        // grouped; for example, 3 messages on one day give 4 entries and index 3.
                        scope.launch { listState.scrollToItem(groupMessagesByDate(loaded).size - 1) }
                    }
                    // The flag is cleared inside the callback, so it stays set for the whole
                    // request and is cleared on success, on an empty result and on failure alike.
                    isRefreshing.value = false
                }
            }
        }
        Unit
    }

    // 发送问题：先放入用户消息和流式占位的AI消息，再收集SSE流
    fun send(text: String) {
        // The trimmed text is what gets sent and shown. A tap on whitespace-only input returns
        // here without touching the list.
        val question = text.trim()
        if (question.isEmpty() || isSending.value) return
        // now serves as both timestamp and id suffix. Two sends can't share a millisecond, because
        // isSending blocks the second one until the first is reset.
        val now = System.currentTimeMillis()
        val aiMessageId = "ai_$now"
        // Both messages are added in one assignment, so the list recomposes once. The AI
        // placeholder starts empty with isStreaming true and isComplete false.
        messages.value = messages.value +
            ChatMessage(id = "user_$now", content = question, isFromUser = true, timestamp = now) +
            ChatMessage(id = aiMessageId, content = "", isFromUser = false, timestamp = now, isStreaming = true, isComplete = false)
        inputText = ""
        // isSending is set before launching, so the chips, the send button and the refresh all
        // lock at once.
        isSending.value = true

        scope.launch {
            // The last grouped entry is the AI placeholder. For example, 4 messages already shown
            // for today plus the 2 new ones give 1 header and 6 messages, so index 6.
            listState.scrollToItem(groupMessagesByDate(messages.value).size - 1)
            // This mutable holder is shared with the collector so text can build up across stream
            // events.
            val currentContent = Ref.ObjectRef<String>().apply { element = "" }
            // The job is launched in scope rather than as a child of this coroutine, so it runs as
            // a sibling and has to be cancelled explicitly, as onCompletion does.
            val timeoutJob = scope.launch {
                SseTimeoutWatcher(isSending, messages, aiMessageId, scope, requestManager, quickButtons)(this)
            }
            // onStart runs before the first event, catch handles upstream errors, and onCompletion
            // runs once after either a normal end or an error. The collector also receives
            // timeoutJob.
            requestManager.ringAIChatStream(question)
                .onStart { SseStreamStartCollector()(this) }
                .catch { SseStreamErrorHandler(messages, aiMessageId)(this, it) }
                .onCompletion { cause ->
                    // 流已结束，超时任务不再需要，避免它作用到下一次发送
                    timeoutJob.cancel()
                    // Handled after timeoutJob.cancel, with the completion cause, which is null on
                    // a normal end.
                    SseStreamCompleteHandler(isSending, scope, requestManager, quickButtons)(this, cause)
                }
                .collect(SseStreamCollector(currentContent, listState, timeoutJob, messages, aiMessageId, isSending))
        }
    }

    // Layout from top to bottom: status row, a weighted list area that takes the spare height, the
    // preset chips, then the input row.
    Column(modifier = Modifier.fillMaxSize()) {
        // 检查新消息
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !isRefreshing.value && !isSending.value, onClick = refresh),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The status content gets the isRefreshing state itself, so it can follow the refresh
            // as it runs.
            RefreshStatus(isRefreshing)
        }

        // 聊天记录
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // The list shares listState with the scroll calls in refresh and send.
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The grouping is rebuilt from messages on every recomposition, so it always
                // matches the indexes used by the scroll calls.
                items(groupMessagesByDate(messages.value)) { entry ->
                    when (entry) {
                        is ChatListEntry.DateHeader -> Text(
                            text = entry.date,
                            modifier = Modifier.fillMaxWidth(),
                            color = RingBotTextColor.copy(alpha = 0.6f),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                        is ChatListEntry.Message -> ChatBubble(entry.message)
                    }
                }
            }
            // The spinner is drawn over the centre of the list area, not in place of it.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = RingBotTextColor
                )
            }
        }

        // 预设问题
        if (quickButtons.value.isNotEmpty()) {
            // The chip row is left out while there are no preset questions, and the list area
            // above grows to fill the space.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A chip sends its own text as the question. Chips are disabled during a send, and
                // send checks isSending again.
                items(quickButtons.value) { question ->
                    Text(
                        text = question,
                        modifier = Modifier
                            .background(White, RoundedCornerShape(14.dp))
                            .clickable(enabled = !isSending.value) { send(question) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        color = RingBotTextColor,
                        fontSize = 12.sp
                    )
                }
            }
        }

        // 输入框
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(White, RoundedCornerShape(20.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                // The hint sits under the text field in the same Box and shows only while the
                // input is empty.
                if (inputText.isEmpty()) {
                    Text("和Ring宝聊聊吧...", color = RingBotTextColor.copy(alpha = 0.4f), fontSize = 13.sp)
                }
                // maxLines = 4 caps how tall the input grows; longer text scrolls inside the
                // field.
                BasicTextField(
                    value = inputText,
                    onValueChange = { inputText = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = RingBotTextColor, fontSize = 13.sp),
                    maxLines = 4
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // A blank input or a running send disables the button and greys it; otherwise it is
            // drawn blue.
            val canSend = !isSending.value && inputText.isNotBlank()
            Box(
                modifier = Modifier
                    .height(36.dp)
                    .background(
                        if (canSend) Color(0xFF2A86F9) else Color.Gray,
                        RoundedCornerShape(18.dp)
                    )
                    .clickable(enabled = canSend) { send(inputText) }
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label switches to 回复中 for as long as isSending is true.
                Text(if (isSending.value) "回复中" else "发送", color = White, fontSize = 13.sp)
            }
        }
    }
}

/**
 * 单条消息气泡：用户消息靠右，Ring宝回复靠左，流式输出时显示光标
 */
@Composable
private fun ChatBubble(message: ChatMessage) {
    // The outer Row spans the list width, so its arrangement sets the side of the bubble: right
    // for the user, left for Ring宝.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isFromUser) Arrangement.End else Arrangement.Start
    ) {
        // Bubbles are at most 260dp wide. A user bubble is white with dark text, and a Ring宝
        // bubble is dark with white text.
        Row(
            modifier = Modifier
                .widthIn(max = 260.dp)
                .background(
                    if (message.isFromUser) White else RingBotTextColor,
                    RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // weight(1f, fill = false) lets the text shrink to leave room for the cursor, without
            // stretching a short message to the full width.
            Text(
                text = message.content,
                modifier = Modifier.weight(1f, fill = false),
                color = if (message.isFromUser) RingBotTextColor else White,
                fontSize = 12.5.sp
            )
            // The typing cursor is shown only while the message is streaming and is animated in
            // and out as that changes.
            AnimatedVisibility(visible = message.isStreaming, content = typingCursor)
        }
    }
}
