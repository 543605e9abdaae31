package com.privorix.ringvo.managers

import com.privorix.ringvo.network.MotionTrendsResponse

/**
 * 获取按时间范围的运动趋势数据（Result 版本）
 */
suspend fun HealthDataManager.fetchMotionTrendsByTimeResult(
    deviceId: String,
    deviceMac: String,
    userId: String,
    startTime: String,
    endTime: String
): Result<MotionTrendsResponse> {
    // Passes the Result through unchanged; no state is updated and no callback runs.
    return requestManager.queryMotionTrendsByTime(deviceId, deviceMac, userId, startTime, endTime)
}
