/*
 * Two test classes with the same phone-sized screen, each with its own backend and its own phone
 * numbers. PairingRingTest binds a ring through the app and invites a partner on the screen that
 * follows. PairedTogetherTest sets up an accepted pairing and a report over RequestManager, binds
 * a ring on the server, and checks that home syncs the ring and shows both partners. Every wait
 * goes through AppHarness.settle with the ring, so the ring keeps working while a condition is
 * polled.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.shows
import com.privorix.ringvo.network.ReportDataItem
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ring.RingState
import ring.StandInRing

/**
 * A getter shared by both classes: each use asks for the RequestManager of AppHarness.app at that
 * moment.
 */
private val requests get() = RequestManager.getInstance(AppHarness.app)

/** A user who has just bound a ring invites a partner by phone (each ring job in its own class: a connected ring outlives a test). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class PairingRingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aFreshlyBoundUserInvitesByPhoneAndSeesTheSuccessScreen() {
        // B signs in first so the server has B's account to invite; A signs in last and is the
        // account the app acts as.
        AppHarness.signIn(B)
        AppHarness.signIn(A)
        val ring = AppHarness.ringInRange()
        AppHarness.launch(ring)
        compose.onNodeWithText("连接戒指").performClick()
        AppHarness.follow(ring)
        // Each poll advertises at -55 again until the scan list shows RingVo-99.
        AppHarness.settle(ring) { ring.advertise(-55); compose.shows("RingVo-99") }
        compose.onNodeWithText("绑定").performClick()
        // Binding ends in a new activity; wait for its start before following it.
        AppHarness.settle(ring) { shadowOf(AppHarness.app).peekNextStartedActivity() != null }
        assertTrue(AppHarness.follow(ring) is UserPairingActivity)

        compose.onNodeWithText("发送配对邀请").assertIsNotEnabled() // no number yet
        // Entering A's own number, the one signed in, must be turned down with a toast.
        compose.onNode(hasSetTextAction()).performTextInput(A)
        compose.onNodeWithText("发送配对邀请").performClick()
        AppHarness.settle(ring) { ShadowToast.getTextOfLatestToast() == "发送失败: 不能邀请自己" }
        // Cleared first because input appends.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(B)
        compose.onNodeWithText("发送配对邀请").performClick()
        AppHarness.settle(ring) { shadowOf(AppHarness.app).peekNextStartedActivity() != null }
        assertTrue(AppHarness.follow(ring) is PairingSuccessActivity)
        compose.onNodeWithText("配对邀请已发送").assertExists()
        // Queried as A: single() fails unless exactly one pairing exists, so the self-invite left
        // no record; status 0 is checked with both phones.
        val sent = runBlocking { requests.pairingQuery().getOrThrow() }.single()
        assertEquals(listOf(A, B, 0), listOf(sent.inviterUserPhone, sent.invitedUserPhone, sent.status))
    }

    companion object {
        const val A = "13800000101"
        const val B = "13800000102"

        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** The Together page of a paired user whose ring is bound: it syncs the ring and shows both partners as the server has them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class PairedTogetherTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun pairedTogetherPageSyncsTheRingAndShowsWhatBothWore() {
        // M signs in first so the invite below has a registered target; L, signed in last, sends
        // it.
        AppHarness.signIn(M)
        AppHarness.signIn(L)
        runBlocking { requests.pairingSend(M).getOrThrow() }
        // As M, the invited side, the only pairing is set to status 1.
        AppHarness.signIn(M)
        runBlocking { requests.pairingUpdateStatus(requests.pairingQuery().getOrThrow().single().id, 1).getOrThrow() }
        // both wear their rings from the pairing on: M's record reaches the server, L's waits in L's ring
        val now = System.currentTimeMillis() / 1000
        // Sent while M is signed in, so the record is M's.
        runBlocking { requests.deviceReportData(null, "C0:11:22:33:44:12", listOf(ReportDataItem("1", "300", "$now", "$now"))).getOrThrow() }
        val ring = AppHarness.ringInRange("C0:11:22:33:44:21", "RingVo-21")
        // This record sits only in L's ring until the app syncs it.
        ring.state.history.add(RingState.HistoryRecord(now, 500, 0, 0, 0, 0, 0))
        // Bound on the server directly, so home finds L paired and bound and connects this ring.
        AppHarness.server.app().bindDevice(L, ring.device.address, ring.state.name)

        AppHarness.signIn(L)
        AppHarness.launch(ring) // paired and bound: home connects the ring and syncs it
        // The server holding a report for L proves the record in the ring was uploaded, not just
        // that the text appeared.
        AppHarness.settle(ring) { compose.shows("戒指已连接，数据已同步") && AppHarness.server.app().reports(L).isNotEmpty() }
        // Both partners appear as "U" followed by the phone.
        compose.onNodeWithText("U$L").assertExists()
        compose.onNodeWithText("U$M").assertExists()
        compose.onNodeWithText("我的").performClick()
        AppHarness.settle(ring) { compose.shows("个人设置") }
        compose.onNodeWithText("一起").performClick() // the tab switch asks the server for the pairing again
        AppHarness.settle(ring) { compose.shows("1天") }
        // Both partners show the 佩戴中 mark, so exactly two nodes carry it.
        assertEquals(2, compose.onAllNodesWithText("佩戴中").fetchSemanticsNodes().size)
    }

    companion object {
        const val L = "13800000121"
        const val M = "13800000122"

        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
