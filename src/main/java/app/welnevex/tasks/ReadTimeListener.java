/*
 * Receives the ring's clock reply to readTime and posts it to mainHandler, where TimeResultTask
 * answers the pending request with the timestamp and timezone.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;

public final class ReadTimeListener implements ISyncTimeListenerLite {
    
    public ReadTimeListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void syncTime(boolean success, long timestamp, long timezone) {
        Log.d("WelnevexRingPlugin", "readTime success=" + success + " ts=" + timestamp + " tz=" + timezone);
        // The success flag is only logged; the task gets the timestamp and timezone in either
        // case.
        plugin.mainHandler.post(new TimeResultTask(plugin, timestamp, timezone, 0));
    }
}
