package com.privorix.ringvo

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ring.StandInRing
import server.StandInServer
import start.RunRingVo

/**
 * What the app-level tests share: the stand-in server (started from a test class's @BeforeClass,
 * before the application's start reads the API setting), the stand-in ring in range with Bluetooth
 * on and granted, and the program's own start.
 */
object AppHarness {
    val server = StandInServer()

    /** Call from @BeforeClass: the app's API and the vendor cloud point at the stand-in server. */
    fun startBackend() {
        server.start()
        System.setProperty("ringvo.api.url", server.url() + "app/")
        System.setProperty("ringvo.vendor.url", server.url())
    }

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The stand-in ring in range, Bluetooth on and its permissions granted. */
    fun ringInRange(mac: String = "C0:11:22:33:44:99", name: String = "RingVo-99"): StandInRing {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        return StandInRing(mac, name).also { it.advertise(-55) }
    }

    /** Signs [phone] in through the app's own RequestManager (captcha from the server's SMS, login saves the tokens). */
    fun signIn(phone: String, withProfile: Boolean = true) = runBlocking {
        val requests = RequestManager.getInstance(app)
        requests.getCaptcha(phone).getOrThrow()
        requests.userLogin(phone, server.app().lastSmsCode(phone)).getOrThrow()
        if (withProfile) {
            check(requests.updateUserInfo(nickname = "U$phone", gender = "1", birthday = "1995-04-10", height = "170", weight = "60"))
        }
    }

    /** Starts the launcher as the system does and follows the screens it opens; returns the last. */
    fun launch(ring: StandInRing? = null): Activity =
        RunRingVo.follow(app, ring ?: StandInRing("C0:11:22:33:44:00", "RingVo-00"),
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Follows an activity start the app asked for (the newest one), like the system would. */
    fun follow(ring: StandInRing? = null): Activity? {
        var next: Intent? = null
        while (true) next = shadowOf(app).nextStartedActivity ?: break
        return next?.let { RunRingVo.follow(app, ring ?: StandInRing("C0:11:22:33:44:01", "RingVo-01"), it) }
    }

    /**
     * Runs the app with [ring] in range (its services served, the main looper's clock moving 250 ms
     * a step) until [done] holds, or fails after [seconds] of that clock.
     */
    fun settle(ring: StandInRing, seconds: Int = 30, done: () -> Boolean) {
        repeat(seconds * 4) {
            if (done()) return
            ring.serveServices(app)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
            Thread.sleep(20)
        }
        if (!done()) throw AssertionError("not settled in $seconds s")
    }

    /** Lets the main looper (its clock too) and the network run until [done] holds, or fails after [seconds]. */
    fun until(seconds: Int = 10, done: () -> Boolean) {
        repeat(seconds * 20) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        if (!done()) throw AssertionError("not reached in $seconds s")
    }

    /**
     * Waits until the app asks for another screen, then pauses and stops [shown] (unless it finished),
     * as the system does with a covered screen (Compose tests then see only the new one), and follows.
     */
    fun next(shown: Activity): Activity? {
        until { shadowOf(app).peekNextStartedActivity() != null }
        if (!shown.isFinishing) InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(shown)
            callActivityOnStop(shown)
        }
        return follow()
    }

    /** Lets the main looper and the network run until [text] shows, or fails after [seconds]. */
    fun ComposeTestRule.waitForText(text: String, seconds: Int = 10) {
        repeat(seconds * 20) {
            if (onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("not shown: $text; screen: ${RunRingVo.shownText(this)}")
    }

    /** Taps the chart's bar [index] (clickable, nothing written on it); its dialog shows [texts], then closes. */
    fun ComposeTestRule.tapBar(index: Int, vararg texts: String) {
        onAllNodes(SemanticsMatcher("bar") {
            it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsProperties.Text) &&
                !it.config.contains(SemanticsProperties.ContentDescription)
        })[index].performClick()
        texts.forEach { waitForText(it) }
        ShadowDialog.getLatestDialog().onBackPressed()
        onNodeWithText(texts[0]).assertDoesNotExist()
    }
}

/** Whether some node shows [text] (as part of its text). */
internal fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
