/*
 * Checks the Flutter shell's native side in Robolectric through a DartSide, whose app field is the
 * RiingvoApp under test, whose controller holds the activity, and whose callOn sends one method
 * call on a named channel and returns the reply's value, error or not-implemented flag. The tests
 * cover consent-gated analytics start and crash logging, recording of previous process exits, the
 * app-store channel, the display rescaling and the shell's renderer argument. Analytics flags and
 * the default uncaught-exception handler are static and outlive a test, so tearDown resets them
 * and each test starts its checks from a fresh launch.
 */
package com.privorix.ringvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Intent;
import android.content.res.Configuration;

import app.diagnostics.ExitReasonRecorder;

import com.elrelin.welnevex_ring_plugin.DartSide;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The Flutter shell's own jobs: RiingvoApp's start steps, the riingvo/* channels, MainActivity's display and shell args. */
@RunWith(RobolectricTestRunner.class)
public class ShellAppTest {
    /**
     * The three channel names the app's handlers answer on; the app-store test sends an unknown
     * method on each of them.
     */
    private static final String PRIVACY = "riingvo/privacy", DIAGNOSTICS = "riingvo/diagnostics", APP_STORE = "riingvo/app_store";
    /**
     * JUnit makes a new instance for every test method, so each test gets its own DartSide and
     * app.
     */
    private final DartSide dart = new DartSide();
    private final RiingvoApp app = (RiingvoApp) dart.app;

    @After
    public void tearDown() {
        dart.close();
        // The consent test installs a collecting handler; left in place, it would catch later
        // tests' crashes.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The analytics pre-init channel and both initialized flags are static, so they are
        // cleared or the next test's first asserts would see this test's values.
        UMConfigure.preInitChannel = null;
        UMConfigure.initialized = RiingvoApp.sdkInitialized = false;
    }

    @Test
    public void startPreInitsAnalyticsStartsSdkOnlyWithConsentAndLogsCrashes() throws Exception {
        // Pre-init has already happened during app start, before any consent has been given.
        assertEquals(app.getString(R.string.umeng_channel), UMConfigure.preInitChannel);
        assertEquals(RiingvoApp.UMENG_APP_KEY_PROD, UMConfigure.preInitAppKey);
        assertFalse(UMConfigure.initialized);
        // A null error means grantConsent succeeded, and the SDK is expected to start straight
        // away.
        assertNull(dart.callOn(PRIVACY, "grantConsent").error);
        assertTrue(UMConfigure.initialized);

        // Both flags are cleared so the following onCreate has to start the SDK again, this time
        // from the consent grantConsent stored.
        UMConfigure.initialized = RiingvoApp.sdkInitialized = false;
        List<Throwable> passedOn = new ArrayList<>();
        // This collecting handler plays the earlier handler; the app's crash logger is expected to
        // hand each exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        app.onCreate(); // next launch: the stored consent starts the SDK; a previous handler is there, as on a device
        assertTrue(UMConfigure.initialized);
        Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker");
        worker.start();
        // Joining waits until the worker's exception has gone through the whole handler chain, so
        // the log file and passedOn are complete.
        worker.join();
        assertEquals("boom", passedOn.get(0).getMessage());
        // listFiles returns absolute paths; here the crash log is the only file in the diagnostics
        // directory.
        File log = new File((String) ((List<?>) dart.callOn(DIAGNOSTICS, "listFiles").value).get(0));
        // The date part is today's date in the JVM's default time zone, the same one the format
        // helper uses.
        assertEquals("java_crash." + format("yyyy-MM-dd", System.currentTimeMillis()) + ".log", log.getName());
        String text = Files.readString(log.toPath());
        assertTrue(text, text.contains("thread: worker") && text.contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void previousExitsAreRecordedAndSummarisedOnTheDiagnosticsChannel() throws Exception {
        File dir = ExitReasonRecorder.getDiagnosticsDir(app);
        dir.mkdirs();
        // Dated 2000-01-01, this log must be deleted, because the file list check further down
        // expects only two files.
        Files.writeString(new File(dir, "java_crash.2000-01-01.log").toPath(), "old"); // past the 14 days kept
        // The ANR is one second old and the low-memory exit five seconds old, so the exit added
        // second is the older one.
        long anr = System.currentTimeMillis() - 1000, lowMemory = anr - 4000;
        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        // The description has a line break and the trace stream has content, so this exit tests
        // both newline flattening and trace saving.
        am.addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(202).setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(anr)
                .setDescription("Input dispatching\ntimed out").setTraceInputStream(new ByteArrayInputStream("main: blocked".getBytes())).build());
        // This exit has no description and no trace, so it produces only a summary line.
        am.addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(101).setReason(ApplicationExitInfo.REASON_LOW_MEMORY).setTimestamp(lowMemory).build());
        ExitReasonRecorder.recordPreviousExits(app);

        // Summary lines are ordered by timestamp with the oldest first, so the low-memory exit
        // comes first.
        String summary = (String) dart.callOn(DIAGNOSTICS, "getPendingExitSummary").value;
        String[] lines = summary.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith(format("yyyy-MM-dd HH:mm:ss.SSS", lowMemory) + " pid=101 reason=LOW_MEMORY "));
        // The newline in "Input dispatching\ntimed out" is written as a single space, which keeps
        // each exit on one line.
        assertTrue(lines[1], lines[1].startsWith(format("yyyy-MM-dd HH:mm:ss.SSS", anr) + " pid=202 reason=ANR ")
                && lines[1].endsWith(" desc=Input dispatching timed out"));
        // The history file holds exactly the same lines as the summary, each ending with a
        // newline.
        assertEquals(summary + "\n", Files.readString(new File(dir, "exit_history.log").toPath()));
        // The trace file name is built from the ANR's time in yyyyMMdd_HHmmss_SSS and the reason
        // name; the low-memory exit has no trace file.
        String trace = "exit_trace." + format("yyyyMMdd_HHmmss_SSS", anr) + ".ANR.txt";
        assertEquals(Arrays.asList("exit_history.log", trace), diagnosticsFiles());
        assertEquals("main: blocked", Files.readString(new File(dir, trace).toPath()));

        assertNull(dart.callOn(DIAGNOSTICS, "clearPendingExitSummary").error);
        ExitReasonRecorder.recordPreviousExits(app); // the same exits again: already recorded
        // After the summary is cleared, recording the same exits again adds nothing new, so the
        // pending summary reads as null.
        assertNull(dart.callOn(DIAGNOSTICS, "getPendingExitSummary").value);
    }

    @Test
    public void appStoreChannelOpensTheMarketPageAndUnknownMethodsAreNotImplemented() {
        // openAppStore replies true and starts a VIEW intent for the app's own market details
        // page.
        assertEquals(true, dart.callOn(APP_STORE, "openAppStore").value);
        Intent market = shadowOf(dart.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.privorix.ringvo", market.getDataString());
        for (String channel : new String[] {PRIVACY, DIAGNOSTICS, APP_STORE}) {
            // Every channel reports an unknown method as not implemented rather than as an error.
            assertTrue(channel, dart.callOn(channel, "noSuchMethod").notImplemented);
        }
    }

    /**
     * A 360 dp wide screen at mdpi is 360 px wide, and the night qualifier checks that dark mode
     * is overridden.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-night-mdpi")
    public void displayIsRescaledToA402dpPhoneInDayMode() {
        Configuration phone = dart.controller.get().getResources().getConfiguration();
        // 360 px shown across 402 dp gives 160 × 360 / 402 = 143.28, rounded to 143 dpi; the
        // height is then 640 px × 160 / 143 = 716.08, which gives 716 dp.
        assertEquals(143, phone.densityDpi); // round(160 * 360 px / 402)
        assertEquals(Arrays.asList(402, 716, 402), Arrays.asList(phone.screenWidthDp, phone.screenHeightDp, phone.smallestScreenWidthDp));
        assertEquals(Configuration.UI_MODE_NIGHT_NO, phone.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi"); // 800 dp at the stable density: a tablet keeps it
        Configuration tablet = Robolectric.buildActivity(MainActivity.class).get().getResources().getConfiguration();
        // At 800 dp the screen keeps the mdpi density of 160 and its width of 800 dp, with no
        // rescaling.
        assertEquals(Arrays.asList(160, 800), Arrays.asList(tablet.densityDpi, tablet.screenWidthDp));
    }

    @Test
    public void impellerIsTurnedOffOnDenylistedSocs() {
        // The model is given in lower case with a suffix, so the check must still recognise the
        // base model.
        ShadowBuild.setSystemOnChipModel("sm8750-ab");
        assertTrue(Arrays.asList(dart.controller.get().getFlutterShellArgs().toArray()).contains("--enable-impeller=false"));
        ShadowBuild.setSystemOnChipModel("SM8650");
        // A model that is not on the list gets no renderer argument.
        assertFalse(Arrays.asList(dart.controller.get().getFlutterShellArgs().toArray()).contains("--enable-impeller=false"));
    }

    /**
     * Locale.US keeps the digits ASCII; the default time zone matches how the app names files and
     * prints times in the same JVM.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private List<String> diagnosticsFiles() {
        List<String> names = new ArrayList<>();
        for (Object path : (List<?>) dart.callOn(DIAGNOSTICS, "listFiles").value) names.add(new File((String) path).getName());
        // Sorting makes the comparison independent of the order in which listFiles returns paths.
        Collections.sort(names);
        return names;
    }
}
