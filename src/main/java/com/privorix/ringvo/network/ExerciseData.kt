/*
 * Holds one exercise reading in which every field is nullable, so callers must null-check each
 * value before using it.
 */
package com.privorix.ringvo.network

data class ExerciseData(
    val steps: Int?,            // 步数（可能为null）
    val distance: Float?,       // 距离（可能为null）
    val calories: Int?,         // 卡路里（可能为null）
    val activeTime: Int?,       // 运动时间（可能为null）
    val exerciseType: String?,  // 运动类型（可能为null）
    val timestamp: Long?,       // 时间戳（可能为null）
    val dataType: String?       // 数据类型（可能为null）
)
