package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

/**
 * 每日箴言列表响应数据类
 * 用于解析 API 返回的每日箴言列表数据
 */

// 顶层响应数据类
data class DailyProverbsListResponse(
    val code: Int,
    @SerializedName("tip")
    val message: String?,
    @SerializedName("info")
    val info: List<DailyProverbsResponse>?
) {
    // 获取第一条箴言
    val firstProverb: DailyProverbsResponse?
        get() = info?.firstOrNull()
    
    // 获取所有箴言列表
    val allProverbs: List<DailyProverbsResponse>
        get() = info ?: emptyList()
}
