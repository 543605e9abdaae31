/*
 * Checks the SDK rules the ring jobs rely on, with no ring at all. Incoming frames are fed in
 * either as the local broadcast BLEService sends or through LmAPI.onDataReceived. Outgoing frames
 * are captured through the sender callback given to LmLibrary.init. Listeners made by recorder log
 * each call as text into events, so tests compare exact call traces. setUp registers a connection
 * listener on LmAPILite, which the connection-state test relies on, and tearDown clears it.
 */
package com.lm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IHardLineListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.mode.HistoryDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the ring jobs rest on: frames, reply routing, and the history table. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        LmAPILite.init(app);
        LmAPILite.addWLSCmdListener(app, new IResponseListenerLite() {
            public void timeOut(String cmd) { events.add("timeout " + cmd); }
            public void lmBleConnecting(int state) { events.add("connecting " + state); }
            public void lmBleConnectionSucceeded(int state) { events.add("connected " + state); }
            public void lmBleConnectionFailed(int state) { events.add("failed " + state); }
            public void saveData(String hex) { }
        });
    }

    /**
     * Narrows each int to a byte, so 0xF2 is stored as -14 with the same bit pattern.
     */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        return frame;
    }

    /** What BLEService does with a frame the ring notifies. */
    private void ringSends(int... bytes) {
        // Uses the action and extra that BLEService broadcasts, then idles the main looper so the
        // receivers run before this returns.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.nokelock.y.ble_data").putExtra("com.nokelock.y.ble_data_byte", frame(bytes)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What LmAPI's own receiver does with a frame the ring notifies. */
    private static void ringSendsToLmAPI(int... bytes) {
        // The response listener is a proxy that ignores every call, so only the job listeners
        // registered earlier record anything.
        LmAPI.onDataReceived(frame(bytes), (IResponseListener) Proxy.newProxyInstance(IResponseListener.class.getClassLoader(),
                new Class<?>[]{IResponseListener.class}, (proxy, method, args) -> null));
    }

    /** A listener that records each call as "method arg...". */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                // Byte arrays are printed with Arrays.toString, so a trace reads like "mcu_id_fd
                // [1, 2, 3]"; a method with no arguments records just its name.
                call.append(' ').append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : arg);
            }
            events.add(call.toString());
            return null;
        });
    }

    @After
    public void tearDown() {
        LmAPILite.clearWLSCmdListener();
    }

    @Test
    public void commandFrameIsZeroSequenceCommandThenPayload() {
        // Layout: byte 0 is zero, byte 1 the sequence, byte 2 the command, then the payload;
        // command 0x12 with {1, 2} gives 5 bytes.
        byte[] frame = BaseLmAPi.convertToBytes(0x12, new byte[]{0x01, 0x02});
        assertEquals(5, frame.length);
        assertEquals(0x00, frame[0]);
        assertEquals(0x12, frame[2]);
        assertArrayEquals(new byte[]{0x01, 0x02}, Arrays.copyOfRange(frame, 3, 5));
    }

    @Test
    public void commandsCarryTheirArgumentsAndTheSubCommandThatTheirReplyParserReads() {
        List<String> sent = new ArrayList<>();
        // The sender receives hex text; dropping its first four characters removes the zero and
        // sequence bytes, so sent holds the command byte and the payload.
        LmLibrary.init(app, (tag, sn, hex) -> sent.add(hex.substring(4)));
        BaseLmAPi.SET_MOTOR_LINEAR(1, 0x0302, 4, 0x0605, null);
        LmAPI.SET_MOTOR(0x05040302, 6);
        LmAPI.SET_MOTOR_PARAM(1, 0x0302, 4, 0x0605);
        BaseLmAPi.FILE_PROGRESS_APP_ANSWER(1, new byte[]{9});
        BaseLmAPi.FILE_PROGRESS_APP_ANSWER(1, new byte[0]);
        BaseLmAPi.GET_OPEN_ACCELERATION(null);
        BaseLmAPi.GET_SENSOR_FREQUENCY(null);
        BaseLmAPi.GET_HARD_LINE(null);
        // SET_MOTOR_LINEAR and SET_MOTOR_PARAM with the same numbers send the same frame, and
        // FILE_PROGRESS_APP_ANSWER with an empty payload sends one byte less.
        assertEquals(Arrays.asList("F231010203040506", "83030203040506", "F231010203040506",
                "3620010109", "36200100", "371A", "4008", "7106"), sent);
    }

    @Test
    public void eachReplyReachesOnlyTheListenerItAnswers() {
        // Two listeners are pending; the frame with command 0xF2 and sub-command 0x16 must reach
        // only the MCU_ID_FD listener, and the calibration listener records nothing.
        LmAPILite.MOTION_CALIBRATION((byte) 1, recorder(IBloodPressureTestListenerLite.class));
        LmAPILite.MCU_ID_FD(recorder(IFDListener.class));
        ringSends(0, 1, 0xF2, 0x16, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(Arrays.asList("mcu_id_fd [1, 2, 3, 4, 5, 6, 7, 8]"), events);

        // The same routing holds on LmAPI's own path: the pending loopback-rate listener does not
        // take the 0xF2 reply.
        LmAPI.COMMUNICATION_LOOPBACK_RATE(1, 1, recorder(IRateTestListenerLite.class));
        LmAPI.MCU_ID_FD(recorder(IFDListener.class));
        ringSendsToLmAPI(0, 2, 0xF2, 0x16, 8, 7, 6, 5, 4, 3, 2, 1);
        assertEquals("mcu_id_fd [8, 7, 6, 5, 4, 3, 2, 1]", events.get(events.size() - 1));

        // a two-channel wave: count 4 words, green then red per sample
        LmAPI.GET_PPG_SHOUSHI((byte) 1, (byte) 0, (byte) 0, (byte) 0, recorder(IHeartListener.class));
        // The values 1 to 4 arrive as four-byte words, low byte first, and come out in pairs as
        // green and red, one line per sample.
        ringSendsToLmAPI(0, 3, 0x3D, 1, 0, 4, 1, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0);
        assertEquals("waveformData 0 4 green:1;red:2\r\ngreen:3;red:4\r\n", events.get(events.size() - 1));

        BaseLmAPi.GET_HARD_LINE(recorder(IHardLineListener.class));
        // Cleared after GET_HARD_LINE is issued, so only the replies count: sub-command 0x06 gives
        // getResult and 0x07 gives "clear true", both on the same listener.
        events.clear();
        ringSendsToLmAPI(0, 4, 0x71, 0x06, 5, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 2);
        ringSendsToLmAPI(0, 5, 0x71, 0x07, 0);
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("getResult "));
        assertEquals("clear true", events.get(1));
    }

    @Test
    public void batteryReplyAndPushGoToTheirOwnCallbacksAndARepeatedFrameIsDropped() {
        LmAPILite.GET_BATTERY(0, new IBatteryListenerLite() {
            public void battery(int type, int value) { events.add("battery " + type + " " + value); }
            public void battery_push(int type, int value) { events.add("push " + type + " " + value); }
        });
        // The second, identical frame is dropped; sub-command 0x00 goes to battery and 0x02 to
        // battery_push, with the sub-command as the type.
        ringSends(0, 1, 0x12, 0x00, 77);
        ringSends(0, 1, 0x12, 0x00, 77);
        ringSends(0, 2, 0x12, 0x02, 76);
        assertEquals(Arrays.asList("battery 0 77", "push 2 76"), events);
    }

    @Test
    public void versionIsTakenOnlyFromFourteenByteFramesAndItsSubCommandPicksTheSlot() {
        LmAPILite.GET_VERSION(true, (sw, hw) -> events.add("sw=" + sw + " hw=" + hw));
        // This frame has 13 bytes and is ignored; the next two have 14. Sub-command 0x00 fills sw
        // and 0x01 fills hw, the other is passed empty, and the space padding is kept.
        ringSends(0, 1, 0x11, 0x00, '1', '.', '0', '.', '7', 0, 0, 0, 0);
        ringSends(0, 2, 0x11, 0x00, 'R', 'V', '1', '.', '0', '.', '7', ' ', ' ', ' ');
        ringSends(0, 3, 0x11, 0x01, 'H', 'W', '-', 'A', '2', ' ', ' ', ' ', ' ', ' ');
        assertEquals(Arrays.asList("sw=RV1.0.7    hw=", "sw= hw=HW-A2     "), events);
    }

    @Test
    public void connectionStatesAreReportedOnceEach() {
        // Each of the states 1, 7, 8 and 9 gives exactly one callback: 1 connecting, 7 succeeded,
        // 8 and 9 failed.
        for (int state : new int[]{1, 7, 8, 9}) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.nokelock.y.ble_connect_state_change")
                    .putExtra("com.nokelock.y.ble_connect_state", state));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connecting 1", "connected 7", "failed 8", "failed 9"), events);
    }

    @Test
    public void historyRowsAreStoredOncePerTimeAndMacAndReadBackByRangeAndRing() {
        DataApi.instance.insertBatch(Arrays.asList(record(1700000000L, "AA", 120), record(1700000600L, "AA", 80),
                record(1700000000L, "BB", 5)));
        // A second row for the same time and "AA" is not stored, so steps stay 120 and the table
        // keeps three rows.
        DataApi.instance.insertBatch(Arrays.asList(record(1700000000L, "AA", 999)));
        // Both ends of the range are included: rows at 1700000000 and 1700000600 come back in time
        // order.
        List<HistoryDataBean> aa = DataApi.instance.queryHistoryDataOrderByTimeAsc(1700000000L, 1700000600L, "AA");
        assertEquals(2, aa.size());
        assertEquals(120, aa.get(0).getStepCount());
        assertEquals(80, aa.get(1).getStepCount());
        assertEquals(3, DataApi.instance.queryHistoryAllData().size());
        // The query without an address counts only the "AA" row at 1700000600, the one row at or
        // after 1700000001.
        assertEquals(1, DataApi.instance.queryHistoryData(1700000001L, 1800000000L).size());
    }

    /**
     * Only time, address and step count are set; the other fields keep their defaults.
     */
    private static HistoryDataBean record(long time, String mac, int steps) {
        HistoryDataBean bean = new HistoryDataBean();
        bean.setTime(time);
        bean.setMac(mac);
        bean.setStepCount(steps);
        return bean;
    }
}
