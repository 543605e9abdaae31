/*
 * Drives four ring jobs end to end: binding from the search screen, managing and unbinding,
 * flashing firmware, and the Bluetooth test screen. runFor is their shared clock. At each 100 ms
 * step it checks the condition, serves the ring's services, lets Compose settle and moves the main
 * looper, so app timers, Bluetooth callbacks and network replies all advance together. runUntil
 * turns a timeout into a failure that prints the visible screen text. Each class starts the server
 * in @BeforeClass, and three of the four tests sign in and launch through AppHarness. Screens the
 * app asks for are only recorded, so the tests build them with Robolectric.buildActivity or
 * AppHarness.follow.
 */
package com.privorix.ringvo

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lm.sdk.BLEService
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.device.BluetoothTestActivity
import com.privorix.ringvo.ui.device.DeviceSearchActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ring.StandInRing
import start.RunRingVo
import java.time.Duration

/**
 * Lets the app run (main looper, the ring's services, the network and, with [compose], its screens)
 * for up to [seconds] of app time, until [done].
 */
internal fun StandInRing.runFor(compose: ComposeTestRule?, seconds: Int, done: () -> Boolean = { false }): Boolean {
    // Each step is 100 ms of looper time, so 60 s gives 600 steps. done is checked before every
    // step and once more at the end, so a condition met by the last step still counts. With the
    // default done, the full time simply runs.
    repeat(seconds * 10) {
        if (done()) return true
        serveServices(AppHarness.app)
        // Settles the screens before the looper moves. When compose is null, only the looper and
        // the ring advance.
        compose?.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
    return done()
}

internal fun StandInRing.runUntil(compose: ComposeTestRule?, seconds: Int = 60, done: () -> Boolean) {
    // Uses runFor's result, so a timeout fails with the visible screen text, or with null when
    // there is no compose rule.
    if (!runFor(compose, seconds, done)) throw AssertionError("timed out; screen: ${compose?.let { RunRingVo.shownText(it) }}")
}

/** Job: device search and binding, from home's "连接戒指" through the scan to home showing the ring connected. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RingBindTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theScanListsTheRingAndBindingConnectsItBindsItOnTheServerAndHomeShowsItConnected() {
        val app = AppHarness.app
        val ring = AppHarness.ringInRange()
        AppHarness.signIn("13800000021")
        AppHarness.launch(ring)

        // a permission missing: the search screen explains, and refusing closes it with the code's message
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        compose.onNodeWithText("连接戒指").performClick()
        // The tap only records the intent. setup() on an activity built from it runs create, start
        // and resume, which is where the permission request appears.
        var search = Robolectric.buildActivity(DeviceSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        ring.runUntil(compose) { compose.shows("需要蓝牙和位置权限") }
        compose.onNodeWithText("拒绝").performClick()
        assertEquals("需要蓝牙和位置权限才能扫描和连接设备", ShadowToast.getTextOfLatestToast())
        assertEquals(true, search.get().isFinishing)
        // The screen already finished itself after the refusal. Taking it through the rest of its
        // lifecycle leaves only the next search screen for Compose to find.
        search.pause().stop().destroy()

        // Bluetooth off: the search screen sends the user to the Bluetooth settings, and scans on return
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        compose.onNodeWithText("连接戒指").performClick()
        search = Robolectric.buildActivity(DeviceSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // With Bluetooth off, two seconds of app time are enough for the screen to start the
        // system Bluetooth settings.
        ring.runFor(compose, 2)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Drains any other recorded starts so that later nextStartedActivity calls begin from an
        // empty queue.
        while (shadowOf(app).nextStartedActivity != null) continue
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Pausing and resuming acts like returning from the settings screen, which is when the
        // search screen scans again.
        search.pause().resume()
        // The ring advertises again on every check, so it is seen whenever the restarted scan
        // begins. The row joins the name and the address with a slash.
        ring.runUntil(compose) { ring.advertise(-55); compose.shows("RingVo-99/C0:11:22:33:44:99") }
        assertEquals(true, compose.shows("信号: -55 dBm"))
        // The shown signal must follow the latest advertisement.
        ring.advertise(-40)
        ring.runUntil(compose) { compose.shows("信号: -40 dBm") }

        compose.onNodeWithText("绑定").performClick()
        ring.runUntil(compose) { search.get().isFinishing }
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast())
        search.pause().stop().destroy()
        // Each follow builds the newest screen the app asked for: first the pairing invitation,
        // then home after skipping it.
        AppHarness.follow(ring) // the pairing invitation, which the user skips
        compose.onNodeWithText("跳过，以后再说").performClick()
        AppHarness.follow(ring)
        ring.runUntil(compose) { compose.shows("戒指已连接") }
        // Verified through the app's client: exactly the scanned ring's address and name are bound
        // on the server.
        val bound = runBlocking { RequestManager.getInstance(app).deviceList().getOrThrow() }
        assertEquals(listOf("C0:11:22:33:44:99" to "RingVo-99"), bound.map { it.deviceMac to it.deviceName })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** Job: managing the bound ring, from home's "我的": its info, the OTA check, and unbinding. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RingManageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun manageShowsTheRingsInfoChecksForFirmwareAndUnbindsIt() {
        val app = AppHarness.app
        val ring = AppHarness.ringInRange()
        // Set before launch, so the My page shows 64% once the ring connects.
        ring.state.battery = 64
        // Bound on the server before sign-in and launch, so no scan is needed and home connects by
        // itself.
        AppHarness.server.app().bindDevice("13800000022", ring.device.address, "RingVo-99")
        AppHarness.signIn("13800000022")
        AppHarness.launch(ring)
        ring.runUntil(compose) { compose.shows("戒指已连接") } // the bound ring is connected on its own
        compose.onNodeWithText("我的").performClick()
        ring.runUntil(compose) { compose.shows("电量64%") && compose.shows(ring.state.softwareVersion) }

        compose.onNodeWithText("管理我的戒指").performClick()
        AppHarness.follow(ring)
        // The manage screen shows the address with its middle bytes masked.
        ring.runUntil(compose) { compose.shows("C0:xx:xx:xx:xx:99") && compose.shows("检查版本更新") }
        // the server has nothing newer than the ring's firmware
        compose.onNodeWithText("检查版本更新").performClick()
        ring.runUntil(compose) { ShadowToast.getTextOfLatestToast() == "当前已经是最新版本了" }

        compose.onNodeWithText("解绑戒指").performClick()
        compose.onNodeWithText("解绑").performClick()
        // follow returns null until the app asks for a new screen, so looping on it waits for the
        // unbind to finish and also builds the binding prompt.
        ring.runUntil(compose) { AppHarness.follow(ring) != null }
        assertEquals(true, compose.shows("绑定您的戒指"))
        assertEquals("解绑成功，设备已恢复出厂设置", ShadowToast.getTextOfLatestToast())
        // ring.received holds the frames the ring got. The last one, after its first two bytes,
        // must be 0x37 0x02.
        assertEquals(listOf(0x37, 0x02), ring.received.last().drop(2).map { it.toInt() and 0xFF }) // the reset
        assertEquals(9, BLEService.getConnectState()) // the SDK closed the link
        assertEquals(emptyList<Any>(), runBlocking { RequestManager.getInstance(app).deviceList().getOrThrow() })
        assertEquals(true, compose.shows("戒指未连接") && compose.shows("电量--")) // home's page, behind
        // home started again has no ring to connect to
        val frames = ring.received.size
        AppHarness.launch(ring)
        ring.runFor(compose, 10)
        assertEquals(true, compose.shows("连接戒指"))
        assertEquals(frames, ring.received.size)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** Job: the firmware upgrade from the manage screen: the check finds and downloads it, the ring is flashed through OTA mode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RingOtaTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aNewerFirmwareIsFoundAndTheRingIsFlashedWithItThroughOtaMode() {
        // Each byte is its index times 7, cut to a byte (index 40 gives 280, stored as 24), so any
        // byte that is missing or out of place fails the final comparison.
        val image = ByteArray(1000) { (it * 7).toByte() }
        // Registered before launch; the toast naming this version shows that the manage screen
        // checked for it when it opened.
        AppHarness.server.addFirmware("1.0.8.0001", image)
        val ring = AppHarness.ringInRange()
        AppHarness.server.app().bindDevice("13800000023", ring.device.address, "RingVo-99")
        AppHarness.signIn("13800000023")
        AppHarness.launch(ring)
        ring.runUntil(compose) { compose.shows("戒指已连接") }
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("管理我的戒指").performClick()
        AppHarness.follow(ring)
        ring.runUntil(compose) { ShadowToast.showedToast("发现新版本：1.0.8.0001") && compose.shows("检查版本更新") }

        compose.onNodeWithText("检查版本更新").performClick()
        ring.runUntil(compose) { compose.shows("发现设备固件更新") }
        compose.onNodeWithText("立即升级").performClick()
        // Waits until the ring is in OTA mode, after which its last received frame must be the
        // single byte 1.
        ring.runUntil(compose) { ring.otaMode }
        assertArrayEquals(byteArrayOf(1), ring.received.last()) // the OTA-mode command
        ring.runUntil(compose) { ShadowToast.getTextOfLatestToast() == "设备固件升级完成" } // at 100 %
        // ring.otaImage collects what was written during flashing and must match the image byte
        // for byte.
        assertArrayEquals(image, ring.otaImage.toByteArray())
        assertEquals(false, compose.shows("固件升级") || compose.shows("发现设备固件更新")) // the dialog closed
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** Job: the Bluetooth test screen's commands, from the screen's own start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BluetoothTestScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun scanStopConnectAndDisconnectWorkOnTheRingAndMissingPermissionOrBluetoothShowTheCodesMessage() {
        val app = AppHarness.app
        val ring = AppHarness.ringInRange()
        // An earlier instance is created and destroyed first, so the later toast count shows that
        // only the open screen reacts to connection changes.
        Robolectric.buildActivity(BluetoothTestActivity::class.java).setup().pause().stop().destroy() // opened and closed before
        Robolectric.buildActivity(BluetoothTestActivity::class.java).setup()
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        compose.onNodeWithText("扫描设备").performClick()
        // The permission is checked before the Bluetooth state, so each refused tap names only the
        // first missing precondition.
        assertEquals("请先授予蓝牙权限", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        compose.onNodeWithText("扫描设备").performClick()
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast())

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        compose.onNodeWithText("扫描设备").performClick()
        // The ring advertises after the scan has started, so the list shows its name, address and
        // signal.
        ring.advertise(-61)
        ring.runUntil(compose) { compose.shows("扫描到的设备 (1)") }
        assertEquals(true, compose.shows("RingVo-99") && compose.shows("C0:11:22:33:44:99") && compose.shows("信号: -61 dBm"))
        compose.onNodeWithText("停止扫描").performClick()
        // A second ring advertising after the scan has stopped must not be listed.
        StandInRing("C0:11:22:33:44:98", "RingVo-98").advertise(-50)
        ring.runFor(compose, 1)
        assertEquals(false, compose.shows("RingVo-98"))

        compose.onNodeWithText("连接").performClick()
        ring.runUntil(compose) { ShadowToast.showedToast("设备信息: ${ring.state.softwareVersion}, 电量: 80%") }
        assertEquals(true, compose.shows("已连接") && ShadowToast.showedToast("连接状态: CONNECTED C0:11:22:33:44:99"))
        // Clears the connect-time toasts so that the count below covers only the disconnect.
        ShadowToast.reset()
        compose.onNodeWithText("断开连接").performClick()
        ring.runUntil(compose) { compose.shows("未连接") }
        assertEquals(2, ShadowToast.shownToastCount()) // the open screen's DISCONNECTING and DISCONNECTED, once each
        assertEquals(9, BLEService.getConnectState()) // the SDK closed the link: its service is gone
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
