/*
 * Fetches pairing details for userId through requestManager, stores the response in the shared
 * pairingDetails ref and writes a summary sentence into desc for the status card to show. When the
 * data list is null or empty, desc gets a fixed no-data message. Otherwise it counts entries with
 * a positive count and formats the first entry's date as a start day and the last entry's as a day
 * and time. It then picks one of two sentences depending on whether that count is zero. A failure
 * is only logged, and desc and pairingDetails keep their previous values.
 */
package com.privorix.ringvo.ui.pages

import android.util.Log

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.managers.DeviceStatusManager
import com.privorix.ringvo.network.PairingDetailsResponse
import com.privorix.ringvo.network.RequestManager

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlin.jvm.internal.Ref

internal suspend fun loadPairingDetails(requestManager: RequestManager, userId: String, pairingDetails: Ref.ObjectRef<PairingDetailsResponse?>, isUserInviter: Boolean, deviceStatusManager: DeviceStatusManager?, desc: MutableState<String>) {
    val result = requestManager.getPairingDetails(userId)

    result.fold(
        onSuccess = { response ->
            pairingDetails.element = response

            val list = response.data
            if (list.isNullOrEmpty()) {
                desc.value = "暂无佩戴数据"
            } else {
                // Number of entries with any recorded wear
                val wornHours = list.count { (it.count ?: 0) > 0 }
                // Start and end are taken by list position, so the sentence assumes entries arrive
                // in time order.
                val firstEntry = list.first()

                val lastEntry = list.last()

                // Dates must match this exact pattern to parse.
                val dtfFull = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                val dtfMd = DateTimeFormatter.ofPattern("M月d日")
                val dtfMdTime = DateTimeFormatter.ofPattern("M月d日 HH:mm")

                var startTime: LocalDateTime? = null
                var endTime: LocalDateTime? = null

                // A null entry, a null date or a non-matching date throws inside the try and is
                // swallowed, which leaves that time null.
                try {
                    startTime = LocalDateTime.parse(firstEntry!!.date, dtfFull)
                } catch (e: Exception) {

                }

                try {
                    endTime = LocalDateTime.parse(lastEntry!!.date, dtfFull)
                } catch (e: Exception) {

                }

                // An unparsed time becomes an empty string, so the sentence still builds with a
                // blank date.
                val startDateStr = startTime?.format(dtfMd) ?: ""

                val endDateTimeStr = endTime?.format(dtfMdTime) ?: ""

                val subject = if (isUserInviter) "你" else "TA"
                // Each entry with a positive count adds one to wornHours. For example, 3 such entries
                // display as 3.
                val resultText = if (wornHours == 0) {
                    "${subject}于${endDateTimeStr}打开APP刷新数据\n${subject}于${startDateStr}至${endDateTimeStr}近24小时内未佩戴"
                } else {
                    "${subject}于${endDateTimeStr}打开APP刷新数据\n${subject}于${startDateStr}至${endDateTimeStr}近24小时内共佩戴${wornHours}小时"
                }
                desc.value = resultText
                // The status check runs only after non-empty data and is skipped when
                // deviceStatusManager is null.
                deviceStatusManager?.checkPairingStatus {
                }

            }
        },
        onFailure = { e ->
            Log.e("DetailedStatusBottomDialog", "获取佩戴详情失败: ${e.message}")
        }
    )
}
