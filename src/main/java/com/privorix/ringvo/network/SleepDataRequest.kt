/*
 * Groups device ID, device MAC and user ID into one request value.
 */
package com.privorix.ringvo.network

data class SleepDataRequest(
    val deviceId: String,       // 设备Id
    val deviceMac: String,       // 设备Mac
    val userId: String      // 用户ID
)
