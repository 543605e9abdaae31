package com.lm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.mode.HistoryDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** What BLEService does with a frame the ring notifies. */
    private void ringSends(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.nokelock.y.ble_data").putExtra("com.nokelock.y.ble_data_byte", frame));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        LmAPILite.clearWLSCmdListener();
    }

    @Test
    public void commandFrameIsZeroSequenceCommandThenPayload() {
        byte[] frame = BaseLmAPi.convertToBytes(0x12, new byte[]{0x01, 0x02});
        assertEquals(5, frame.length);
        assertEquals(0x00, frame[0]);
        assertEquals(0x12, frame[2]);
        assertArrayEquals(new byte[]{0x01, 0x02}, Arrays.copyOfRange(frame, 3, 5));
    }

    @Test
    public void batteryReplyAndPushGoToTheirOwnCallbacksAndARepeatedFrameIsDropped() {
        LmAPILite.GET_BATTERY(0, new IBatteryListenerLite() {
            public void battery(int type, int value) { events.add("battery " + type + " " + value); }
            public void battery_push(int type, int value) { events.add("push " + type + " " + value); }
        });
        ringSends(0, 1, 0x12, 0x00, 77);
        ringSends(0, 1, 0x12, 0x00, 77);
        ringSends(0, 2, 0x12, 0x02, 76);
        assertEquals(Arrays.asList("battery 0 77", "push 2 76"), events);
    }

    @Test
    public void versionIsTakenOnlyFromFourteenByteFramesAndItsSubCommandPicksTheSlot() {
        LmAPILite.GET_VERSION(true, (sw, hw) -> events.add("sw=" + sw + " hw=" + hw));
        ringSends(0, 1, 0x11, 0x00, '1', '.', '0', '.', '7', 0, 0, 0, 0);
        ringSends(0, 2, 0x11, 0x00, 'R', 'V', '1', '.', '0', '.', '7', ' ', ' ', ' ');
        ringSends(0, 3, 0x11, 0x01, 'H', 'W', '-', 'A', '2', ' ', ' ', ' ', ' ', ' ');
        assertEquals(Arrays.asList("sw=RV1.0.7    hw=", "sw= hw=HW-A2     "), events);
    }

    @Test
    public void connectionStatesAreReportedOnceEach() {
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
        DataApi.instance.insertBatch(Arrays.asList(record(1700000000L, "AA", 999)));
        List<HistoryDataBean> aa = DataApi.instance.queryHistoryDataOrderByTimeAsc(1700000000L, 1700000600L, "AA");
        assertEquals(2, aa.size());
        assertEquals(120, aa.get(0).getStepCount());
        assertEquals(80, aa.get(1).getStepCount());
        assertEquals(3, DataApi.instance.queryHistoryAllData().size());
        assertEquals(1, DataApi.instance.queryHistoryData(1700000001L, 1800000000L).size());
    }

    private static HistoryDataBean record(long time, String mac, int steps) {
        HistoryDataBean bean = new HistoryDataBean();
        bean.setTime(time);
        bean.setMac(mac);
        bean.setStepCount(steps);
        return bean;
    }
}
