/*
 * Forwards the SDK's GoMore authorization outcomes to the plugin, logging each one and posting a
 * task to plugin.mainHandler so the plugin reacts on that handler's thread.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.utils.GoMoreUtils;

/**
 * Relays GoMore authorization results to the plugin on the main handler. WelnevexRingTask gets 5
 * for authorized and 4 for unauthorized.
 */
public final class GomoreListener implements GoMoreUtils.IGomoreListener {
    public final WelnevexRingPlugin plugin;

    public GomoreListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void authorization() {
        Log.d("WelnevexRingPlugin", "gomore authorization success");
        plugin.mainHandler.post(new WelnevexRingTask(5, plugin));
    }

    @Override
    public final void error(int code, String msg) {
        Log.e("WelnevexRingPlugin", "gomore auth error code=" + code + " msg=" + msg);
        // FailureNotifier gets tag 1 here, so these errors stay distinct from blood-oxygen errors,
        // which use 0.
        plugin.mainHandler.post(new FailureNotifier(plugin, code, msg, 1));
    }

    @Override
    public final void unauthorization() {
        Log.d("WelnevexRingPlugin", "gomore unauthorization");
        // Unauthorization is reported as a task, not as an error, so no error code reaches the
        // plugin.
        plugin.mainHandler.post(new WelnevexRingTask(4, plugin));
    }
}
