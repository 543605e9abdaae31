package com.privorix.ringvo.network

/**
 * 推送开关信息
 */
data class PushSwitchInfo(
    val switchId: String,
    val switchName: String,
    val switchStatus: Boolean,
    val type: Int
)
