package com.privorix.ringvo.network

/**
 * 预设话题响应数据
 */
data class RingPresetsResponse(
    val code: Int,               // 状态码
    val tip: String,             // 提示语
    val list: List<String>       // 预设话题列表
)
