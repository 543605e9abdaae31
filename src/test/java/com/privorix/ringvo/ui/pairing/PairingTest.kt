package com.privorix.ringvo.ui.pairing

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentDialog
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.privorix.ringvo.AppHarness
import com.privorix.ringvo.AppHarness.waitForText
import com.privorix.ringvo.MainActivity
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import ring.StandInRing
import start.RunRingVo

/** A phone's screen (the app lays out for a 402dp width): Robolectric's default is too short for these screens. */
internal const val PHONE_SCREEN = "w411dp-h891dp"

/**
 * Pairing between two accounts on one device: each user signs in in turn (the app's logout, then
 * login), and acts through the app's screens; the other side's part goes through RequestManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class PairingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val requests get() = RequestManager.getInstance(AppHarness.app)

    /** Bluetooth and location granted, so home asks for nothing. */
    private lateinit var ring: StandInRing

    @Before
    fun permissions() {
        ring = AppHarness.ringInRange()
    }

    @Test
    fun invitedUserAcceptsOnHomeAndBothSidesShowThePairing() {
        invite(C, D)
        switchTo(D)
        compose.waitForText("U${C}邀请你配对")
        compose.onNodeWithText("接受").performClick()
        AppHarness.until { !shown("邀请你配对") }
        openManagePairing()
        AppHarness.until { shown(C, substring = false) } // the partner's phone
        compose.onNodeWithText("U$C").assertExists()
        compose.onNodeWithText("一起佩戴0天").assertExists()

        switchTo(C)
        openManagePairing()
        AppHarness.until { shown(D, substring = false) }
        compose.onNodeWithText("U$D").assertExists()
    }

    @Test
    fun invitedUserRejectsOnHomeAndOverManagePairingThenAcceptsFromItsListAndUnpairs() {
        invite(E, F)
        switchTo(F)
        compose.waitForText("U${E}邀请你配对")
        compose.onNodeWithText("拒绝").performClick()
        AppHarness.until { !shown("邀请你配对") }
        compose.onNodeWithText("我的").performClick()
        compose.waitForIdle() // the tab's effect starts: it asks the server and may show a dialog
        AppHarness.until {
            ShadowLog.getLogsForTag("HomeActivity").count { it.msg == "页面切换时配对状态刷新成功" } == 2
        }

        // two more invites come while F is on 我的; the next screen F opens asks about the first
        invite(G, F)
        invite(H, F)
        AppHarness.signIn(F)
        openManagePairing()
        AppHarness.until { compose.onAllNodesWithText("U${G}邀请你配对").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("U${H}邀请你配对").assertExists()
        compose.onNode(hasText("拒绝") and hasAnyAncestor(isDialog())).performClick()
        AppHarness.until { !shown("U${G}邀请你配对") }

        compose.onNodeWithText("接受").performClick() // H's, the one left in the list
        AppHarness.until { shown(H, substring = false) }
        compose.onNode(hasText("解除配对") and !hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("@U$H")
        compose.onNodeWithText("确认").performClick()
        compose.waitForText("新建配对")
        assertEquals("解除配对成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(2, 2), runBlocking { requests.pairingQuery().getOrThrow() }.map { it.status })
    }

    @Test
    fun inviterSendsFromManagePairingAndSendsAgainAfterARejection() {
        AppHarness.signIn(K)
        switchTo(J)
        openManagePairing()
        send(NOBODY) // the server turns it down; the field and the button are free again for the next try
        AppHarness.until { ShadowToast.getTextOfLatestToast() == "发送失败: 对方尚未注册" }
        compose.onNodeWithText("发送邀请").assertIsEnabled()
        compose.onNode(hasSetTextAction()).performTextClearance()
        send(K)
        compose.waitForText("已邀请U${K}，等待对方接受")

        AppHarness.signIn(K)
        runBlocking { requests.pairingUpdateStatus(requests.pairingQuery().getOrThrow().single().id, 2).getOrThrow() }
        switchTo(J)
        openManagePairing()
        compose.waitForText("输入TA的手机号邀请配对") // a rejected invite leaves room for a new one
        send(K)
        compose.waitForText("已邀请U${K}，等待对方接受")
    }

    @Test
    fun inviteStateRules() {
        invite(P, Q)
        invite(R, Q)
        // the inviter is not asked: the invite is listed as sent, not received
        switchTo(P)
        openManagePairing()
        compose.waitForText("已邀请U${Q}，等待对方接受")
        assertFalse(shown("邀请你配对") || shown("我收到的配对邀请"))

        // only the dialog's buttons answer an invite: back leaves it open and pending
        switchTo(Q)
        compose.waitForText("U${P}邀请你配对")
        (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("U${P}邀请你配对").assertExists()
        assertEquals(listOf(0, 0), runBlocking { requests.pairingQuery().getOrThrow() }.map { it.status })

        // a pairing outranks an invite still pending: no dialog for it, the pairing shows
        compose.onNodeWithText("接受").performClick()
        AppHarness.until { !shown("邀请你配对") }
        openManagePairing()
        AppHarness.until { shown(P, substring = false) }
        assertFalse(shown("U${R}邀请你配对"))
    }

    private fun invite(from: String, to: String) {
        AppHarness.signIn(to)
        AppHarness.signIn(from)
        runBlocking { requests.pairingSend(to).getOrThrow() }
    }

    /**
     * The app's logout, then [phone] signs in, and home opens as a new task as it does after a login.
     * (The logout asks for the login screen through the managers' context, which from a class's
     * second test on is an earlier test's application, whose starts don't reach this test.)
     */
    private fun switchTo(phone: String) {
        MainActivity.logout(AppHarness.app)
        shadowOf(Looper.getMainLooper()).idle()
        AppHarness.follow()
        AppHarness.signIn(phone)
        RunRingVo.follow(AppHarness.app, ring, Intent(AppHarness.app, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun openManagePairing() {
        compose.onNodeWithText("我的").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("管理我的配对"))
        compose.onNodeWithText("管理我的配对").performClick()
        AppHarness.follow()
    }

    private fun send(phone: String) {
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        compose.onNodeWithText("发送邀请").performClick()
        compose.waitForText("@$phone")
        compose.onNodeWithText("确认").performClick()
    }

    private fun shown(text: String, substring: Boolean = true) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    companion object {
        const val C = "13800000103"
        const val D = "13800000104"
        const val E = "13800000105"
        const val F = "13800000106"
        const val G = "13800000107"
        const val H = "13800000108"
        const val J = "13800000109"
        const val K = "13800000110"
        const val P = "13800000111"
        const val Q = "13800000112"
        const val R = "13800000113"
        const val NOBODY = "13800000199"

        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
