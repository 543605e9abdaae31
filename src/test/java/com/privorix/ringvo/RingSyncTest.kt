package com.privorix.ringvo

import android.bluetooth.BluetoothAdapter
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.privorix.ringvo.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ring.RingState.HistoryRecord
import ring.StandInRing

private fun record(time: Long, steps: Int, heartRate: Int, sleepType: Int) =
    HistoryRecord(time, steps, heartRate, 98, 40, 20, 3650).also { it.sleepType = sleepType }

/** The home screen as the launcher starts it, with its controller so that the app can be sent to the background. */
private fun launchHome() = Robolectric.buildActivity(HomeActivity::class.java,
    AppHarness.app.packageManager.getLaunchIntentForPackage(AppHarness.app.packageName)).setup()

/** The network is up and validated, which the workers' CONNECTED constraint asks for. */
private fun networkUp() {
    val connectivity = AppHarness.app.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** type/value/start of each record the account reported. */
private fun reported(phone: String) =
    AppHarness.server.app().reports(phone).map { Triple(it.type(), it.value().toInt(), it.start()) }.toSet()

private fun logged(tag: String, message: String) = ShadowLog.getLogsForTag(tag).any { it.msg.startsWith(message) }

/**
 * Job: background sync. With the app in the background (its last screen gone), the sync worker
 * reads the ring's new history and reports it, and the location worker reports where the phone is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["androidx.work"])
class BackgroundSyncTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun inTheBackgroundTheWorkersReportTheRingsNewHistoryAndTheLocation() {
        val phone = "13800000031"
        val now = System.currentTimeMillis() / 1000
        networkUp()
        val ring = AppHarness.ringInRange()
        ring.state.history.add(record(now - 7200, 120, 70, 0))
        AppHarness.server.app().bindDevice(phone, ring.device.address, "RingVo-99")
        AppHarness.signIn(phone)
        val home = launchHome()
        // the sync on connecting ends with a heart-rate measurement, whose result is reported too
        ring.runUntil(compose) { reported(phone).any { it.first == 3 && it.second == ring.state.heartRate } }
        assertEquals(true, reported(phone).contains(Triple(1, 120, now - 7200)))
        val before = reported(phone)

        ring.state.history.add(record(now - 600, 300, 80, 2))
        home.pause().stop().destroy()
        val locations = shadowOf(AppHarness.app.getSystemService(LocationManager::class.java)!!)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.4; latitude = 39.9 })
        ring.runUntil(null) { (reported(phone) - before).size == 3 }
        assertEquals(setOf(Triple(3, 80, now - 600), Triple(1, 300, now - 600), Triple(2, 2, now - 600)), reported(phone) - before)
        assertEquals(true, logged("BluetoothDataSyncWorker", "开始执行历史数据同步"))
        ring.runUntil(null, 400) { AppHarness.server.app().user(phone)!!.get("location")?.takeUnless { it.isJsonNull } != null }
        assertEquals("116.4,39.9", AppHarness.server.app().user(phone)!!.get("location").asString)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/**
 * The sync phases' rules, through the sync on connecting and the background worker: heart rate and
 * steps only above zero, every sleep stage, the last seven days; a silent ring times out after the
 * retries (the worker waits for it); without a connected ring the worker skips.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["androidx.work"])
class SyncRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun syncWork() = WorkManager.getInstance(AppHarness.app).getWorkInfosByTag("bluetooth_data_sync_work").get().single()

    private fun StandInRing.historyReads() = received.count { it[2] == 0x36.toByte() && it[3] == 0x01.toByte() }

    @Test
    fun theSyncReportsStepsAndHeartRateAboveZeroAndEverySleepStageTimesOutOnASilentRingAndSkipsWithoutOne() {
        val phone = "13800000032"
        val day = 24 * 3600L
        val now = System.currentTimeMillis() / 1000
        networkUp()
        val ring = AppHarness.ringInRange()
        ring.state.history.addAll(listOf(record(now - 8 * day, 500, 60, 3), record(now - 3 * day, 0, 0, 3),
            record(now - day, 40, 65, 0)))
        AppHarness.server.app().bindDevice(phone, ring.device.address, "RingVo-99")
        AppHarness.signIn(phone)

        // Bluetooth off, so no ring is connected: in the background the worker skips
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        launchHome().pause().stop().destroy()
        ring.runUntil(null) { logged("BluetoothDataSyncWorker", "设备未连接，跳过同步") }
        assertEquals(listOf<Any>(), ring.received)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val home = launchHome()
        ring.runUntil(compose) { reported(phone).any { it.first == 3 && it.second == ring.state.heartRate } }
        assertEquals(setOf(Triple(2, 3, now - 3 * day), Triple(1, 40, now - day), Triple(3, 65, now - day), Triple(2, 0, now - day)),
            reported(phone).filter { it.third < now }.toSet())

        ring.silent = true
        val reads = ring.historyReads()
        home.pause().stop().destroy()
        ring.runUntil(null, 120) { ring.historyReads() == reads + 4 } // the read and three retries, 15 s apart
        assertEquals(WorkInfo.State.RUNNING, syncWork().state)
        ring.runUntil(null, 30) { logged("BluetoothManager", "数据同步超时，同步失败") }
        ring.runUntil(null) { syncWork().state == WorkInfo.State.ENQUEUED }
        assertEquals(reads + 4, ring.historyReads())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}

/** Job: after the link drops the app reconnects on its own, and after three short drops it pauses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ReconnectTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun StandInRing.connects() = received.count { it[2] == 0x10.toByte() && it[3] == 0x00.toByte() } // the time set on connecting

    @Test
    fun theAppReconnectsAfterADropAndStopsForAWhileAfterThreeShortOnes() {
        val ring = AppHarness.ringInRange()
        AppHarness.server.app().bindDevice("13800000033", ring.device.address, "RingVo-99")
        AppHarness.signIn("13800000033")
        AppHarness.launch(ring)
        ring.runUntil(compose) { compose.shows("戒指已连接") && ring.connects() == 1 }

        for (drop in 1..2) {
            ring.dropConnection()
            ring.runFor(compose, 1)
            assertEquals(true, compose.shows("连接戒指"))
            ring.runUntil(compose, 5) { compose.shows("戒指已连接") && ring.connects() == drop + 1 }
        }
        ring.dropConnection() // the third drop within ten seconds of connecting: reconnecting pauses
        ring.runFor(compose, 30)
        assertEquals(3, ring.connects())
        assertEquals(true, compose.shows("连接戒指"))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AppHarness.startBackend()
    }
}
