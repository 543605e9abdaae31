package com.privorix.ringvo.ui.device

/**
 * 设备搜索列表中的一行：扫描到的设备名称、MAC 地址、信号强度，以及是否正在连接（绑定）
 */
data class DeviceItem(
    val name: String,
    val macAddress: String,
    val isConnecting: Boolean = false,
    val rssi: Int = 0
)
