package com.privorix.ringvo.managers

import com.privorix.ringvo.network.SleepTrendData

internal suspend fun HealthDataManager.querySleepTrendsResult(
    deviceId: String,
    deviceMac: String,
    userId: String,
    startTime: String,
    endTime: String
): Result<Map<String, SleepTrendData>> {
    // Adds no dispatcher switch or catch; exceptions from the query reach the caller.
    return requestManager.querySleepTrendsByTime(deviceId, deviceMac, userId, startTime, endTime)
}
