/*
 * Holds one day's steps; stepCount reads step as an Int, so "1200" gives 1200 and "12.5" gives 0.
 */
package com.privorix.ringvo.network

data class MotionTrendData(
    val date: String,
    val step: Any  // 兼容String和数字
) {
    // 辅助方法：安全地获取步数值
    val stepCount: Int
        get() = when (step) {
            is String -> step.toIntOrNull() ?: 0
            is Number -> step.toInt()
            else -> 0
        }
}
