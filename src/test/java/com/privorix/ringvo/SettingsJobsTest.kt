/*
 * Runs the settings screens reached from the launcher's "我的" tab under Robolectric and checks that
 * each change reaches the server and shows on screen. Each test signs in through profileTab, then
 * open taps a label, takes the last activity start the app asked for, builds that activity itself
 * and runs checks inside it. Waiting is done by until, which spins the main looper, while switches
 * reads the push switch list back from the server to confirm a change landed. The backend is
 * started once per class in backend before any test runs.
 */
package com.privorix.ringvo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.privorix.ringvo.AppHarness.waitForText
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.login.PhoneInputActivity
import com.privorix.ringvo.ui.settings.NotificationSettingsActivity
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The settings screens, opened from the launcher's 我的 tab, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SettingsJobsTest {
    /**
     * The rule starts no activity of its own, so the Compose queries see whichever screens the
     * tests build.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = AppHarness.app

    /** Signs [phone] in and starts the launcher on its 我的 tab. */
    private fun profileTab(phone: String): Activity {
        AppHarness.signIn(phone)
        return AppHarness.launch().also { compose.onNodeWithText("我的").performClick() }
    }

    /** The intent of the last activity start the app asked for. */
    private fun started(): Intent {
        var intent: Intent? = null
        // Drains the queue of recorded starts and keeps only the newest, so the next call sees
        // only later starts; if nothing was started the intent stays null and the next line
        // throws.
        while (true) intent = shadowOf(app).nextStartedActivity ?: break
        return intent!!
    }

    /**
     * Taps [text] (the newest: a dialog's, if one is open), starts the screen the app asked for as
     * the system does, runs [check] on it and closes it.
     */
    private fun open(text: String?, check: (Activity) -> Unit) {
        // A null text means the caller has already started the screen itself; onLast picks the
        // newest match, so a dialog's button wins over the same text behind it.
        text?.let { compose.onAllNodesWithText(it).onLast().performClick() }
        val intent = started()
        // The activity class comes from the intent's component by name, and use closes the
        // controller once check returns.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            .use { check(it.get()) }
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between tries, so it gives
     * up after roughly ten seconds and names what never happened.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("not reached: $what")
    }

    /**
     * Blocks on the server's current switch list; getOrThrow fails the test on an error result.
     */
    private fun switches() = runBlocking { RequestManager.getInstance(app).getPushSwitchList().getOrThrow() }

    /**
     * Matches the toggleable node beside the label, not the label text itself.
     */
    private fun switchOf(name: String) = isToggleable() and hasAnySibling(hasText(name))

    /** Waits until the switch named [name] shows off (the screen changes it once the server took it). */
    private fun shownOff(name: String) =
        until("$name off") { compose.onAllNodes(switchOf(name) and isOff()).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun personalSettingsShowTheProfileAndStoreEachChangeOnTheServer() {
        val phone = "13800001401"
        profileTab(phone)
        open("个人设置") { activity ->
            // each change goes to the server on its own; 修改成功 shows once the profile came back
            val saved = { until("修改成功") { ShadowToast.showedToast("修改成功") }.also { ShadowToast.reset() } }
            val photo = byteArrayOf(1, 2, 3, 4, 5)
            val uri = Uri.parse("content://media/external/images/media/7")
            // Reading this uri through the activity's resolver now yields the five photo bytes,
            // which the upload sends.
            shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo))
            compose.waitForText("1995年4月10日")
            compose.onNodeWithContentDescription("添加头像").performClick()
            compose.onNodeWithText("从相册选择").performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            // Delivering the picked uri as the gallery's result drives the avatar upload.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
            saved()
            compose.onNodeWithContentDescription("头像").assertExists()
            // The name field starts as "U" plus the phone number.
            compose.onNodeWithText("U$phone").performTextReplacement("小林")
            compose.onNodeWithText("小林").performImeAction()
            saved()
            compose.onNodeWithText("男").performClick()
            compose.onNodeWithText("女").performClick()
            saved()
            compose.onNodeWithText("1995年4月10日").performClick()
            // Swiping the year wheel up by three item heights moves the year; advancing the clock
            // by 1000 ms lets the wheel settle before confirming.
            compose.onNodeWithText("1995").performTouchInput { swipeUp(bottom, bottom - 3 * height, 1000) }
            compose.mainClock.advanceTimeBy(1000)
            compose.onNodeWithText("确定").performClick()
            saved()
            compose.onNodeWithText("170").performTextReplacement("176")
            compose.onNodeWithText("176").performImeAction()
            saved()
            compose.onNodeWithText("60").performTextReplacement("58")
            compose.onNodeWithText("58").performImeAction()
            saved()

            val user = AppHarness.server.app().user(phone)!!
            assertArrayEquals(photo, URL(user["avatar"].asString).readBytes())
            // After tapping "男" then "女", the server holds sex "2".
            assertEquals(listOf("小林", "2", "176", "58"), listOf("name", "sex", "height", "weight").map { user[it].asString })
            val birthday = LocalDate.parse(user["birthday"].asString)
            // The exact year depends on how far the swipe carried the wheel, so only a change is
            // asserted, then the screen must show the stored date in the same format.
            assertNotEquals(LocalDate.of(1995, 4, 10), birthday)
            compose.onNodeWithText("${birthday.year}年${birthday.monthValue}月${birthday.dayOfMonth}日").assertExists()
        }
    }

    @Test
    fun eachPushSwitchScreenShowsItsTypesFromTheServerAndChangesThemThere() {
        val home = profileTab("13800001402")
        val names = switches().associate { it.type to it.switchName }
        // NotificationSettingsActivity has no entry in the app: it is opened by its own start
        val screens = listOf("拍拍想念" to listOf(4), "感应佩戴" to listOf(3), "Ring宝互动" to listOf(11, 12, 13),
            null to listOf(5, 6, 7))
        for ((entry, types) in screens) {
            // This screen is started directly because it has no entry to tap.
            if (entry == null) NotificationSettingsActivity.start(home)
            open(entry) {
                // the first switch itself, not its name: 拍一拍提醒 is also the screen's title
                until("switches") { compose.onAllNodes(switchOf(names.getValue(types[0]))).fetchSemanticsNodes().isNotEmpty() }
                names.forEach { (type, name) ->
                    compose.onAllNodes(switchOf(name)).assertCountEquals(if (type in types) 1 else 0)
                }
                // Only the last type of each screen is switched off, and the screen shows it off
                // once the server has taken it.
                compose.onNode(switchOf(names.getValue(types.last()))).performClick()
                shownOff(names.getValue(types.last()))
            }
        }
        // Exactly the last type of each of the four screens is off on the server afterwards.
        assertEquals(setOf(4, 3, 13, 7), switches().filter { !it.switchStatus }.map { it.type }.toSet())
    }

    @Test
    fun permissionSettingsShowTheMessageSwitchAndOpenTheSystemSettings() {
        profileTab("13800001403")
        open("权限设置") {
            compose.waitForText("消息推送")
            compose.onNode(switchOf("消息推送")).assert(isOn())
            compose.onNodeWithText("开启实时定位更新").performClick()
            // Each tap starts a system settings screen, checked through the last start recorded.
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().action)
            compose.onNodeWithText("开启后台APP刷新").performClick()
            started().let {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
                assertEquals("package:${app.packageName}", it.dataString)
            }
            compose.onNode(switchOf("消息推送")).performClick()
            shownOff("消息推送")
            // The "消息推送" switch maps to server type 14, which must now be off.
            assertEquals(false, switches().first { it.type == 14 }.switchStatus)
        }
    }

    @Test
    fun documentsOpenWithWhatTheServerServes() {
        // the terms of use open from the login screen (its privacy dialog)
        Robolectric.buildActivity(PhoneInputActivity::class.java).setup().use {
            // The terms link is tapped inside the login screen's dialog, so it comes before any
            // sign-in.
            open("《用户协议》") { compose.waitForText("《用户协议》适用于RingVo应用") }
        }
        profileTab("13800001404")
        // Both documents open from the same profile tab, each closed before the next is tapped.
        open("隐私政策") { compose.waitForText("《隐私政策》适用于RingVo应用") }
        open("使用指南") { compose.waitForText("《使用指南》适用于RingVo应用") }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
