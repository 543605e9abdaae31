/*
 * Unit-checks the date rules shared by the health screens, calling activity methods directly:
 * VitalSignsActivity.getTimeRange for the query window of the 日/周/月 (day, week, month) tabs,
 * StepDataActivity.generateExerciseChartData for chart slots, and the dialogs opened from
 * HealthDateSwitcher's date label. The activities are only built and not created, so the methods
 * are exercised without any screen setup. Past dates are fixed in 2024, a leap year; current-date
 * cases are checked against the clock read around the call.
 */
package com.privorix.ringvo.ui.health

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privorix.ringvo.network.MotionTrendData
import com.privorix.ringvo.network.MotionTrendsResponse
import com.privorix.ringvo.ui.components.HealthDateSwitcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.RunRingVo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The rules the health screens rest on: query ranges, chart slots, and the date dialogs. */
@RunWith(RobolectricTestRunner::class)
class HealthRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** [year]-[month] (0-based)-[day] at 10:15. */
    private fun date(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { set(year, month, day, 10, 15, 0) }

    /**
     * Uses the default locale so that the yyyy年M月d日 labels are produced the way the screens show
     * them.
     */
    private fun format(pattern: String, calendar: Calendar) = SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)

    @Test
    fun rangesCoverTheChosenDayWeekOrMonthAndStopAtNow() {
        val vitals = Robolectric.buildActivity(VitalSignsActivity::class.java).get()
        // 2024-02-29 is a leap day; a day range ends at the next midnight, while week and month
        // ranges end at 23:59:59 of their last day.
        assertEquals("2024-02-29 00:00:00" to "2024-03-01 00:00:00", vitals.getTimeRange("日", date(2024, 1, 29)))
        // a Sunday belongs to the week that began on the Monday before it
        assertEquals("2024-02-26 00:00:00" to "2024-03-03 23:59:59", vitals.getTimeRange("周", date(2024, 2, 3)))
        // A past month runs from the 1st through its last day, here the 29th.
        assertEquals("2024-02-01 00:00:00" to "2024-02-29 23:59:59", vitals.getTimeRange("月", date(2024, 1, 10)))
        // The fixed-width timestamps compare correctly as strings, so before and after bracket the
        // end of the range.
        val before = format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance())
        val (start, end) = vitals.getTimeRange("月", Calendar.getInstance())
        // For the current month the range still starts on the 1st but ends at the moment of the
        // call, not at the end of the month.
        assertEquals(format("yyyy-MM-01 00:00:00", Calendar.getInstance()), start)
        assertTrue(end >= before && end <= format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()))
    }

    @Test
    fun stepChartSlotsFollowTheChosenDayWeekOrMonth() {
        val steps = Robolectric.buildActivity(StepDataActivity::class.java).get()
        // Each trend is a time string and a value; a value may be an Int or a String, and both
        // must be counted.
        fun chart(tab: String, date: Calendar, vararg trends: Pair<String, Any>) =
            steps.generateExerciseChartData(tab, date, MotionTrendsResponse("", trends.map { MotionTrendData(it.first, it.second) }))

        // Each value goes into the slot for its hour, and the string "40" is counted as the number
        // 40.
        val day = chart("日", date(2024, 1, 10), "2024-02-10 08:00:00" to 300, "2024-02-10 23:00:00" to "40")
        assertEquals(24, day.size)
        assertEquals(listOf(300, 40), listOf(day[8].value, day[23].value))
        assertEquals(340, day.sumOf { it.value })
        // a past week, chosen on its Sunday: its own Monday to Sunday, not the current week
        val week = chart("周", date(2024, 2, 3), "2024-02-26 00:00:00" to 100, "2024-03-03 00:00:00" to 700, "2024-03-04 00:00:00" to 999)
        assertEquals(listOf(100, 0, 0, 0, 0, 0, 700), week.map { it.value })
        // February 2024 has 29 daily slots labelled N日; the 1 March entry falls outside the month
        // and is left out of the sum.
        val month = chart("月", date(2024, 1, 10), "2024-02-01 00:00:00" to 5, "2024-02-29 00:00:00" to 50, "2024-03-01 00:00:00" to 999)
        assertEquals(29, month.size)
        assertEquals(listOf("1日" to 5, "29日" to 50), listOf(month[0], month[28]).map { it.label to it.value })
        assertEquals(55, month.sumOf { it.value })
    }

    @Test
    fun dateDialogsListTheChosenMonthsDaysAndTheMonthsUpToNow() {
        val tab = mutableStateOf("日")
        val chosen = mutableStateOf(date(2024, 1, 10))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The switcher's callback writes the picked date back into chosen, which the asserts then
        // read.
        activity.setContent { HealthDateSwitcher(tab.value, chosen.value, { chosen.value = it }, activity) }
        // Lists the shown texts that match a pattern; \d+ picks day tiles and \d+月 picks month
        // tiles.
        val tiles = { pattern: String -> RunRingVo.shownText(compose).filter { it.matches(Regex(pattern)) } }

        // a past month: all its days, newest first
        compose.onNodeWithText("2024年2月10日").performClick()
        // Opening the dialog for a past month lists every day from the 29th down to the 1st.
        assertEquals((29 downTo 1).map { "$it" }, tiles("\\d+"))
        compose.onNodeWithText("29").performClick()
        assertEquals("2024-02-29", format("yyyy-MM-dd", chosen.value))
        // the current month: up to today
        val today = Calendar.getInstance()
        chosen.value = today
        compose.onNodeWithText(format("yyyy年M月d日", today)).performClick()
        // For the current month the list stops at today, so days after today are not offered.
        assertEquals((today.get(Calendar.DAY_OF_MONTH) downTo 1).map { "$it" }, tiles("\\d+"))
        compose.onNodeWithText("取消").performClick()

        // months from the current one back, each tile its own month
        tab.value = "月"
        compose.onNodeWithText(format("yyyy年M月", today)).performClick()
        // Sixty months back from now, each one a month earlier than the last; the dialog may show
        // only the first part of the list.
        val expected = (0 until 60).map { back -> (today.clone() as Calendar).apply { add(Calendar.MONTH, -back) } }
        val shown = tiles("\\d+月")
        assertTrue(shown.size >= 6)
        assertEquals(expected.take(shown.size).map { "${it.get(Calendar.MONTH) + 1}月" }, shown)
        // Picking the second tile, one month back, sets chosen to the 1st of that month.
        compose.onAllNodesWithText(shown[1])[0].performClick()
        assertEquals(format("yyyy-MM-01", expected[1]), format("yyyy-MM-dd", chosen.value))
    }
}
