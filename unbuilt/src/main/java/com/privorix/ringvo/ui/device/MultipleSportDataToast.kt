package com.privorix.ringvo.ui.device

/**
 * 显示多种运动数据Toast消息。
 *
 * @param activity Activity实例
 * @param recorddate 记录日期
 * @param mode 模式
 * @param value 数值
 */
internal class MultipleSportDataToast(
    private val recorddate: String,
    private val mode: Int,
    private val value: Int,
    private val activity: BluetoothDebugActivity
) {
    fun show() {
        // recorddate is shown exactly as given; nothing is parsed or reformatted here.
        activity.showToast("多种运动数据 - 日期: $recorddate, 模式: $mode, 数值: $value")
    }
}
