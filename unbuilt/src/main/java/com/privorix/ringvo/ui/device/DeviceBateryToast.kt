package com.privorix.ringvo.ui.device

/**
 * 显示设备电量信息Toast消息。
 *
 * @param activity Activity实例
 * @param battery 电量百分比
 * @param status 状态
 */
internal class DeviceBateryToast(
    private val battery: Int,
    private val status: Int,
    private val activity: BluetoothDebugActivity
) {
    fun show() {
        // Both values are shown unchecked, with a literal percent sign appended.
        activity.showToast("设备电量: $battery%, 状态: $status")
    }
}
