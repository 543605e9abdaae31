package com.privorix.ringvo.ui.device

/**
 * 显示血压设置结果Toast消息。
 *
 * @param activity Activity实例
 * @param result 设置结果
 */
internal class BloodPressureModeResultToast(
    private val result: Int,
    private val activity: BluetoothDebugActivity
) {
    fun show() {
        // The result code is shown as a bare integer, not interpreted.
        activity.showToast("血压监测设置结果: $result")
    }
}
