/*
 * Turns Server-Sent Events responses into a Flow of RingChatStreamData. connectSSE opens its own
 * OkHttp call and parses the body on the OkHttp callback thread. There it joins data lines until a
 * blank line ends an event, decodes the joined text as JSON and pushes the result into the
 * callbackFlow channel. processSSEStream reads a body it is given and decodes each data line on
 * its own inside the producer coroutine. Both stop on the done marker, a final item, the end of
 * the stream or an error, and both close the body. The Gson instance and the lazily built client
 * are shared by every call on one instance.
 */
package com.privorix.ringvo.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.BufferedReader
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * SSE流式数据处理器
 * 专门处理Server-Sent Events格式的流式响应
 */
class SSEProcessor {

    companion object {
        private const val TAG = "SSEProcessor"
        /**
         * Prefixes are matched with startsWith, so "data:x" and "data: x" both match, and exactly
         * one leading space is stripped afterwards.
         */
        private const val SSE_DATA_PREFIX = "data:"
        /**
         * Compared after trim, so "data:  [DONE] " also ends the stream.
         */
        private const val SSE_DONE_MARKER = "[DONE]"
        private const val SSE_EVENT_PREFIX = "event:"
        private const val SSE_ID_PREFIX = "id:"
        private const val SSE_RETRY_PREFIX = "retry:"
    }

    /**
     * Used from OkHttp callback threads and from processSSEStream's producer coroutine alike.
     */
    private val gson = Gson()

    // 专用的SSE OkHttpClient
    private val sseClient: OkHttpClient by lazy {
        // Built on first access and reused for all connections. If the server sends nothing for 90
        // seconds, readLine throws an IOException, which closes the flow with that error.
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)  // SSE需要更长的读取超时
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 使用OkHttp进行SSE连接处理
     */
    fun connectSSE(url: String, authToken: String): Flow<RingChatStreamData> = callbackFlow {
        // Kept so that awaitClose can cancel the request. It stays null if building the request
        // throws.
        var call: Call? = null

        // Covers only building and enqueuing the request. Failures inside the callbacks are closed
        // by their own catch blocks.
        try {
            // 构建SSE请求
            val request = Request.Builder()
                .url(url)
                .addHeader("Accept", "text/event-stream")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Authorization", authToken)
                .build()

            Log.d(TAG, "开始建立SSE连接: $url")

            call = sseClient.newCall(request)
            // enqueue returns at once, so this block goes on to awaitClose and suspends there
            // while the callbacks deliver items.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "SSE连接失败", e)
                    // Closing with the cause makes the collector's collect call throw this
                    // exception.
                    close(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    Log.d(TAG, "SSE连接建立，响应码: ${response.code}")
                    Log.d(TAG, "Content-Type: ${response.header("Content-Type")}")

                    // Non-2xx responses close the flow with an IOException that carries the status
                    // code, and their body is never read.
                    if (!response.isSuccessful) {
                        val error = IOException("SSE请求失败: ${response.code}")
                        Log.e(TAG, "SSE响应失败: ${response.code}")
                        close(error)
                        return
                    }

                    val contentType = response.header("Content-Type")
                    // A missing or different Content-Type is only logged, and parsing still
                    // proceeds.
                    if (contentType == null || !contentType.contains("text/event-stream")) {
                        Log.w(TAG, "警告: Content-Type不是标准SSE类型: $contentType")
                    }

                    try {
                        val responseBody = response.body
                        if (responseBody != null) {
                            processSSEResponse(responseBody)
                        } else {
                            close(IOException("SSE响应体为空"))
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "处理SSE响应异常", e)
                        close(e)
                    }
                }

                /**
                 * 处理SSE响应体 - 按照标准SSE格式解析
                 */
                private fun processSSEResponse(responseBody: ResponseBody) {
                    // Blocks the OkHttp callback thread for the whole life of the stream.
                    try {
                        val reader = BufferedReader(responseBody.charStream())
                        var line: String?

                        // SSE事件数据缓冲区
                        val eventDataBuilder = StringBuilder()
                        // Per-event state that persists across lines until a blank line dispatches
                        // the event and resets it.
                        var currentEventType: String? = null
                        var currentEventId: String? = null

                        // readLine strips line terminators and returns null at end of stream,
                        // which ends the loop.
                        while (reader.readLine().also { line = it } != null) {
                            val currentLine = line ?: continue

                            Log.d(TAG, "收到SSE行: $currentLine")

                            when {
                                // SSE格式：data: {...}
                                currentLine.startsWith(SSE_DATA_PREFIX) -> {
                                    val data = currentLine.substring(SSE_DATA_PREFIX.length).let {
                                        if (it.startsWith(" ")) it.substring(1) else it
                                    }
                                    Log.d(TAG, "解析SSE数据行: $data")

                                    // Any data already buffered without a closing blank line is
                                    // dropped when this breaks out of the loop.
                                    if (data.trim() == SSE_DONE_MARKER) {
                                        Log.d(TAG, "收到SSE结束标记，关闭连接")
                                        break
                                    }

                                    // Several data lines in one event are joined with no
                                    // separator, so "data: {\"a\"" followed by "data: :1}" yields
                                    // {"a":1}.
                                    eventDataBuilder.append(data)
                                }

                                // SSE格式：event: event_type
                                currentLine.startsWith(SSE_EVENT_PREFIX) -> {
                                    currentEventType = currentLine.substring(SSE_EVENT_PREFIX.length).let {
                                        if (it.startsWith(" ")) it.substring(1) else it
                                    }.trim()
                                    Log.d(TAG, "SSE事件类型: $currentEventType")
                                }

                                // SSE格式：id: event_id
                                currentLine.startsWith(SSE_ID_PREFIX) -> {
                                    currentEventId = currentLine.substring(SSE_ID_PREFIX.length).let {
                                        if (it.startsWith(" ")) it.substring(1) else it
                                    }.trim()
                                    Log.d(TAG, "SSE事件ID: $currentEventId")
                                }

                                // SSE格式：retry: 重连间隔
                                currentLine.startsWith(SSE_RETRY_PREFIX) -> {
                                    // The parsed interval, or null when the value is not a number,
                                    // is only logged, and no reconnect logic reads it.
                                    val retryInterval = currentLine.substring(SSE_RETRY_PREFIX.length).let {
                                        if (it.startsWith(" ")) it.substring(1) else it
                                    }.trim().toIntOrNull()
                                    Log.d(TAG, "SSE重连间隔: ${retryInterval} ms")
                                }

                                // 空行表示事件结束，开始处理完整的事件
                                currentLine.isEmpty() -> {
                                    if (eventDataBuilder.isNotEmpty()) {
                                        val completeEventData = eventDataBuilder.toString()
                                        Log.d(TAG, "处理完整SSE事件，数据长度: ${completeEventData.length}")

                                        // 处理完整的SSE事件
                                        handleCompleteEvent(
                                            eventId = currentEventId,
                                            eventType = currentEventType,
                                            data = completeEventData
                                        )

                                        // 清空缓冲区、事件类型和事件ID，准备下一个事件
                                        eventDataBuilder.clear()
                                        // Reset here so that an id or type cannot carry over into
                                        // the next event.
                                        currentEventType = null
                                        currentEventId = null
                                    }
                                }

                                // 注释行，SSE协议允许注释行以冒号开头
                                currentLine.startsWith(":") -> {
                                    Log.d(TAG, "忽略SSE注释: $currentLine")
                                }

                                else -> {
                                    Log.d(TAG, "未知SSE行格式: $currentLine")
                                }
                            }
                        }

                        Log.d(TAG, "SSE流读取完成，正常关闭")
                        // Completes the flow normally at end of stream or after the done marker.
                        // It has no effect if the channel was already closed by a final item.
                        close()

                    } catch (e: IOException) {
                        Log.e(TAG, "SSE流读取异常", e)
                        close(e)
                    } finally {
                        // Runs on every path, including errors, so the connection's body is always
                        // released.
                        responseBody.close()
                    }
                }

                /**
                 * 处理完整的SSE事件
                 */
                private fun handleCompleteEvent(eventId: String?, eventType: String?, data: String) {
                    try {
                        Log.d(TAG, "处理完整SSE事件，原始数据: '$data'")

                        // 尝试解析为JSON
                        val streamData = gson.fromJson(data, RingChatStreamData::class.java)

                        Log.d(TAG, "成功解析SSE数据: content='${streamData.content}' (长度: ${streamData.content?.length ?: 0}), is_final=${streamData.is_final}, code=${streamData.code}")

                        // content为null时改为发送content为空字符串的数据
                        if (streamData.content == null) {
                            Log.w(TAG, "解析到的SSE数据content为null，原始数据: '$data'")
                            // 创建一个安全版本的streamData
                            val safeStreamData = RingChatStreamData(
                                content = "",  // 替换null为空字符串
                                is_final = streamData.is_final,
                                code = streamData.code,
                                message = streamData.message
                            )
                            // This runs on the OkHttp callback thread, so trySendBlocking blocks
                            // it while the buffer is full. The item is dropped and only logged
                            // when the channel is already closed.
                            val sendResult = trySendBlocking(safeStreamData)
                            if (sendResult.isSuccess) {
                                Log.d(TAG, "成功发送安全的SSE数据到Flow")
                            } else {
                                Log.w(TAG, "发送安全SSE数据到Flow失败: ${sendResult.exceptionOrNull()}")
                            }
                        } else {
                            val sendResult = trySendBlocking(streamData)
                            if (sendResult.isSuccess) {
                                Log.d(TAG, "成功发送SSE数据到Flow")
                            } else {
                                Log.w(TAG, "发送SSE数据到Flow失败: ${sendResult.exceptionOrNull()}")
                            }
                        }

                        // Checked after the send, so the final item is delivered before the
                        // channel closes. The close then runs awaitClose, which cancels the call.
                        if (streamData.is_final) {
                            Log.d(TAG, "收到最终数据，准备关闭SSE连接")
                            close()
                        }

                    } catch (e: JsonSyntaxException) {
                        // Malformed JSON does not end the flow. Non-blank text is forwarded as
                        // content with is_final false, code 0 and message "streaming_fallback",
                        // and blank text is dropped.
                        Log.e(TAG, "JSON解析失败，原始数据: '$data'", e)

                        // fallback处理：将数据作为纯文本发送
                        if (data.isNotBlank()) {
                            Log.d(TAG, "尝试将数据作为纯文本处理")
                            val fallbackStreamData = RingChatStreamData(
                                content = data,
                                is_final = false,
                                code = 0,
                                message = "streaming_fallback"
                            )
                            val sendResult = trySendBlocking(fallbackStreamData)
                            if (sendResult.isSuccess) {
                                Log.d(TAG, "成功发送fallback数据")
                            } else {
                                Log.w(TAG, "发送fallback数据失败: ${sendResult.exceptionOrNull()}")
                            }
                        }
                    } catch (e: Exception) {
                        // Any other failure emits an item marked is_final true with code -1 and
                        // the exception message, but the channel itself is not closed here.
                        Log.e(TAG, "处理SSE事件时发生未预期异常", e)
                        // 发送安全的错误数据
                        val errorStreamData = RingChatStreamData(
                            content = "服务器返回了意外的数据格式",
                            is_final = true,
                            code = -1,
                            message = e.message ?: "未知错误"
                        )
                        try {
                            // Any exception thrown while sending the error item is swallowed, so
                            // the reading loop keeps running.
                            trySendBlocking(errorStreamData)
                        } catch (sendException: Exception) {
                            // 发送失败时忽略
                        }
                    }
                }
            })

        } catch (e: Exception) {
            // Catches failures while building or enqueuing the request, such as Request.Builder
            // rejecting a malformed URL with an IllegalArgumentException.
            Log.e(TAG, "SSE连接初始化异常", e)
            close(e)
        }

        // Runs when the channel closes or when the collector cancels. Cancelling the call makes
        // the blocked read on the callback thread fail with an IOException.
        awaitClose {
            Log.d(TAG, "SSE Flow关闭，取消网络请求")
            call?.cancel()
        }
    }

    /**
     * 备用方案：直接处理已有的响应体
     */
    fun processSSEStream(responseBody: ResponseBody): Flow<RingChatStreamData> = callbackFlow {
        try {
            // These reads block the collector's coroutine thread, because callbackFlow runs its
            // block in the collecting context.
            val reader = BufferedReader(responseBody.charStream())
            var line: String?

            while (reader.readLine().also { line = it } != null) {
                val currentLine = line ?: continue

                Log.d(TAG, "收到SSE行: $currentLine")

                when {
                    // SSE格式：data: {...} 或 data:{...}
                    currentLine.startsWith(SSE_DATA_PREFIX) -> {
                        val data = currentLine.substring(SSE_DATA_PREFIX.length).let {
                            if (it.startsWith(" ")) it.substring(1) else it
                        }
                        Log.d(TAG, "备用方法解析SSE数据行: $data")

                        if (data.trim() == SSE_DONE_MARKER) {
                            Log.d(TAG, "收到SSE结束标记")
                            // Breaking out of the loop leads to the normal close below, followed
                            // by closing the body in finally.
                            break
                        }

                        try {
                            val streamData = gson.fromJson(data, RingChatStreamData::class.java)
                            Log.d(TAG, "解析SSE数据: content=${streamData.content}, is_final=${streamData.is_final}")

                            // send suspends while the channel buffer is full, so a slow collector
                            // holds back reading of further lines.
                            send(streamData)

                            if (streamData.is_final) {
                                Log.d(TAG, "收到最终数据，结束流")
                                break
                            }
                        } catch (e: JsonSyntaxException) {
                            // A malformed line is logged and skipped, with no plain-text fallback
                            // item, and reading continues.
                            Log.e(TAG, "解析SSE数据失败: $data", e)
                        }
                    }

                    // SSE格式：id: event_id
                    currentLine.startsWith(SSE_ID_PREFIX) -> {
                        val eventId = currentLine.substring(SSE_ID_PREFIX.length).let {
                            if (it.startsWith(" ")) it.substring(1) else it
                        }.trim()
                        Log.d(TAG, "SSE事件ID: $eventId")
                    }

                    // 注释行（以冒号开头）记录日志，其余行忽略
                    currentLine.isNotEmpty() && currentLine.startsWith(":") -> {
                        Log.d(TAG, "忽略SSE注释: $currentLine")
                    }
                }
            }

            Log.d(TAG, "SSE流处理完成")
            close()

        } catch (e: Exception) {
            Log.e(TAG, "SSE流处理异常", e)

            // Ends collection with the error, for example an IOException from readLine or a
            // cancellation thrown by send.
            close(e)
        } finally {
            responseBody.close()
        }

        // Returns at once, because the channel is already closed and the body was closed in
        // finally.
        awaitClose {
            Log.d(TAG, "SSE处理器关闭")
        }
    }
}
