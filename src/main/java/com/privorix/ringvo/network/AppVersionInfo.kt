/*
 * Payload of AppVersionResponse.info: the newest version string and its path.
 */
package com.privorix.ringvo.network

data class AppVersionInfo(
    val appLatestVersion: String,
    val path: String
)
