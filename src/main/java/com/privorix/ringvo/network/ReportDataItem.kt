package com.privorix.ringvo.network

/**
 * 报告数据项
 */
data class ReportDataItem(
    val reportType: String,
    val reportValue: String,
    val startTimeStamp: String,
    val endTimeStamp: String,
    val fatigueValue: String = ""
)
