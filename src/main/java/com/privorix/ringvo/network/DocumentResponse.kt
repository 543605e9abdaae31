package com.privorix.ringvo.network

/**
 * 协议文档响应数据类
 * 用于解析服务器返回的协议文档数据
 */
data class DocumentResponse(
    val title: String,
    val content: String,
    val url: String?
)
