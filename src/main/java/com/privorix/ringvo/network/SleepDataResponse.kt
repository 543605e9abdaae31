/*
 * Holds one sleep record whose durations may arrive untyped; each getter yields an Int, truncating
 * numbers, parsing integer strings and falling back to 0.
 */
package com.privorix.ringvo.network

data class SleepDataResponse(
    val deep: Any?,
    val endSleepTime: String?,
    val totalSleep: String?,
    val avg: Any?,
    val light: Any?,
    val sleepQuality: String?,
    val awake: Any?,
    val startSleepTime: String?
) {
    // 辅助函数：将Any?转换为Int
    fun getDeepSleep(): Int {
        // A Double 7.9 gives 7 by truncation, while the string "4.5" fails toIntOrNull and gives
        // 0.
        return when (deep) {
            is String -> deep.toIntOrNull() ?: 0
            is Number -> deep.toInt()
            else -> 0
        }
    }
    
    fun getLightSleep(): Int {
        return when (light) {
            is String -> light.toIntOrNull() ?: 0
            is Number -> light.toInt()
            else -> 0
        }
    }
    
    fun getAwakeTime(): Int {
        return when (awake) {
            is String -> awake.toIntOrNull() ?: 0
            is Number -> awake.toInt()
            else -> 0
        }
    }
    
    fun getAvgSleep(): Int {
        return when (avg) {
            is String -> avg.toIntOrNull() ?: 0
            is Number -> avg.toInt()
            else -> 0
        }
    }
    
    /**
     * Only text is parsed here; null or non-integer text gives 0.
     */
    fun getTotalSleepInt(): Int {
        return totalSleep?.toIntOrNull() ?: 0
    }
}
