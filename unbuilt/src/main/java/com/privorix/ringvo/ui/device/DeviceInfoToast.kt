package com.privorix.ringvo.ui.device

/**
 * 显示设备详细信息Toast消息。
 *
 * @param activity Activity实例
 * @param vendorCode 厂商代码
 * @param productCode 产品代码
 * @param version 版本号
 * @param macaddress MAC地址
 */
internal class DeviceInfoToast(
    private val vendorCode: String,
    private val productCode: String,
    private val version: Int,
    private val activity: BluetoothDebugActivity,
    private val macaddress: String
) {
    fun show() {
        // The parts are joined with no separator, e.g. "AB", "CD" and 3 give "ABCDV3".
        val firmwareVersion = "${vendorCode}${productCode}V$version"
        activity.showToast("设备信息 - 固件版本: $firmwareVersion, MAC: $macaddress")
    }
}
