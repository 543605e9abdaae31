package com.privorix.ringvo.ui.device

/**
 * 显示自动心率设置结果Toast消息。
 *
 * @param activity Activity实例
 * @param result 设置结果
 */
internal class AutoHeartModeResultToast(
    private val result: Int,
    private val activity: BluetoothDebugActivity
) {
    fun show() {
        // The result code is shown as a bare integer, not interpreted.
        activity.showToast("自动心率设置结果: $result")
    }
}
