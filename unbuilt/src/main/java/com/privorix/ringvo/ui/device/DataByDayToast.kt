/*
 * Formats one history record, turning its seconds timestamp into a local date-time string, and
 * shows it as a toast through the activity.
 */
package com.privorix.ringvo.ui.device

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 显示历史数据Toast消息。
 *
 * @param activity Activity实例
 * @param timestamp 时间戳
 * @param step 步数
 * @param heartrate 心率
 */
internal class DataByDayToast(
    private val timestamp: Long,
    private val type: Int,
    private val step: Int,
    private val heartrate: Int,
    private val activity: BluetoothDebugActivity
) {
    fun show() {
        // 将Unix时间戳（秒）转换为可读的日期时间格式
        val date = Date(timestamp * 1000)
        // Uses the device's default locale and time zone, so the same record can print differently
        // on different devices.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val timeStr = dateFormat.format(date)
        
        activity.showToast("历史数据 - 类型: $type, 时间: $timeStr, 步数: $step, 心率: $heartrate")
    }
}
