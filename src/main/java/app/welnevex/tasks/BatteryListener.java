/*
 * Receives battery callbacks from the ring SDK, logs each, and posts the value to
 * plugin.mainHandler as a task, so the plugin handles it on that handler's thread.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;

public final class BatteryListener implements IBatteryListenerLite {
    public final WelnevexRingPlugin plugin;

    public BatteryListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void battery(int type, int value) {
        Log.d("WelnevexRingPlugin", "battery type=" + type + " value=" + value);
        plugin.mainHandler.post(new BatteryUpdateTask(type, value, plugin));
    }

    @Override
    public final void battery_push(int type, int value) {
        Log.d("WelnevexRingPlugin", "battery_push type=" + type + " value=" + value);
        // Pushed values with a type other than 0 or 2 are logged but dropped. Those two types are
        // forwarded as a ResultDispatchTask tagged 1.
        if (type != 0 && type != 2) {
            return;
        }
        plugin.mainHandler.post(new ResultDispatchTask(value, 1, plugin));
    }
}
