package com.elrelin.welnevex_ring_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrelin.welnevex_ring_plugin.DartSide.Reply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The plug-in's jobs, each called as Dart calls it through MainActivity's engine, answered by the stand-in ring. */
@RunWith(RobolectricTestRunner.class)
public class RingPluginTest {
    private final DartSide dart = new DartSide();

    @After
    public void tearDown() {
        dart.close();
    }

    @Test
    public void scanConnectBindDisconnectAndUnbind() {
        List<Object> scans = dart.listen("scan_results");
        List<Object> states = dart.listen("connection_state");
        dart.ring.state.battery = 58;
        dart.connected();
        assertEquals(dart.ring.device.getAddress(), ((Map<?, ?>) scans.get(0)).get("mac"));
        assertEquals(4, dart.call("getConnectionState").value);
        assertTrue(states.contains(4));

        Map<?, ?> status = (Map<?, ?>) dart.call("bind").value;
        assertEquals(58, status.get("battery"));
        assertEquals(dart.ring.state.softwareVersion, String.valueOf(status.get("firmwareVersion")).trim());

        assertTrue(dart.call("disconnect").answered);
        assertEquals(0, dart.call("getConnectionState").value);
        dart.connected();
        assertTrue(dart.call("unbind").answered);
        assertEquals(0, dart.call("getConnectionState").value);
    }
}
