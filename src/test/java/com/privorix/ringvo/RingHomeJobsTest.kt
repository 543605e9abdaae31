package com.privorix.ringvo

import android.os.Looper
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import com.privorix.ringvo.network.ReportDataItem
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.device.ManageRingActivity
import com.privorix.ringvo.ui.pages.WearDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.RunRingVo
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Home with a bound ring in range: the update dialog at start, the Together page's three states, the ring on My profile. */
@RunWith(RobolectricTestRunner::class)
class RingHomeJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val ring = AppHarness.ringInRange()

    @Test
    fun updateDialogTogetherStatesWearDetailAndRingOnProfile() {
        val me = "13800002201"
        val partner = "13800002202"
        AppHarness.server.app().bindDevice(me, ring.device.address, "RingVo-99")
        AppHarness.signIn(me)
        // the partner wore a ring today and invites me
        AppHarness.signIn(partner)
        val requests = RequestManager.getInstance(AppHarness.app)
        runBlocking {
            val now = "${System.currentTimeMillis() / 1000}"
            requests.deviceReportData(null, "C0:11:22:33:44:88", listOf(ReportDataItem("3", "66", now, now))).getOrThrow()
            requests.pairingSend(me).getOrThrow()
        }
        AppHarness.signIn(me)

        AppHarness.launch(ring)
        until("发现新版本：9.9.9") // the stand-in has a newer app than the manifest's 1.0.0
        compose.onNodeWithText("稍后提醒").performClick()
        // not paired yet: one ring, synced; the invite waits, a back press does not answer it
        until("戒指已连接，数据已同步")
        compose.onNodeWithText("U$me").assertExists()
        until("U${partner}邀请你配对")
        Espresso.pressBack()
        idle()
        compose.onNodeWithText("U${partner}邀请你配对").assertExists()
        assertEquals(0, runBlocking { requests.pairingQuery() }.getOrThrow().single().status)
        val worn = AppHarness.server.app().reports(me).single() // what the sync uploaded from the ring

        // paired: both wore a ring today, so one day together; a new sync runs
        compose.onNodeWithText("接受").performClick()
        until("1天")
        compose.onNodeWithText("U$partner").assertExists()
        until("正在同步戒指数据")
        until("戒指已连接，数据已同步")
        compose.onNodeWithText("1天").performClick()
        until("按照每个自然日双人共同佩戴时间不少于8小时计为1天")
        compose.onNodeWithText("戒指已连接，数据已同步").performTouchInput { click() } // the shade closes it
        idle()
        assertTrue(compose.onAllNodesWithText("一起佩戴天数计算逻辑").fetchSemanticsNodes().isEmpty())
        compose.onAllNodesWithText("佩戴中")[0].performClick()
        until("你于") // my wear status, from the hour slots the server keeps
        compose.onNodeWithText("近24小时内共佩戴1小时", substring = true).assertExists()
        compose.onNodeWithText("点击查看详情").performClick()
        val detail = AppHarness.follow(ring)
        assertTrue(detail is WearDetailActivity)
        val slot = SimpleDateFormat("M月d日 HH:00").format(Date(worn.start * 1000))
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("未佩戴"))).performScrollToNode(hasText(slot, substring = true))
        compose.onNode(hasText(slot, substring = true) and hasText("佩戴")).assertExists()
        detail!!.finish()

        // My profile: the ring's status, battery and firmware; the ring page's check finds newer firmware
        compose.onNodeWithText("我的").performClick()
        until("电量${ring.state.battery}%")
        compose.onNodeWithText("戒指已连接").assertExists()
        compose.onNodeWithText(ring.state.softwareVersion).assertExists()
        val profile = hasScrollAction() and hasAnyDescendant(hasText("Hi, U$me"))
        compose.onNode(profile).performScrollToNode(hasText("管理我的戒指"))
        compose.onNodeWithText("管理我的戒指").performClick()
        assertTrue(AppHarness.follow(ring) is ManageRingActivity)
        repeat(100) { if (!otaMarked()) idle(1) }
        assertTrue(otaMarked())
    }

    private fun otaMarked() = ShadowLog.getLogsForTag("MyProfilePage").any { it.msg.endsWith("有更新可用: true") }

    /** Runs the ring and the main looper (its clock too) until [text] shows. */
    private fun until(text: String) {
        repeat(200) {
            if (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            idle(1)
        }
        throw AssertionError("not shown: $text; screen: ${RunRingVo.shownText(compose)}")
    }

    private fun idle(steps: Int = 10) = repeat(steps) {
        ring.serveServices(AppHarness.app)
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppHarness.startBackend()
            AppHarness.server.app().setLatestAppVersion("9.9.9", AppHarness.server.url() + "app/file?id=apk")
            AppHarness.server.addFirmware("1.0.8.0001", ByteArray(64) { it.toByte() })
        }
    }
}
