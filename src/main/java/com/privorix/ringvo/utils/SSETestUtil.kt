package com.privorix.ringvo.utils

import android.util.Log
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * SSE流式聊天测试工具类
 */
object SSETestUtil {
    
    private const val TAG = "SSETestUtil"
    
    /**
     * 测试SSE流式聊天
     */
    fun testSSEStream(
        requestManager: RequestManager,
        scope: CoroutineScope,
        message: String = "你好，Ring宝",
        onContent: (String) -> Unit = {},
        onComplete: () -> Unit = {},
        onError: (Exception) -> Unit = {}
    ) {
        Log.d(TAG, "开始测试SSE流式聊天")
        
        scope.launch {
            var fullContent = ""
            try {
                requestManager.ringAIChatStream(message)
                    .onStart { 
                        Log.d(TAG, "SSE流开始")
                    }
                    .catch { e ->
                        Log.e(TAG, "SSE流异常", e)
                        // Upstream failures stop here and are not rethrown. The flow then ends
                        // normally, so onCompletion below also calls onComplete after this
                        // onError.
                        onError(Exception("SSE流异常: ${e.message}", e))
                    }
                    .onCompletion { cause ->
                        if (cause == null) {
                            Log.d(TAG, "SSE流正常完成，完整内容: $fullContent")
                            onComplete()
                        } else {
                            Log.e(TAG, "SSE流异常完成", cause)
                            onError(Exception("SSE流异常完成: ${cause.message}", cause))
                        }
                    }
                    .collect { response ->
                        Log.d(TAG, "收到SSE数据: content='${response.content}', is_final=${response.is_final}, code=${response.code}")
                        
                        // onContent always receives the text accumulated so far, not the new
                        // chunk. For chunks "嘿嘿" then "，你这么", the second call gets "嘿嘿，你这么".
                        fullContent += response.content
                        onContent(fullContent)
                        
                        // 检查是否结束
                        if (response.is_final) {
                            Log.d(TAG, "收到最终数据，完整回复: $fullContent")
                            // 处理建议回复
                            if (!response.suggested_replies.isNullOrEmpty()) {
                                Log.d(TAG, "建议回复: ${response.suggested_replies}")
                            }
                        }
                    }
            } catch (e: Exception) {
                // Receives exceptions rethrown out of collect, which onCompletion has already
                // reported through onError.
                Log.e(TAG, "测试SSE异常", e)
                onError(e)
            }
        }
    }
    
    /**
     * 模拟服务器返回的SSE数据（用于测试解析逻辑）
     */
    fun simulateServerResponse(): String {
        // The first and final events carry empty content. Only the final event has is_final true.
        // The stream ends with the [DONE] marker, which is not JSON.
        return """data: {"content": "", "is_final": false, "code": 0, "message": "streaming"}

data: {"content": "嘿嘿", "is_final": false, "code": 0, "message": "streaming"}

data: {"content": "，你这么", "is_final": false, "code": 0, "message": "streaming"}

data: {"content": "喜欢打招呼", "is_final": false, "code": 0, "message": "streaming"}

data: {"content": "，让我", "is_final": false, "code": 0, "message": "streaming"}

data: {"content": "觉得自己特别受欢迎！", "is_final": false, "code": 0, "message": "streaming"}

data: {"code": 0, "message": "success", "content": "", "suggested_replies": null, "is_final": true}

data: [DONE]"""
    }
    
    /**
     * 解析模拟的SSE响应数据
     */
    fun parseSimulatedResponse(response: String): List<String> {
        // Splits on "\n" only, matching simulateServerResponse. Blank separator lines fail the
        // prefix check and are skipped.
        val lines = response.split("\n")
        val dataLines = mutableListOf<String>()
        
        for (line in lines) {
            if (line.startsWith("data: ")) {
                // 6 is the length of "data: ". For the simulated response this yields 7 JSON
                // strings.
                val jsonString = line.substring(6)
                if (jsonString != "[DONE]") {
                    dataLines.add(jsonString)
                }
            }
        }
        
        return dataLines
    }
}
