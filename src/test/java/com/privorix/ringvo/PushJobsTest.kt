/*
 * Tests push handling against the shared server by signing a user in through the app's
 * RequestManager, launching the app, and then checking either what reaches the server (the device
 * id, miss reports) or what the app does (started activities, toasts). The private until polls a
 * condition while moving the main looper's clock, and it serves a ring's services when one is
 * given. push first drains earlier activity starts, so each check of nextStartedActivity sees only
 * what that push opened. setSwitch changes push switches on the server through the app's own
 * client, and the app then reads them from there.
 */
package com.privorix.ringvo

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.os.Looper
import android.os.Process
import com.alibaba.sdk.android.push.MessageReceiver
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.AliPushService
import com.privorix.ringvo.network.RequestManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ring.StandInRing

/** Push handling: the device id after login, the ring's tap-miss, push messages and the switches they obey. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private val app get() = AppHarness.app
    private val server get() = AppHarness.server.app()
    private val requests get() = RequestManager.getInstance(app)

    /**
     * Checks at most 300 times, moving the looper 100 ms each step, so it gives 30 s of app time;
     * the 25 ms real sleep lets network threads answer. [what] only labels the failure.
     */
    private fun until(what: String, ring: StandInRing? = null, done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            ring?.serveServices(app)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        throw AssertionError("not reached: $what")
    }

    /**
     * Takes the first switch in the list whose type matches, which throws if there is none, and
     * updates it by its switchId. Each getOrThrow turns a failed Result into a test failure.
     */
    private fun setSwitch(type: Int, on: Boolean) = runBlocking {
        requests.updatePushSwitch(requests.getPushSwitchList().getOrThrow().first { it.type == type }.switchId, on).getOrThrow()
    }

    /** The app's process as ActivityManager reports it. */
    private fun appIs(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
        listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), null).also { it.importance = importance }))

    /** The push SDK hands a notification to the app's receiver. */
    private fun push(title: String, summary: String, extras: String = "{}") {
        // Empties the queue of recorded activity starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        app.sendBroadcast(Intent(MessageReceiver.ACTION_RECEIVE).setClass(app, AliPushService::class.java)
            .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", extras))
        // Runs the receiver's work that is already due on the main looper, so the caller can check
        // started activities and toasts right after this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDeviceIdIsUploadedWhenASignedInUserStartsTheApp() {
        val phone = "13800001411"
        AppHarness.signIn(phone)
        AppHarness.launch()
        // The id is read from the app's own push manager after launch, and the wait then needs the
        // server's record for this phone to carry that same id.
        val id = ManagerFactory.getPushNotificationManager(app).getCurrentDeviceId()
        assertTrue(id.isNotEmpty())
        until("device id on the server") { server.user(phone)!!["pushDeviceId"]?.asString == id }
    }

    @Test
    fun aTapMissFromTheRingIsReportedWhenTheSwitchIsOnAndThePairIsMade() {
        val me = "13800001412"
        val partner = "13800001413"
        // Order matters here: the invitation is sent after the partner signs in, and me signs in
        // again before querying and accepting it with status 1. single() fails unless exactly one
        // invitation is found.
        runBlocking { // the partner invites, I accept (both through the app's client); my ring is bound
            AppHarness.signIn(me)
            AppHarness.signIn(partner)
            requests.pairingSend(me).getOrThrow()
            AppHarness.signIn(me)
            requests.pairingUpdateStatus(requests.pairingQuery().getOrThrow().single().id, 1).getOrThrow()
        }
        val ring = AppHarness.ringInRange()
        // The ring is bound on the server before launch, so the app connects to it by itself;
        // passing ring to until keeps its services answering while that happens.
        server.bindDevice(me, ring.device.address, ring.device.name)
        AppHarness.launch(ring)
        until("ring connected", ring) { ManagerFactory.getBluetoothManager(app).isConnected() }

        // With the switch still at its starting state and the pair made, a press of key 0x46 must
        // produce exactly one miss report and the success toast.
        ring.pressKey(0x46)
        until("miss reported", ring) { server.missReports(me).size == 1 }
        until("toast", ring) { ShadowToast.getTextOfLatestToast() == "已成功发送想念给你的伴侣 💕" }

        // Once the switch of type 4 is off, the same press brings the toast asking to turn it on,
        // and the count staying at 1 shows that no second report was sent.
        setSwitch(4, false)
        ring.pressKey(0x46)
        until("toast", ring) { ShadowToast.getTextOfLatestToast() == "请先在设置中打开拍一拍提醒开关" }
        assertEquals(1, server.missReports(me).size)
    }

    @Test
    fun aTapMissPushInTheBackgroundReachesTheHomeScreen() {
        AppHarness.signIn("13800001414")
        AppHarness.launch()
        // The process reports itself as cached, so this push counts as background: no screen is
        // started, and the tap-miss appears as a toast instead.
        appIs(RunningAppProcessInfo.IMPORTANCE_CACHED)
        push("拍一拍", "Ta在想你", """{"type":"tap_miss","fromUserPhone":"13800001415","timestamp":"1700000000000"}""")
        assertNull(shadowOf(app).nextStartedActivity)
        until("toast") { ShadowToast.getTextOfLatestToast() == "你的伴侣正在想你 💖" }
    }

    @Test
    fun theMessageSwitchDecidesWhetherAPushIsShownInTheForeground() {
        AppHarness.signIn("13800001416")
        AppHarness.launch()
        // In the foreground a push starts the dialog action and passes the notification's summary
        // as "message".
        appIs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        push("系统消息", "新版本已发布")
        shadowOf(app).nextStartedActivity.let {
            assertEquals("com.privorix.ringvo.ACTION_SHOW_PUSH_DIALOG", it.action)
            assertEquals("系统消息", it.getStringExtra("title"))
            assertEquals("新版本已发布", it.getStringExtra("message"))
        }
        // After the switch of type 14 is turned off, a second push starts no activity and shows no
        // toast. Resetting ShadowToast beforehand makes the count of 0 refer to this push alone.
        setSwitch(14, false)
        ShadowToast.reset()
        push("系统消息", "第二条")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    companion object {
        /**
         * Runs once before the class's tests, so the server is up and its URLs are set before the
         * app reads them.
         */
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
