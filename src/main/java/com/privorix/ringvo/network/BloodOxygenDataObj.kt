/*
 * Holds blood oxygen and fatigue readings, and turns latest values that arrive as text or numbers
 * into Int.
 */
package com.privorix.ringvo.network

data class BloodOxygenDataObj(
    val bloodOxygenAvg: String?,
    val latestFatigueValue: Any?, // 可能是 String 或 Number
    val fatigueValueAvg: String?,
    val latestBloodOxygen: Any?, // 可能是 String 或 Number
) {
    // 安全解析方法：处理 Any? 类型
    val latestFatigueValue_2: Int
        get() {
            // "97" gives 97, but "97.5", null or any other type gives 0; a Number such as 97.8
            // truncates to 97.
            return when (latestFatigueValue) {
                is String -> latestFatigueValue.toIntOrNull() ?: 0
                is Number -> latestFatigueValue.toInt()
                else -> 0
            }
        }
    
    val latestBloodOxygen_2: Int
        get() {
            // Follows the same rules as the fatigue value.
            return when (latestBloodOxygen) {
                is String -> latestBloodOxygen.toIntOrNull() ?: 0
                is Number -> latestBloodOxygen.toInt()
                else -> 0
            }
        }
}
