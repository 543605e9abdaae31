/*
 * Boots the application that Robolectric builds from the manifest, with the AppHarness backend
 * offering version 9.9.9, and checks RingVoApplication's start steps: the earlier RiingvoApp
 * steps, push registration, the notification channel and the asynchronous update check. A second
 * onCreate, run when WorkManager already exists, must log that one step's failure and still run
 * the rest. The test ends with a launch, which for a signed-out user opens the phone-number login.
 */
package com.privorix.ringvo

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.util.Log
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.privorix.ringvo.ui.login.PhoneInputActivity
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The program's start: the manifest's application runs its steps, the launcher sends a signed-out user to login. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun applicationStepsRunEachOnItsOwnAndTheLauncherShowsLoginToASignedOutUser() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is RingVoApplication)
        // The analytics pre-init channel is set only by RiingvoApp's start steps.
        assertEquals(app.getString(R.string.umeng_channel), UMConfigure.preInitChannel) // RiingvoApp's steps ran first
        assertTrue(RingVoApplication.deviceId.isNotEmpty()) // push registered
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("tap_channel"))
        // This call makes sure WorkManager has been set up before the application's steps run a
        // second time.
        WorkManager.getInstance(app)
        // The update check runs in the background, so the test polls the log and does not assert
        // at once.
        untilLogged("Application检测到新版本: 9.9.9") // the update check asked the server

        // Clearing the log means logged() sees only the second run's messages.
        ShadowLog.clear()
        app.onCreate() // WorkManager is initialised by now: that step fails, is logged, and the next ones still run
        assertTrue(logged("初始化WorkManager失败", Log.ERROR))
        assertTrue(logged("应用生命周期管理器初始化完成", Log.DEBUG))
        untilLogged("Application检测到新版本: 9.9.9")

        assertTrue(AppHarness.launch() is PhoneInputActivity)
        compose.onNodeWithText("发送验证码").assertExists()
    }

    /**
     * A message matches only when the RingVoApplication tag, the exact text and the priority all
     * agree.
     */
    private fun logged(message: String, type: Int) =
        ShadowLog.getLogsForTag("RingVoApplication").any { it.msg == message && it.type == type }

    private fun untilLogged(message: String) {
        // At most 100 rounds of idling the main looper and sleeping 50 ms, about five seconds,
        // before the test fails.
        repeat(100) {
            if (logged(message, Log.DEBUG)) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("not logged: $message")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppHarness.startBackend()
            // Runs before any test, so the application's first update check already sees 9.9.9
            // with a download URL on this server.
            AppHarness.server.app().setLatestAppVersion("9.9.9", AppHarness.server.url() + "app/file?id=apk")
        }
    }
}
