package com.privorix.ringvo.ui.device

/**
 * 扫描到的戒指设备
 * @param deviceName 设备名称
 * @param deviceAddress 设备MAC地址
 * @param rssi 信号强度（再次扫描到时更新）
 * @param ver 广播中的通信协议版本
 */
class BleDeviceItem(
    val deviceName: String,
    val deviceAddress: String,
    var rssi: Int,
    val ver: String = ""
)
