/*
 * Gson maps JSON keys code, tip and info straight onto these fields.
 */
package com.privorix.ringvo.network

data class AppVersionResponse(
    val code: Int,
    val tip: String,
    val info: AppVersionInfo
)
