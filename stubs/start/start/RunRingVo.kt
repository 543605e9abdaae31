// The program's start in its host, Robolectric: the manifest's application and launcher activity,
// with the stand-in backend (stubs/server) and the stand-in ring (stubs/ring) in range. It follows
// each screen the app opens and prints what the last one shows. Run it with the README's start
// command; its name keeps it out of `mvn test`.
package start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ring.StandInRing
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class RunRingVo {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val ring = StandInRing("C0:11:22:33:44:77", "RingVo-77")
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        ring.advertise(-55)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = follow(app, ring, launcher)
        println("== screen: ${screen.javaClass.name}")
        println(shownText(compose).joinToString("\n"))
    }

    companion object {
        private val server = StandInServer()

        @BeforeClass
        @JvmStatic
        fun backends() {
            server.start()
            System.setProperty("ringvo.api.url", server.url() + "app/")
            System.setProperty("ringvo.vendor.url", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopBackends() = server.stop()

        /** The app's activities still running, over all follows of one application (one test). */
        private val running = mutableListOf<ActivityController<out Activity>>()

        /**
         * Starts [intent]'s activity and each one it opens in turn (the last of several requests
         * wins); a start that clears the task, or an activity that finished, ends the ones before.
         * Returns the last.
         */
        fun follow(app: Application, ring: StandInRing, intent: Intent): Activity {
            if (running.firstOrNull()?.get()?.application !== app) running.clear()
            var next: Intent? = intent
            while (next != null) {
                running.filter { next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 || it.get().isFinishing }
                    .forEach { running.remove(it); it.pause().stop().destroy() }
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                println("-> ${type.name}")
                running += Robolectric.buildActivity(type, next).setup()
                repeat(20) {
                    ring.serveServices(app)
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
                    Thread.sleep(25)
                }
                next = null
                while (true) next = shadowOf(app).nextStartedActivity ?: break
            }
            return running.last().get()
        }

        /** The texts on screen, top to bottom, as the Compose semantics tree holds them. */
        fun shownText(compose: androidx.compose.ui.test.junit4.ComposeTestRule): List<String> =
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
    }
}
