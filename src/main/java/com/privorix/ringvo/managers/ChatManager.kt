package com.privorix.ringvo.managers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.privorix.ringvo.network.NetworkClient
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 聊天管理器
 * 处理聊天消息的发送与回复
 */
class ChatManager private constructor(private val context: Context) {
    
    private val networkClient = NetworkClient.getInstance(context)
    private val requestManager = RequestManager.getInstance(context)
    private val gson = Gson()
    
    companion object {
        private const val TAG = "ChatManager"
        
        @Volatile
        private var INSTANCE: ChatManager? = null
        
        // The volatile field lets later calls skip the lock. Only the application context is kept,
        // so no Activity is held.
        fun getInstance(context: Context): ChatManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ChatManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    /**
     * 发送聊天消息
     */
    fun sendMessage(message: String, conversationId: String? = null): Flow<ChatMessage> = flow {
        // Network and parsing failures are emitted as an error ChatMessage instead of being thrown
        // to the collector.
        try {
            Log.d(TAG, "发送消息: $message")
            
            // 先发送用户消息到后端
            val requestBody = JSONObject().apply {
                put("message", message)
                // When conversationId is null the key is left out of the request entirely.
                if (conversationId != null) {
                    put("conversationId", conversationId)
                }
            }.toString()
            
            val body = requestBody.toRequestBody("application/json".toMediaType())
            val response = networkClient.apiService.sendChatMessage(body)
            
            // Needs both HTTP success and a body code of 200. A successful reply with null data
            // emits nothing.
            if (response.isSuccessful && response.body()?.code == 200) {
                val chatResponse = response.body()?.data
                if (chatResponse != null) {
                    // 模拟流式响应，逐字符显示回复
                    val fullContent = chatResponse.content
                    var currentContent = ""
                    
                    // Each emit carries the whole text so far, not one character. For example,
                    // "Hi" emits "H" and then "Hi", 50 ms apart, and only the last has isStreaming
                    // false.
                    for (char in fullContent) {
                        currentContent += char
                        val aiMessage = ChatMessage(
                            id = chatResponse.messageId,
                            content = currentContent,
                            isFromUser = false,
                            timestamp = System.currentTimeMillis(),
                            isStreaming = currentContent != fullContent
                        )
                        emit(aiMessage)
                        delay(50) // 模拟打字效果
                    }
                    
                    // 发送最终完整消息
                    val finalMessage = ChatMessage(
                        id = chatResponse.messageId,
                        content = fullContent,
                        isFromUser = false,
                        timestamp = System.currentTimeMillis(),
                        isStreaming = false
                    )
                    // Still emitted when the content is empty, where the loop emits nothing.
                    emit(finalMessage)
                }
            } else {
                Log.e(TAG, "发送消息失败: ${response.body()?.message ?: "未知错误"}")
                // 发送错误消息
                val errorMessage = ChatMessage(
                    id = "error_${System.currentTimeMillis()}",
                    content = "抱歉，我现在无法回复您的消息，请稍后再试。",
                    isFromUser = false,
                    timestamp = System.currentTimeMillis()
                )
                emit(errorMessage)
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送消息异常", e)
            // 发送错误消息
            val errorMessage = ChatMessage(
                id = "error_${System.currentTimeMillis()}",
                content = "网络连接失败，请检查网络连接后重试。",
                isFromUser = false,
                timestamp = System.currentTimeMillis()
            )
            emit(errorMessage)
        }
    }
    
    /**
     * 从服务器同步聊天记录，返回记录条数
     */
    suspend fun syncChatRecordsFromServer(): Result<Int> = withContext(Dispatchers.IO) {
        requestManager.getRingChatRecord().map { records ->
            Log.d(TAG, "同步聊天记录完成: ${records.size}条")
            records.size
        }
    }
    
    /**
     * 获取快速回复建议
     */
    fun getQuickReplies(): List<String> {
        return listOf(
            "状态平稳，可能需要更多的陪伴",
            "没有爱的生活不是生活",
            "今天心情怎么样？",
            "最近睡眠质量如何？",
            "想知道TA在想什么吗？",
            "今天运动了吗？",
            "我想了解健康数据",
            "戒指的佩戴状态如何？"
        )
    }
}
