/*
 * Runs the plug-in's jobs end to end through the method channel, the way Dart calls them. Each
 * test gets a fresh DartSide, sets fields of the ring's state before connecting, makes calls, and
 * checks both the replies and what reaches the event channels. Event lists are registered before
 * connected so they capture what the scan and the connection send. tearDown closes the DartSide
 * after each test, which disposes the plug-in and destroys the activity.
 */
package com.elrelin.welnevex_ring_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrelin.welnevex_ring_plugin.DartSide.Reply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ring.RingState;

/** The plug-in's jobs, each called as Dart calls it through MainActivity's engine, answered by the stand-in ring. */
@RunWith(RobolectricTestRunner.class)
public class RingPluginTest {
    /**
     * JUnit makes a new instance per test, so this initializer gives each test its own activity,
     * engine and ring.
     */
    private final DartSide dart = new DartSide();

    @After
    public void tearDown() {
        dart.close();
    }

    @Test
    public void scanConnectBindDisconnectAndUnbind() {
        // Both lists are registered before connected so they capture the scan result and the state
        // changes it produces.
        List<Object> scans = dart.listen("scan_results");
        List<Object> states = dart.listen("connection_state");
        dart.ring.state.battery = 58;
        dart.connected();
        // The first scan result carries the advertised ring's address under "mac".
        assertEquals(dart.ring.device.getAddress(), ((Map<?, ?>) scans.get(0)).get("mac"));
        // The connected state answers 4, and the same 4 must also have gone out on the
        // connection_state stream; after disconnect or unbind it answers 0.
        assertEquals(4, dart.call("getConnectionState").value);
        assertTrue(states.contains(4));

        Map<?, ?> status = (Map<?, ?>) dart.call("bind").value;
        assertEquals(58, status.get("battery"));
        // Trimmed because the version text can arrive space-padded, as SdkRulesTest's version
        // frames show.
        assertEquals(dart.ring.state.softwareVersion, String.valueOf(status.get("firmwareVersion")).trim());

        assertTrue(dart.call("disconnect").answered);
        assertEquals(0, dart.call("getConnectionState").value);
        // Reconnecting before unbind checks that unbind also takes a live connection back to state
        // 0.
        dart.connected();
        assertTrue(dart.call("unbind").answered);
        assertEquals(0, dart.call("getConnectionState").value);
    }

    @Test
    public void measurementsAnswerWithTheRingsValues() {
        dart.ring.state.heartRate = 81;
        dart.ring.state.hrv = 52;
        dart.ring.state.bloodOxygen = 94;
        // The temperature passes through unscaled: the reply below carries the same integer 3712.
        dart.ring.state.temperature = 3712;
        List<Object> ppg = dart.listen("realtime_ppg");
        dart.connected();
        // The reply keys heartRate and heartRateVariability carry the ring's heartRate and hrv.
        Map<?, ?> heart = (Map<?, ?>) dart.call("measureHeartRate", "collectTime", 3).value;
        assertEquals(81, heart.get("heartRate"));
        assertEquals(52, heart.get("heartRateVariability"));
        assertEquals(Map.of("bloodOxygen", 94), dart.call("measureBloodOxygen", "collectTime", 3).value);
        assertEquals(Map.of("temperature", 3712), dart.call("measureTemperature").value);
        assertTrue(dart.call("startRealtimePpg", "collectTime", 5).answered);
        // Only the first event whose type is "result" is checked; get() fails the test if no such
        // event arrived.
        Map<?, ?> result = (Map<?, ?>) ppg.stream().filter(e -> "result".equals(((Map<?, ?>) e).get("type"))).findFirst().get();
        assertEquals(81, result.get("heartRate"));
        assertEquals(94, result.get("bloodOxygen"));
    }

    @Test
    public void deviceInfoIsReadFromTheRingAndSettingsReachIt() {
        RingState ring = dart.ring.state;
        ring.softwareVersion = "2.3.4.0567";
        ring.battery = 63;
        ring.charging = true;
        ring.serialNumber = "RV0000000042";
        ring.collectionInterval = 600;
        // The channel names map to these fields: algorithmR to longSleepStartHour, algorithmIr to
        // longSleepEndHour, algorithmG1 to stepInitialThreshold and algorithmG2 to
        // ppgMeasureDuration, as the getAlgorithmParams assertion shows.
        ring.algorithmR = 22;
        ring.algorithmIr = 6;
        ring.algorithmG1 = 50;
        ring.algorithmG2 = 40;
        dart.connected();
        assertEquals("2.3.4.0567", String.valueOf(((Map<?, ?>) dart.call("getVersion").value).get("firmwareVersion")).trim());
        assertEquals(63, ((Map<?, ?>) dart.call("getDeviceStatus").value).get("battery"));
        // With charging set to true, getChargingState answers 2.
        assertEquals(2, dart.call("getChargingState").value);
        assertEquals("RV0000000042", dart.call("getSerialNumber").value);
        // A null error means the set succeeded; the get that follows reads the new value back from
        // the ring.
        assertNull(dart.call("setSerialNumber", "serialNumber", "RV0000000077").error);
        assertEquals("RV0000000077", dart.call("getSerialNumber").value);
        assertNull(dart.call("setBluetoothName", "name", "RingVo-T5").error);
        assertEquals("RingVo-T5", dart.call("getBluetoothName").value);
        assertEquals(600, dart.call("getCollectPeriod").value);
        assertNull(dart.call("setCollectPeriod", "periodSeconds", 900).error);
        // The new period is checked in the ring's own state, not only in a reply from the plug-in.
        assertEquals(900, ring.collectionInterval);
        assertEquals(Map.of("longSleepStartHour", 22, "longSleepEndHour", 6, "stepInitialThreshold", 50, "ppgMeasureDuration", 40),
                dart.call("getAlgorithmParams").value);
        assertNull(dart.call("setAlgorithmParams", "longSleepStartHour", 23, "longSleepEndHour", 7,
                "stepInitialThreshold", 60, "ppgMeasureDuration", 30).error);
        assertEquals(23, ring.algorithmR);
        assertEquals(30, ring.algorithmG2);
    }

    @Test
    public void timeResetAndMotorReachTheRing() {
        dart.connected();
        long ringTime = 1_700_000_000_000L;
        assertTrue(dart.call("syncTime", "ringTimeMillis", ringTime).answered);
        long read = ((Number) ((Map<?, ?>) dart.call("readTime").value).get("timestamp")).longValue();
        // The time read back must be no earlier than the one synced and less than a minute later,
        // which leaves room for the ring's clock to run during the test.
        assertTrue(read - ringTime >= 0 && read - ringTime < 60_000);
        Reply reset = dart.call("resetDevice");
        assertTrue(reset.answered && reset.error == null);
        // Counting the frames received so far makes the frame setMotor sends the one at index
        // before.
        int before = dart.ring.received.size();
        assertTrue(dart.call("setMotor", "time", 2, "type", 1).answered);
        // Byte 2 of a frame is the command byte (see SdkRulesTest's frame layout), so this checks
        // the command setMotor put on the wire.
        assertEquals(0x83, dart.ring.received.get(before)[2] & 0xFF);
    }

    @Test
    public void historyRecordsStreamWithRisingProgressAndCompleteTheSync() {
        // Records are 300 seconds apart, with steps i and heart rate 60 + i % 30; record index 30
        // has i = 31 and so heart rate 61.
        for (int i = 1; i <= 100; i++) dart.ring.state.history.add(new RingState.HistoryRecord(1_700_000_000L + 300 * i, i, 60 + i % 30, 95, 40, 20, 3600));
        List<Object> records = dart.listen("history_data");
        List<Object> sync = dart.listen("sync_complete");
        dart.connected();
        Reply read = dart.call("readHistory", "sinceSeconds", 0);
        assertTrue(read.answered && read.error == null);
        // Each record arrives as its own event, in the ring's order.
        assertEquals(100, records.size());
        int last = 0;
        for (int i = 0; i < 100; i++) {
            Map<?, ?> record = (Map<?, ?>) records.get(i);
            assertEquals(i + 1, record.get("stepCount"));
            // progress never falls; with these 100 records it starts at 1 and ends at 100.
            assertTrue((int) record.get("progress") >= last);
            last = (int) record.get("progress");
        }
        assertEquals(1, ((Map<?, ?>) records.get(0)).get("progress"));
        assertEquals(100, ((Map<?, ?>) records.get(99)).get("progress"));
        assertEquals(61, ((Map<?, ?>) records.get(30)).get("heartRate"));
        // The last sync_complete event reports that the history was read and nothing was uploaded
        // to the cloud.
        assertEquals(Map.of("historyRead", true, "cloudUploaded", false), sync.get(sync.size() - 1));
    }

    @Test
    public void gomoreUserRoundTripsAndSleepStreams() {
        dart.ring.state.sleeps.add(new RingState.SleepSession(1_700_000_000L, new int[] {0, 2, 2, 3, 3, 1, 2, 0}));
        List<Object> sleep = dart.listen("gomore_sleep");
        dart.connected();
        // Only the age is checked in the ring's state; sex and height are checked through
        // getGomoreUser below.
        assertNull(dart.call("setGomoreUser", "age", 41, "sex", 0, "height", 182, "weight", 77).error);
        assertEquals(41, dart.ring.state.gomoreAge);
        Map<?, ?> user = (Map<?, ?>) dart.call("getGomoreUser").value;
        assertEquals(41, user.get("age"));
        assertEquals(0, user.get("sex"));
        assertEquals(182, user.get("height"));
        // getGomoreSleep answers at once, but the sleep events come later, so wait(1) moves the
        // clock a second before they are read: overview first, then staging, then a final complete
        // event.
        assertTrue(dart.call("getGomoreSleep").answered);
        dart.wait(1);
        Map<?, ?> overview = (Map<?, ?>) sleep.get(0);
        assertEquals("overview", overview.get("type"));
        assertEquals(1_700_000_000L, ((Number) overview.get("startTs")).longValue());
        assertEquals(6, ((Number) overview.get("totalSleepTime")).intValue());
        assertEquals("staging", ((Map<?, ?>) sleep.get(1)).get("type"));
        assertEquals(Map.of("type", "complete"), sleep.get(sleep.size() - 1));
    }

    @Test
    public void debugLogStreamsAndLogDumpAnswers() throws InterruptedException {
        List<Object> log = dart.listen("debug_log");
        dart.connected();
        // Called with no ringTimeMillis; the test only needs the debug-log line that starts with
        // "syncTime".
        dart.call("syncTime");
        assertTrue(log.stream().anyMatch(line -> String.valueOf(line).startsWith("syncTime")));
        Reply dump = dart.call("dumpNativeLogs");
        // The dump is not answered within one settle, so the loop sleeps 50 ms and settles again,
        // up to 200 times (about ten seconds), until it is.
        for (int i = 0; i < 200 && !dump.answered; i++) {
            Thread.sleep(50);
            dart.settle();
        }
        assertEquals(Set.of("sdk", "app", "other"), ((Map<?, ?>) dump.value).keySet());
    }

    @Test
    public void aMeasurementTheRingDoesNotAnswerTimesOut() {
        dart.connected();
        // With silent set, the ring stops answering, so the measurement below stays pending.
        dart.ring.silent = true;
        Reply measure = dart.call("measureTemperature");
        assertFalse(measure.answered);
        // Eleven one-second steps pass the plug-in's timeout, after which the call is answered
        // with error code "TIMEOUT".
        dart.wait(11);
        assertEquals("TIMEOUT", measure.error);
    }
}
