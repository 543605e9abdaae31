package com.privorix.ringvo.ui.health

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.AppHarness.waitForText
import com.privorix.ringvo.managers.BluetoothManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The vital signs screen, opened from the launcher through the health hub, measuring on the stand-in ring. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // the whole screen in view
class VitalSignsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun heartRateAndSpo2AreMeasuredOnTheRingShownAndUploadedAndANoReadingOffersARetry() {
        val phone = "13800000043"
        val ring = AppHarness.ringInRange()
        AppHarness.server.app().bindDevice(phone, ring.device.address, ring.device.name)
        AppHarness.signIn(phone)
        AppHarness.launch(ring)
        val bluetooth = BluetoothManager.getInstance(AppHarness.app)
        val reports = { type: Int ->
            AppHarness.server.app().reports(phone).filter { it.type() == type && it.deviceMac() == ring.device.address }.map { it.value().toInt() }
        }
        // after its first sync the app has the ring measure the heart rate on its own and reports it
        AppHarness.settle(ring) { bluetooth.isConnected() && reports(3) == listOf(72) }

        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("健康数据").performClick()
        assertTrue(AppHarness.follow(ring) is HealthDataManagementActivity)
        compose.onNodeWithText("体征").performClick()
        assertTrue(AppHarness.follow(ring) is VitalSignsActivity)
        compose.waitForText("72BPM")
        assertEquals(4, count("72BPM")) // today's latest, lowest, average and highest, from the server
        compose.onNodeWithText("轻度").assertExists() // no fatigue value reported: level of 0

        ring.state.heartRate = 81
        compose.onAllNodesWithText("测量")[0].performClick()
        AppHarness.settle(ring) { reports(3) == listOf(72, 81) } // type 3
        assertEquals(4, count("81BPM"))

        ring.state.bloodOxygen = 96
        compose.onAllNodesWithText("测量")[1].performClick()
        AppHarness.settle(ring) { reports(4) == listOf(96) } // type 4
        assertEquals(2, count("96%")) // latest and average

        // the ring gets no SpO2 reading: nothing to upload, the failure dialog offers a retry
        ring.state.bloodOxygen = 0
        compose.onAllNodesWithText("测量")[1].performClick()
        compose.waitForText("数据获取失败")
        ring.state.bloodOxygen = 97
        compose.onNodeWithText("重试").performClick()
        AppHarness.settle(ring) { 97 in reports(4) }
        assertEquals(2, count("97%"))
        compose.onNodeWithText("数据获取失败").assertDoesNotExist()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
