/*
 * Drives a Robolectric-built MainActivity from the Dart end of its Flutter engine. The constructor
 * grants the Bluetooth permissions, enables the shadow adapter and the LE feature, then sets up
 * the activity and keeps its engine's binary messenger. Tests send method calls through callOn or
 * call and register event sinks through listen. Every call ends in settle, which runs
 * ring.serveServices and then idles the main looper, so any reply that needs no later clock time
 * is already recorded when the call returns.
 */
package com.elrelin.welnevex_ring_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lm.sdk.LmAPILite;
import com.lm.sdk.utils.BLEUtils;
import com.privorix.ringvo.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ring.StandInRing;

/** Plays the Dart side of MainActivity's engine, with the stand-in ring in range. */
public final class DartSide {
    /**
     * Method channel that call targets; listen builds event channel names on the same
     * "com.elrelin.welnevex_ring/" prefix.
     */
    public static final String METHODS = "com.elrelin.welnevex_ring/methods";
    public final Application app = ApplicationProvider.getApplicationContext();
    /**
     * connected passes this device's address as the "mac" argument of connect.
     */
    public final StandInRing ring = new StandInRing("C0:11:22:33:44:66", "RingVo-66");
    public final ActivityController<MainActivity> controller;
    public final BinaryMessenger messenger;

    public DartSide() {
        // These are set before the activity is built below, so they already hold while
        // MainActivity is created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Calls and listeners go through the engine MainActivity created during setup, the way
        // Dart traffic would.
        messenger = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** What a MethodChannel call got back. */
    public static final class Reply implements MethodChannel.Result {
        public Object value;
        public String error;
        /**
         * answered stays false until one of the three callbacks runs, which is how a test sees a
         * call that is still pending.
         */
        public boolean answered, notImplemented;

        public void success(Object result) { answered = true; value = result; }
        /**
         * Only the error code is kept, so tests compare codes such as "TIMEOUT"; message and
         * details are dropped.
         */
        public void error(String code, String message, Object details) { answered = true; error = code; }
        public void notImplemented() { answered = true; notImplemented = true; }
    }

    public Reply callOn(String channel, String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // keysAndValues alternates key and value, so call("connect", "mac", addr) sends
        // {mac=addr}. An odd count fails on the missing value, and a non-String key fails the
        // cast.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Reply reply = new Reply();
        messenger.invokeMethod(channel, method, args, reply);
        // Settling after the invoke lets queued main-looper work run, so an immediate answer is in
        // reply on return; an answer that needs clock time stays pending until wait.
        settle();
        return reply;
    }

    public Reply call(String method, Object... keysAndValues) {
        return callOn(METHODS, method, keysAndValues);
    }

    /** Events a Dart listener on that event channel receives. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        messenger.listen("com.elrelin.welnevex_ring/" + channel, null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            // Errors go into the same list as "error <code>", so a test sees them in order among
            // ordinary events.
            public void error(String code, String message, Object details) { events.add("error " + code); }
            public void endOfStream() { }
        });
        return events;
    }

    /** Lets the system start requested services and the main looper run what is due. */
    public void settle() {
        try {
            ring.serveServices(app);
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException from serveServices fails the test at this call.
            throw new AssertionError(e);
        }
        // Idling runs only tasks already due; delayed tasks need wait to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main-looper clock one second at a time and settles after each step, so work
     * started in one second is handled before the next; wait(11) is what lets a measurement time
     * out in RingPluginTest.
     */
    public void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
    }

    /** init, scan until the ring shows up, connect to it. */
    public void connected() {
        call("init");
        call("startScan");
        // The ring advertises between startScan and stopScan, so the scan reports it before
        // connect is called.
        ring.advertise(-55);
        call("stopScan");
        Reply connect = call("connect", "mac", ring.device.getAddress());
        // A connect that never answered also fails, so every test starts from an answered,
        // error-free connect.
        if (connect.error != null || !connect.answered) throw new AssertionError("connect: " + connect.error);
    }

    public void close() {
        // Order matters: dispose the plug-in, drop the BLE link and settle so the disconnect is
        // handled, clear LmAPILite's command listener, then pause, stop and destroy the activity.
        call("dispose");
        BLEUtils.disconnectBLE(app);
        settle();
        LmAPILite.clearWLSCmdListener();
        controller.pause().stop().destroy();
    }
}
