/*
 * Reports the ring's time-sync outcome. The success flag, timestamp and timezone are logged, but
 * only the success flag is passed on, to SetResultTask with selector 4 on the plugin's
 * mainHandler; ts and tz go no further.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;

public final class SyncTimeListener
implements ISyncTimeListenerLite {
    public final WelnevexRingPlugin plugin;

    public SyncTimeListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void syncTime(boolean success, long ts, long tz) {
        StringBuilder stringBuilder = new StringBuilder("syncTime success=");
        stringBuilder.append(success);
        stringBuilder.append(" ts=");
        stringBuilder.append(ts);
        stringBuilder.append(" tz=");
        stringBuilder.append(tz);
        Log.d("WelnevexRingPlugin", stringBuilder.toString());
        plugin.mainHandler.post(new SetResultTask(plugin, success, 4));
    }
}
