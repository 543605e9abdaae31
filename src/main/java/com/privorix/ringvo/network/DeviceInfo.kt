/*
 * Holds a device record whose JSON keys id, mac and name map to renamed properties; only mac is
 * non-null.
 */
package com.privorix.ringvo.network

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("id")
    val deviceId: String?,
    @SerializedName("mac")
    val deviceMac: String,
    @SerializedName("name")
    val deviceName: String?,
    val status: Int?
)
