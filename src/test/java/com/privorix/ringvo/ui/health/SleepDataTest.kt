/*
 * Drives the sleep screen end to end: the ring from AppHarness is bound to a phone number on the
 * backend, the user signs in and launches the app, and the test navigates through 我的 and 健康数据 to
 * the sleep screen. The night's records are added only after the first sync has settled, so they
 * arrive through the sleep screen's own sync. The test then checks the day, week and month views,
 * their summary texts and the bar tooltips for that same night.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.AppHarness.tapBar
import com.privorix.ringvo.AppHarness.waitForText
import com.privorix.ringvo.managers.BluetoothManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ring.RingState
import ring.StandInRing
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The sleep screen, opened from the launcher through the health hub, with the stand-in ring's night. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // the whole screen in view
class SleepDataTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Epoch seconds of [hour]:[minute] [daysAgo] days ago. */
    private fun at(daysAgo: Int, hour: Int, minute: Int = 0) = Calendar.getInstance().apply {
        // Moves back by whole days first and then sets the time of day, so at(2, 23) is 23:00 two
        // days ago.
        add(Calendar.DAY_OF_YEAR, -daysAgo)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    private fun shows(ring: StandInRing, vararg texts: String) {
        // Waits until no node still shows the sync-in-progress text and only then looks for the
        // expected texts.
        AppHarness.settle(ring) { compose.onAllNodesWithText("睡眠数据同步中...").fetchSemanticsNodes().isEmpty() }
        texts.forEach { compose.waitForText(it) }
    }

    @Test
    fun theRingsNightIsSyncedFirstThenShownForItsDayWeekAndMonth() {
        val phone = "13800000041"
        val ring = AppHarness.ringInRange()
        // A step record three days old gives the launch's own sync something to send.
        ring.state.history.add(RingState.HistoryRecord(at(3, 12), 500, 0, 0, 0, 0, 0)) // for the launch's own sync
        AppHarness.server.app().bindDevice(phone, ring.device.address, ring.device.name)
        AppHarness.signIn(phone)
        AppHarness.launch(ring)
        val bluetooth = BluetoothManager.getInstance(AppHarness.app)
        // The data sync must be over before the night's records are added, so that they are picked
        // up by the sleep screen's sync.
        AppHarness.settle(ring) { bluetooth.isConnected() && AppHarness.server.app().reports(phone).isNotEmpty() && !bluetooth.isDataSyncInProgress() }

        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("健康数据").performClick()
        assertTrue(AppHarness.follow(ring) is HealthDataManagementActivity)
        // a night ending yesterday reaches the ring only now, half an hour a stage from 23:00: light, deep x3, light x2,
        // awake, light x2, awake (the last record counts a minute). Asleep 4 h of the 4.5 h to 03:30: quality 44
        intArrayOf(2, 3, 3, 3, 2, 2, 0, 2, 2, 0).forEachIndexed { i, stage ->
            ring.state.history.add(RingState.HistoryRecord(at(2, 23) + i * 1800L, 0, 0, 0, 0, 0, 0).apply { sleepType = stage })
        }
        compose.onNodeWithText("睡眠").performClick()
        assertTrue(AppHarness.follow(ring) is SleepDataActivity)

        // The night starts two days ago at 23:00 and ends yesterday, so it is shown under
        // yesterday's date.
        compose.onNodeWithContentDescription("上一个").performClick() // the night ends yesterday
        val night = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        shows(ring, SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(night.time), "睡眠总时长", "4时0分钟", "23:00",
            "03:30", "较差", "深睡时长： 01:30", "浅睡时长： 02:30", "清醒时长： 00:31")
        // The tooltip of a day bar shows that bar's time, built from at(2, 23), and its half-hour
        // stage totals.
        compose.tapBar(2, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(at(2, 23) * 1000)), "深睡：00:30", "浅睡：00:30")

        compose.onNodeWithText("周").performClick()
        shows(ring, "睡眠平均时长", "4时0分钟", "较差", "深睡时长： 01:30", "浅睡时长： 02:30", "清醒时长： 00:31")
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(night.time)
        // Calendar's DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; (d + 5) % 7 turns this into
        // Monday = 0 through Sunday = 6, so Sunday gives (1 + 5) % 7 = 6.
        compose.tapBar((night.get(Calendar.DAY_OF_WEEK) + 5) % 7, day, "深睡：01:30", "浅睡：02:30")

        compose.onNodeWithText("月").performClick()
        // After switching tabs, only the sync has to finish before the month dialog is opened.
        shows(ring)
        compose.onNodeWithText(SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(night.time)).performClick()
        compose.onAllNodesWithText("${night.get(Calendar.MONTH) + 1}月")[0].performClick() // newest first
        shows(ring, SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(night.time), "睡眠平均时长", "4时0分钟",
            "深睡时长： 01:30", "浅睡时长： 02:30", "清醒时长： 00:31")
        // The days of the month start at 1 and the bars at 0, so the day before the 1st would make
        // no bar.
        compose.tapBar(night.get(Calendar.DAY_OF_MONTH) - 1, day, "深睡：01:30", "浅睡：02:30")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
