/*
 * Holds heart-rate figures whose min, max and latest values may arrive as text or numbers; the
 * getters turn each into an Int, falling back to 0.
 */
package com.privorix.ringvo.network

/**
 * 独立的心率数据类
 */
data class HeartRateDataObj(
    val minHeartRate: Any?,           // 最小心率（可能是String或Number）
    val maxHeartRate: Any?,           // 最大心率（可能是String或Number）
    val avgHeartRate: String?,        // 平均心率（总是String）
    val latest: Any?                  // 最新心率（可能是String或Number）
) {
    /**
     * 获取最小心率（Int类型）
     * 正确处理String和Number类型
     */
    fun getMinHeartRate(): Int {
        // For example, "72" gives 72, "abc" or null gives 0, and 72.9 truncates to 72.
        return when (minHeartRate) {
            is String -> minHeartRate.toIntOrNull() ?: 0
            is Number -> minHeartRate.toInt()
            else -> 0
        }
    }
    
    /**
     * 获取最大心率（Int类型）
     * 正确处理String和Number类型
     */
    fun getMaxHeartRate(): Int {
        // A blank or non-numeric string yields 0 rather than throwing.
        return when (maxHeartRate) {
            is String -> maxHeartRate.toIntOrNull() ?: 0
            is Number -> maxHeartRate.toInt()
            else -> 0
        }
    }
    
    /**
     * 获取最新心率（Int类型）
     * 正确处理String和Number类型
     */
    fun getLatestHeartRate(): Int {
        // A result of 0 can mean missing, unparsable or a real zero.
        return when (latest) {
            is String -> latest.toIntOrNull() ?: 0
            is Number -> latest.toInt()
            else -> 0
        }
    }
}
