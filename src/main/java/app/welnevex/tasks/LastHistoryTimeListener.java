/*
 * Reports the SDK's last-history-time lookup through the plugin's mainHandler. A timestamp posts
 * LongResultTask with selector 2. An error posts StringResultTask with selector 4, passing the
 * possibly null error code through.
 */
package app.welnevex.tasks;

import android.util.Log;

import app.callbacks.LongResultTask;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IWebLastTimeResult;

public final class LastHistoryTimeListener implements IWebLastTimeResult {
    
    public LastHistoryTimeListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void userLastHistoryTime(long timestamp) {
        Log.d("WelnevexRingPlugin", "lastHistoryTime=" + timestamp);
        // The timestamp is forwarded as the raw long the SDK supplied, with no conversion here.
        plugin.mainHandler.post(new LongResultTask(plugin, timestamp, 2));
    }
    
    @Override()
    public final void error(@org.jetbrains.annotations.Nullable()
    java.lang.String errorCode) {
        Log.e("WelnevexRingPlugin", "getLastHistoryTime error: " + errorCode);
        plugin.mainHandler.post(new StringResultTask(plugin, errorCode, 4));
    }
}
