/*
 * Robolectric tests that call the plug-in through DartSide as Dart would and check the results
 * against a local HTTP server started once for the class, with one firmware image registered. The
 * static SERVER and IMAGE are shared by all tests, while each test gets a new DartSide that
 * tearDown closes. until drives the work forward by settling dart, idling the main looper and
 * sleeping, and answer pairs a call with that wait. Most tests first connect the ring and create a
 * token, since cloud methods need one.
 */
package com.elrelin.welnevex_ring_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrelin.welnevex_ring_plugin.DartSide.Reply;

import com.lm.sdk.library.LmLibrary;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ble.OtaManager;
import ring.RingState.HistoryRecord;
import server.StandInServer;

/** The plug-in's cloud and OTA jobs, called as Dart calls them, through the SDK to the stand-in vendor server. */
@RunWith(RobolectricTestRunner.class)
public class CloudOtaTest {
    /**
     * Static so every test in the class talks to the same server.
     */
    private static final StandInServer SERVER = new StandInServer();
    /**
     * Filled in startServer with the pattern i*7 truncated to a byte, for example index 40 gives
     * 280, stored as 24; the upgrade test compares the downloaded and flashed bytes with it.
     */
    private static final byte[] IMAGE = new byte[1000];
    private final DartSide dart = new DartSide();

    @BeforeClass
    public static void startServer() throws Exception {
        SERVER.start();
        // ServerAPIClient reads the URL once per JVM, so one server serves every test here
        System.setProperty("ringvo.vendor.url", SERVER.url());
        for (int i = 0; i < IMAGE.length; i++) IMAGE[i] = (byte) (i * 7);
        // The only firmware the server holds, so checkOtaUpdate offers this version and nothing
        // newer exists beyond it.
        SERVER.addFirmware("1.0.8.0001", IMAGE);
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
        // Cleared so later test classes do not inherit this server's URL.
        System.clearProperty("ringvo.vendor.url");
    }

    @Before
    public void pointTheSdkAtTheServer() {
        // the SDK's own setter, in case an earlier test class already loaded ServerAPIClient
        LmLibrary.setBaseUrl(SERVER.url());
    }

    @After
    public void tearDown() {
        // Each test builds its own DartSide, so it is closed after every test.
        dart.close();
    }

    private void until(BooleanSupplier done) {
        // At most 400 rounds, each sleeping 10 ms of real time; the condition is checked before
        // every round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            dart.settle();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Checked once more after the loop so a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * For methods that reply later; methods that reply at once are read straight from dart.call.
     */
    private Reply answer(String method, Object... keysAndValues) {
        Reply reply = dart.call(method, keysAndValues);
        until(() -> reply.answered);
        return reply;
    }

    private void token(String user) {
        // A token must be created after connecting and before any cloud call in these tests.
        assertNull(answer("createToken", "apiKey", "key-1", "username", user).error);
    }

    private static HistoryRecord record(long time, int steps, int sleepType) {
        // Only time and steps vary; the other constructor arguments are the same for every record.
        HistoryRecord r = new HistoryRecord(time, steps, 70, 98, 40, 20, 3650);
        r.sleepType = sleepType;
        return r;
    }

    /** Connects with a token for user, then appConnect: the ring pushes its records and the SDK uploads them. */
    private List<Object> sync(String user, HistoryRecord... records) {
        // Added before connecting so the ring has these records to push once appConnect runs.
        dart.ring.state.history.addAll(Arrays.asList(records));
        // Listening starts before connecting so no sync_complete event is missed.
        List<Object> syncs = dart.listen("sync_complete");
        dart.connected();
        token(user);
        assertNull(answer("appConnect", "filterTime", 0L).error);
        // Waits for the latest sync_complete event to report historyRead true.
        until(() -> !syncs.isEmpty() && ((Map<?, ?>) syncs.get(syncs.size() - 1)).get("historyRead") == Boolean.TRUE);
        return syncs;
    }

    @Test
    public void gomoreAuthorizeGetsAKeyFromTheCloudForTheRingsDeviceIdAndWritesItToTheRing() {
        dart.connected();
        token("erin");
        String mac = dart.ring.device.getAddress();
        assertEquals(true, answer("gomoreAuthorize", "mac", mac, "apiKey", "key-1").value);
        String key = dart.ring.state.gomoreKey;
        // 64 lowercase hex characters.
        assertTrue(key, key.matches("[0-9a-f]{64}"));
        dart.ring.state.gomoreKey = "";
        // The ring's key was cleared, so a matching key afterwards must come from the cloud again.
        assertEquals(true, answer("gomoreAuthorize", "mac", mac, "apiKey", "key-1").value);
        assertEquals(key, dart.ring.state.gomoreKey); // the second time the cloud knows the device id
    }

    @Test
    public void createTokenGivesTheTokenTheServerAccepts() {
        dart.call("init");
        token("alice");
        String token = (String) dart.call("getCloudToken").value;
        // 48 lowercase hex characters.
        assertTrue(token, token.matches("[0-9a-f]{48}"));
        // A new user with no uploads yet gets 0, not an error.
        assertEquals(0L, answer("getLastHistoryTime").value);
        dart.call("clearCloudToken");
        assertEquals("", dart.call("getCloudToken").value);
        // Without a token the cloud call fails with CLOUD_ERROR.
        assertEquals("CLOUD_ERROR", answer("getLastHistoryTime").error);
    }

    @Test
    public void historyPushedAfterAppConnectIsUploadedToTheCloud() {
        // Epoch seconds; the three records are 600 s apart, so the latest uploaded time is t +
        // 1200.
        long t = 1_710_000_000L;
        List<Object> syncs = sync("bob", record(t, 120, 0), record(t + 600, 80, 0), record(t + 1200, 0, 0));
        assertEquals(true, ((Map<?, ?>) syncs.get(syncs.size() - 1)).get("cloudUploaded"));
        assertEquals(t + 1200, answer("getLastHistoryTime").value);
    }

    @Test
    public void sleepAndTimelineAreComputedFromTheUploadedRecords() throws Exception {
        // Epoch seconds in the JVM's default time zone, as SimpleDateFormat parses with it.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-14 00:40").getTime() / 1000;
        // every 10 min: walk, rest, light, deep, deep, REM, awake, light, walk
        int[][] stepsAndSleep = {{50, 0}, {0, 0}, {0, 2}, {0, 3}, {0, 3}, {0, 1}, {0, 0}, {0, 2}, {30, 0}};
        List<HistoryRecord> records = new ArrayList<>();
        // Record i is stamped at t + i*600, so index 2 (the first light sleep) starts at t + 1200.
        for (int i = 0; i < stepsAndSleep.length; i++) records.add(record(t + i * 600, stepsAndSleep[i][0], stepsAndSleep[i][1]));
        sync("carol", records.toArray(new HistoryRecord[0]));

        Map<?, ?> night = (Map<?, ?>) answer("getCloudSleepData", "date", "2024-05-14").value;
        // Sleep spans indices 2 to 7: start t + 1200, end t + 4800; five sleep records give 3000
        // s, two deep 1200, two light 1200, one REM 600, and the awake record at index 6 gives 600
        // s and one wakeup.
        assertEquals(Arrays.asList(t + 1200, t + 4800, 3000L, 1200L, 1200L, 600L, 600L, 1),
                Arrays.asList(night.get("startTime"), night.get("endTime"), night.get("sleepTime"), night.get("deepTime"),
                        night.get("lightTime"), night.get("remTime"), night.get("awakeTime"), night.get("wakeupCount")));

        List<?> batch = (List<?>) answer("getCloudSleepBatch", "dates", Arrays.asList("2024-05-14", "2024-05-15")).value;
        // Only the first date has records, so the batch holds one entry; totalTime 3600 is endTime
        // minus startTime.
        assertEquals(1, batch.size());
        Map<?, ?> day = (Map<?, ?>) batch.get(0);
        assertEquals(Arrays.asList("2024-05-14", 3000L, 1200L, 3600L),
                Arrays.asList(day.get("dayString"), day.get("sleepTime"), day.get("deepTime"), day.get("totalTime")));

        List<String> segments = new ArrayList<>();
        for (Object o : (List<?>) answer("getTimeline", "startTime", t, "endTime", t + 3 * 3600).value) {
            Map<?, ?> s = (Map<?, ?>) o;
            // Each segment is written as type and start-end in minutes from t.
            segments.add(s.get("type") + " " + ((Long) s.get("startTime") - t) / 60 + "-" + ((Long) s.get("endTime") - t) / 60);
        }
        // Index 6 has no steps and no sleep, so it shows as rest between the two sleep spans.
        assertEquals(Arrays.asList("walk 0-10", "rest 10-20", "sleep 20-60", "rest 60-70", "sleep 70-80", "walk 80-90"), segments);
    }

    @Test
    public void otaCheckAnswersFromTheServersFirmwareAndOnErrors() {
        dart.connected();
        // The version the ring reports on bind, trimmed before being sent.
        String version = String.valueOf(((Map<?, ?>) dart.call("bind").value).get("firmwareVersion")).trim();
        // no token: no update, without asking the server
        assertEquals(false, ((Map<?, ?>) answer("checkOtaUpdate", "version", version).value).get("needUpdate"));
        token("dave");
        Map<?, ?> update = (Map<?, ?>) answer("checkOtaUpdate", "version", version).value;
        assertEquals(Arrays.asList(true, "1.0.8.0001"), Arrays.asList(update.get("needUpdate"), update.get("latestVersion")));
        // the server holds nothing newer: empty result
        assertEquals(false, ((Map<?, ?>) answer("checkOtaUpdate", "version", "1.0.8.0001").value).get("needUpdate"));
        // OtaApi reads the base URL on each check: an unreachable one is a network error
        System.setProperty("ringvo.vendor.url", "http://127.0.0.1:1/");
        try {
            assertEquals(false, ((Map<?, ?>) answer("checkOtaUpdate", "version", version).value).get("needUpdate"));
        } finally {
            // Restored in finally so later tests reach the server even if the assertion fails.
            System.setProperty("ringvo.vendor.url", SERVER.url());
        }
    }

    @Test
    public void otaUpgradeDownloadsTheFirmwareAndFlashesTheRingThroughOtaMode() {
        // Listening starts before any upgrade so the error event from the first attempt is caught.
        List<Object> ota = dart.listen("ota_progress");
        dart.connected();
        // Reused for both attempts.
        Object[] args = {"version", dart.ring.state.softwareVersion, "mac", dart.ring.device.getAddress(), "rssi", -55};
        // no token: the upgrade ends at once with an error event
        assertNull(answer("startOtaUpgrade", args).error);
        until(() -> !ota.isEmpty());
        // Removed so the later checks see only the second attempt's events.
        assertEquals("error", ((Map<?, ?>) ota.remove(0)).get("type"));
        token("erin");
        assertNull(answer("startOtaUpgrade", args).error);
        // OtaManager's static flag and binData are read directly to see that the download finished
        // before flashing.
        until(() -> OtaManager.scanning);
        assertArrayEquals(IMAGE, OtaManager.binData.data);
        // The last write the ring received is the one-byte payload {1}.
        assertArrayEquals(new byte[]{1}, dart.ring.received.get(dart.ring.received.size() - 1));
        // the ring restarts in OTA mode and is sent the image, with progress, to the end
        until(() -> !ota.isEmpty() && "complete".equals(((Map<?, ?>) ota.get(ota.size() - 1)).get("type")));
        // The first event of the second attempt is progress, and the last is complete.
        assertEquals("progress", ((Map<?, ?>) ota.get(0)).get("type"));
        // The ring must end up holding exactly the image the server holds.
        assertArrayEquals(IMAGE, dart.ring.otaImage.toByteArray());
    }
}
