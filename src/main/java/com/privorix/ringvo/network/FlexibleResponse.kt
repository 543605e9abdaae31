package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

/**
 * 灵活的响应包装
 * 支持 info 或 list 字段
 */
data class FlexibleResponse<T>(
    val code: Int,
    @SerializedName("tip")
    val message: String?,
    @SerializedName("info")
    val info: T?,
    @SerializedName("list")
    val list: List<T>?
) {
    /**
     * 获取数据，直接返回 info（可能为null）
     */
    fun getData(): T? = info
    
    /**
     * 获取列表数据，优先从 list 获取，如果 list 为空则从 info 获取（info 如果是单个对象，尝试包装成列表）
     */
    fun getListData(): List<T>? {
        // An empty list still wins over info. Only a null list falls back to wrapping info as a
        // single element.
        return if (list != null) {
            list
        } else if (info != null) {
            listOf(info)
        } else {
            null
        }
    }
}
