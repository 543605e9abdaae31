/*
 * Every reply is logged and then posted to mainHandler as a task tagged with a mode number. Write
 * replies go to SetResultTask: mode 5 for the collect period, 6 for the Bluetooth name, 7 for the
 * serial number. Read replies go to StringResultTask, mode 9 for the name and 8 for the serial, or
 * to ResultDispatchTask mode 7 for the period. Reset goes to WelnevexRingTask action 14.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;

/**
 * Relays the ring's system-control replies (reset, Bluetooth name, serial number, collect period)
 * to the plugin on mainHandler.
 */
public final class SystemControlListener implements ISystemControlListenerLite {
    public final WelnevexRingPlugin plugin;

    public SystemControlListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void reset() {
        Log.d("WelnevexRingPlugin", "reset callback");
        // WelnevexRingTask answers the reset request for any action it does not list.
        plugin.mainHandler.post(new WelnevexRingTask(14, plugin));
    }

    @Override
    public final void setBlueToolName(boolean success) {
        Log.d("WelnevexRingPlugin", "setBlueToolName success=" + success);
        plugin.mainHandler.post(new SetResultTask(plugin, success, 6));
    }

    @Override
    public final void readBlueToolName(int length, String name) {
        // The reported length is only logged; the task receives just the name string.
        Log.d("WelnevexRingPlugin", "readBlueToolName len=" + length + " name=" + name);
        plugin.mainHandler.post(new StringResultTask(plugin, name, 9));
    }

    @Override
    public final void getSerialNum(String serial) {
        // Only the serial's length is logged, -1 when it is null; the value itself still goes to
        // the task.
        Log.d("WelnevexRingPlugin", "getSerialNum len=" + (serial != null ? serial.length() : -1));
        plugin.mainHandler.post(new StringResultTask(plugin, serial, 8));
    }

    @Override
    public final void setSerialNum(boolean success) {
        Log.d("WelnevexRingPlugin", "setSerialNum success=" + success);
        plugin.mainHandler.post(new SetResultTask(plugin, success, 7));
    }

    @Override
    public final void getCollection(int time) {
        Log.d("WelnevexRingPlugin", "getCollection period=" + time);
        plugin.mainHandler.post(new ResultDispatchTask(time, 7, plugin));
    }

    @Override
    public final void setCollection(boolean success) {
        Log.d("WelnevexRingPlugin", "setCollection success=" + success);
        plugin.mainHandler.post(new SetResultTask(plugin, success, 5));
    }
}
