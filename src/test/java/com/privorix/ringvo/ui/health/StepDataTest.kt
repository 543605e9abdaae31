/*
 * Drives the steps screen end to end: the ring from AppHarness holds three step records from
 * yesterday, and the app syncs them at launch and reports them to the backend. The test opens the
 * steps screen through 我的 and 健康数据 and reads today (zero), then yesterday's total and hourly bar.
 * It then picks yesterday's week in the week dialog and reads the month view, checking totals and
 * bar tooltips each time.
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
import java.util.Locale

/** The steps screen, opened from the launcher through the health hub, with the stand-in ring's steps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // the whole screen in view
class StepDataTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read once when the test instance is created, so every date the test derives, such as the
     * at() times and the week and month indexes, comes from the same day.
     */
    private val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }

    /** Epoch seconds of yesterday's [hour]:[minute]. */
    private fun at(hour: Int, minute: Int = 0) = (yesterday.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    private fun format(pattern: String, calendar: Calendar) = SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)

    private fun shows(ring: StandInRing, vararg texts: String) {
        AppHarness.settle(ring) { compose.onAllNodesWithText("运动数据同步中...").fetchSemanticsNodes().isEmpty() }
        texts.forEach { compose.waitForText(it) }
    }

    @Test
    fun theRingsStepsShowForTheChosenDayWeekAndMonth() {
        val phone = "13800000042"
        val ring = AppHarness.ringInRange()
        // 1200 + 300 + 800 = 2300 steps for the day, and the 8 o'clock bar holds 1200 + 300 =
        // 1500.
        listOf(at(8) to 1200, at(8, 30) to 300, at(18) to 800).forEach { (time, steps) ->
            ring.state.history.add(RingState.HistoryRecord(time, steps, 0, 0, 0, 0, 0))
        }
        AppHarness.server.app().bindDevice(phone, ring.device.address, ring.device.name)
        AppHarness.signIn(phone)
        AppHarness.launch(ring)
        val bluetooth = BluetoothManager.getInstance(AppHarness.app)
        // A type 1 report means the launch's sync has uploaded the steps.
        AppHarness.settle(ring) { bluetooth.isConnected() && AppHarness.server.app().reports(phone).any { it.type() == 1 } }

        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("健康数据").performClick()
        assertTrue(AppHarness.follow(ring) is HealthDataManagementActivity)
        compose.onNodeWithText("运动").performClick()
        assertTrue(AppHarness.follow(ring) is StepDataActivity)
        shows(ring, format("yyyy年M月d日", Calendar.getInstance()))
        // Today has no records, so the screen opens showing zero steps.
        compose.onNodeWithText("0步").assertExists()

        compose.onNodeWithContentDescription("上一个").performClick()
        shows(ring, format("yyyy年M月d日", yesterday), "2300步", "138千卡")
        compose.tapBar(8, "步数：1500步", "08:00")

        // the week picked in the week dialog: its Monday becomes the chosen date
        compose.onNodeWithText("周").performClick()
        shows(ring)
        // Moves back (DAY_OF_WEEK + 5) % 7 days, which is 0 on a Monday and 6 on a Sunday, to
        // reach the Monday of yesterday's week.
        val monday = (yesterday.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) + 5) % 7)) }
        val sunday = (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 6) }
        // The week title shows both ends in full; the dialog entry clicked next leaves the year
        // and the surrounding spaces off the Sunday.
        val week = "${format("yyyy年M月d日", monday)}-${format("yyyy年M月d日", sunday)}"
        compose.onNodeWithText(week).performClick()
        compose.onNodeWithText("${format("yyyy年M月d日", monday)} - ${format("M月d日", sunday)}").performClick()
        // Confirming the dialog makes that week's Monday the chosen date, and the screen then
        // reloads the week.
        compose.onNodeWithText("确定").performClick()
        shows(ring, week, "2300步")
        // Each bar is a weekday counted from Monday = 0, so yesterday's bar holds the whole 2300
        // steps.
        compose.tapBar((yesterday.get(Calendar.DAY_OF_WEEK) + 5) % 7, "步数：2300步")

        compose.onNodeWithText("月").performClick()
        shows(ring, format("yyyy年M月", yesterday), "2300步", "138千卡")
        // The bar index is the day of the month minus 1, and the tooltip labels the bar with the
        // day number followed by 日.
        compose.tapBar(yesterday.get(Calendar.DAY_OF_MONTH) - 1, "步数：2300步", "${yesterday.get(Calendar.DAY_OF_MONTH)}日")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
