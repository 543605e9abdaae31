/*
 * Relays the SDK's serial-number callbacks to the plugin's mainHandler. A write result posts
 * SetResultTask with selector 3. A read posts StringResultTask with the info string and selector
 * 7.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.ISNListener;

public final class SnListener implements ISNListener {
    
    public SnListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void setInfo(boolean success) {
        Log.d("WelnevexRingPlugin", "sn setInfo success=" + success);
        plugin.mainHandler.post(new SetResultTask(plugin, success, 3));
    }
    
    @Override()
    public final void getInfo(@org.jetbrains.annotations.Nullable()
    java.lang.String info) {
        // Only the length is logged, with -1 for null, never the value itself.
        Log.d("WelnevexRingPlugin", "sn getInfo len=" + (info != null ? info.length() : -1));
        plugin.mainHandler.post(new StringResultTask(plugin, info, 7));
    }
}
