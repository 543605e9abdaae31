/*
 * Holds one proverb entry whose content is its only non-null field; author, language, status and
 * audit fields may be null.
 */
package com.privorix.ringvo.network

data class DailyProverbsResponse(
    val content: String,
    val author: String?,
    val id: String?,
    val langId: String?,
    val langName: String?,
    val status: Int?,
    val createBy: String?,
    val createByName: String?,
    val updateBy: String?,
    val updateByName: String?,
    val updateTime: Long?,
    val deleted: Int?
)
