package com.privorix.ringvo.network

/**
 * 古语星座响应
 */
data class ProverbsConstellationResponse(
    val text: String,
    val constellation: String
)
