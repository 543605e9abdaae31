/*
 * Exercises LmAPILite directly, without the plug-in or an activity, against a ring answering over
 * GATT. setUp initialises the SDK, registers a command listener that writes connection and timeout
 * events into events, and creates the ring. A test sets ring state, connects, calls one SDK job
 * with a listener that appends to the same list, and idles so the ring's reply is delivered.
 * Because both listeners share one list, assertions check the full order, with "connected" first
 * whenever the test connected. tearDown disconnects, lets the ring serve again, and clears the
 * listener.
 */
package com.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.utils.BLEUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ring.RingState;
import ring.StandInRing;

/** Each SDK job as the plug-in calls it on LmAPILite, answered by the stand-in ring over GATT. */
@RunWith(RobolectricTestRunner.class)
public class RingJobsTest {
    private Application app;
    private StandInRing ring;
    /**
     * Shared by the command listener and each test's job listener, giving one ordered trace per
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Only the connect and scan permissions are granted here; DartSide also grants fine
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LmAPILite.init(app);
        LmAPILite.addWLSCmdListener(app, new IResponseListenerLite() {
            // Only timeouts, successful connections and failed connections are recorded;
            // connecting and saveData are ignored.
            public void timeOut(String cmd) { events.add("timeout " + cmd); }
            public void lmBleConnecting(int state) { }
            public void lmBleConnectionSucceeded(int state) { events.add("connected"); }
            public void lmBleConnectionFailed(int state) { events.add("failed " + state); }
            public void saveData(String hex) { }
        });
        // History stored in DataApi is looked up later under this ring's address.
        ring = new StandInRing("C0:11:22:33:44:55", "RingVo-55");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() throws Exception {
        // connectLockByBLE starts the connection, serveServices lets the ring take part in it, and
        // idle delivers the resulting callbacks; afterwards the tests expect "connected" in events
        // and isGetToken() to be true.
        BLEUtils.connectLockByBLE(app, ring.device);
        ring.serveServices(app);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // serveServices runs after the disconnect so the ring handles it before the listener is
        // cleared.
        BLEUtils.disconnectBLE(app);
        ring.serveServices(app);
        LmAPILite.clearWLSCmdListener();
    }

    @Test
    public void scanFindsTheRingThenConnectAndBindReportItsStatus() throws Exception {
        List<BluetoothDevice> found = new ArrayList<>();
        BluetoothAdapter.LeScanCallback scan = (device, rssi, record) -> found.add(device);
        BLEUtils.startLeScan(app, scan);
        // Advertising at RSSI -60 while the scan runs must produce exactly one result: the ring's
        // device.
        ring.advertise(-60);
        BLEUtils.stopLeScan(app, scan);
        assertEquals(Arrays.asList(ring.device), found);

        ring.state.battery = 64;
        connect();
        assertEquals(Arrays.asList("connected"), events);
        assertTrue(BLEUtils.isGetToken());
        // After connecting, BLEUtils.mac holds the ring's address.
        assertEquals("C0:11:22:33:44:55", BLEUtils.mac);

        List<SystemControlLiteBean> bound = new ArrayList<>();
        // Only appBind is expected; its bean carries the battery level and firmware version read
        // from the ring.
        LmAPILite.APP_BIND(new IBindConnectRefreshListenerLite() {
            public void appBind(SystemControlLiteBean bean) { bound.add(bean); }
            public void appConnect(SystemControlLiteBean bean) { }
            public void appRefresh(SystemControlLiteBean bean) { }
        });
        idle();
        assertEquals(64, bound.get(0).getBattery());
        // Trimmed because the firmware text can carry space padding.
        assertEquals(ring.state.softwareVersion, bound.get(0).getFirmwareVersion().trim());
    }

    @Test
    public void batteryAndChargingComeFromTheRing() throws Exception {
        ring.state.battery = 41;
        ring.state.charging = true;
        connect();
        IBatteryListenerLite listener = new IBatteryListenerLite() {
            public void battery(int type, int value) { events.add(type + ":" + value); }
            public void battery_push(int type, int value) { }
        };
        // Type 0 asks for the level and type 1 for charging: with battery 41 and charging true,
        // the callbacks report "0:41" and then "1:1".
        LmAPILite.GET_BATTERY(0, listener);
        idle();
        LmAPILite.GET_BATTERY(1, listener);
        idle();
        assertEquals(Arrays.asList("connected", "0:41", "1:1"), events);
    }

    @Test
    public void versionAsksSoftwareThenHardware() throws Exception {
        connect();
        // GET_VERSION(true) fills only the software value and GET_VERSION(false) only the hardware
        // one; the other arrives empty, giving "sw|" and then "|hw".
        LmAPILite.GET_VERSION(true, (sw, hw) -> events.add(sw + "|" + hw));
        idle();
        LmAPILite.GET_VERSION(false, (sw, hw) -> events.add(sw + "|" + hw));
        idle();
        assertEquals(Arrays.asList("connected", ring.state.softwareVersion + "|", "|" + ring.state.hardwareVersion), events);
    }

    @Test
    public void syncTimeSetsTheRingClockAndReadTimeReturnsIt() throws Exception {
        connect();
        long[] read = new long[2];
        // The byte 8 given with the time comes back as the tz value READ_TIME reports.
        LmAPILite.SYNC_TIME(1_700_000_000_000L, (byte) 8, (ok, ts, tz) -> events.add("sync " + ok));
        idle();
        // The ring's clock holds exactly the synced milliseconds; the read below allows up to 5
        // seconds of difference.
        assertEquals(1_700_000_000_000L, ring.state.clockMillis);
        LmAPILite.READ_TIME((ok, ts, tz) -> { read[0] = ts; read[1] = tz; });
        idle();
        assertTrue(Math.abs(read[0] - 1_700_000_000_000L) < 5_000);
        assertEquals(8, read[1]);
    }

    @Test
    public void stepsAreReadAndCleared() throws Exception {
        ring.state.steps = 4321;
        connect();
        IStepListenerLite listener = new IStepListenerLite() {
            public void clearStepCount() { events.add("cleared"); }
            public void stepCount(int steps) { events.add("steps " + steps); }
        };
        // Read, clear, then read again: 4321 steps before the clear and 0 after, which shows the
        // clear reached the ring.
        LmAPILite.STEP_COUNTING(listener);
        idle();
        LmAPILite.CLEAR_COUNTING(listener);
        idle();
        LmAPILite.STEP_COUNTING(listener);
        idle();
        assertEquals(Arrays.asList("connected", "steps 4321", "cleared", "steps 0"), events);
    }

    @Test
    public void heartRateMeasurementReportsProgressAndTheRingsValues() throws Exception {
        ring.state.heartRate = 66;
        ring.state.hrv = 51;
        connect();
        // The test expects a resultData carrying the ring's heart rate and HRV, and success as the
        // last callback; progress events may come in between.
        LmAPILite.GET_HEART_ROTA(0, 3, new IHeartListenerLite() {
            public void success() { events.add("success"); }
            public void error(int code, String message) { events.add("error " + code); }
            public void progress(int value) { events.add("progress " + value); }
            public void stopHeart() { }
            public void waveformData(int a, int b, String c, List<String[]> d) { }
            public void resultData(int hr, int shrink, int hrv, int rri) { events.add("hr " + hr + " hrv " + hrv); }
            public void rriData(int a, int b, String c) { }
        });
        idle();
        assertTrue(events.contains("hr 66 hrv 51"));
        assertEquals("success", events.get(events.size() - 1));
    }

    @Test
    public void heartRateWhileChargingIsAnErrorWithTheChargingCode() throws Exception {
        // With charging set, the only callback is error with code 2; neither resultData nor
        // success runs.
        ring.state.charging = true;
        connect();
        LmAPILite.GET_HEART_ROTA(0, 3, new IHeartListenerLite() {
            public void success() { events.add("success"); }
            public void error(int code, String message) { events.add("error " + code); }
            public void progress(int value) { }
            public void stopHeart() { }
            public void waveformData(int a, int b, String c, List<String[]> d) { }
            public void resultData(int hr, int shrink, int hrv, int rri) { events.add("hr"); }
            public void rriData(int a, int b, String c) { }
        });
        idle();
        assertEquals(Arrays.asList("connected", "error 2"), events);
    }

    @Test
    public void bloodOxygenMeasurementReportsTheRingsSpo2() throws Exception {
        ring.state.bloodOxygen = 96;
        connect();
        // Unlike GET_HEART_ROTA, this job takes byte arguments; the ring's SpO2 is expected in
        // resultData, followed by success.
        LmAPILite.GET_HEART_Q2_WITH_TIME((byte) 0, (byte) 3, new IBloodOxygenListenerLite() {
            public void success() { events.add("success"); }
            public void error(int code, String message) { events.add("error " + code); }
            public void progress(int value) { }
            public void stopQ2() { }
            public void waveformData(int a, int b, String c, List<String[]> d) { }
            public void resultData(int spo2, int hr, int hrv) { events.add("spo2 " + spo2); }
        });
        idle();
        assertTrue(events.contains("spo2 96"));
        assertEquals("success", events.get(events.size() - 1));
    }

    @Test
    public void temperatureIsReadFromTheRing() throws Exception {
        ring.state.temperature = 3672;
        connect();
        LmAPILite.READ_TEMP(new ITempListenerLite() {
            public void testing(int time) { }
            public void resultData(int temp) { events.add("temp " + temp); }
            public void error(int code) { events.add("error " + code); }
        });
        idle();
        // The ring's 3672 comes back unchanged; testing callbacks are not recorded, so only the
        // result shows.
        assertEquals(Arrays.asList("connected", "temp 3672"), events);
    }

    @Test
    public void historyRecordsAreReportedAndStoredUnderTheRingsMac() throws Exception {
        // Times are in seconds: the records sit 60, 50 and 40 minutes before now, inside the
        // two-hour window READ_HISTORY asks for.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 3; i++) {
            RingState.HistoryRecord record = new RingState.HistoryRecord();
            record.time = now - 3600 + i * 600;
            record.steps = 100 + i;
            record.heartRate = 70 + i;
            ring.state.history.add(record);
        }
        connect();
        LmAPILite.READ_HISTORY(1, now - 7200, new IHistoryListenerLite() {
            public void error(int code) { events.add("error " + code); }
            public void progress(double progress, HistoryDataBean bean) { events.add("record " + bean.getStepCount()); }
            public void success() { events.add("success"); }
            public void noNewDataAvailable() { events.add("none"); }
            public void clearHistory() { }
        });
        // The transfer needs clock time as well as idling: three rounds of idle plus two seconds
        // each let its delayed steps run before success.
        for (int i = 0; i < 3; i++) {
            idle();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertEquals(Arrays.asList("connected", "record 100", "record 101", "record 102", "success"), events);
        // The records are also stored in DataApi and are found by time range together with this
        // ring's address.
        List<HistoryDataBean> stored = DataApi.instance.queryHistoryData(now - 7200, now, "C0:11:22:33:44:55");
        assertEquals(3, stored.size());
    }

    @Test
    public void aCommandWithoutAConnectionNeverReachesTheRing() throws Exception {
        // No connect here: no token is held, the ring receives nothing and no callback fires.
        LmAPILite.GET_BATTERY(0, new IBatteryListenerLite() {
            public void battery(int type, int value) { events.add("battery"); }
            public void battery_push(int type, int value) { }
        });
        idle();
        assertFalse(BLEUtils.isGetToken());
        assertTrue(ring.received.isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aCommandTheRingDoesNotAnswerTimesOut() throws Exception {
        connect();
        // The ring does not answer SET_MOTOR, so eleven seconds of looper time make the command
        // listener report a timeout whose command text starts with "00", the frame's leading zero
        // byte.
        LmAPILite.SET_MOTOR(1, 2);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("timeout 00"));
    }
}
