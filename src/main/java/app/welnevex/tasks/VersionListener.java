package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;

/**
 * Needs two version callbacks to report once: the first supplies sw, and the second supplies hw.
 */
public final class VersionListener
implements IVersionListenerLite {
    public final WelnevexRingPlugin plugin;

    public VersionListener(WelnevexRingPlugin welnevexRingPlugin) {
        this.plugin = welnevexRingPlugin;
    }

    @Override
    public final void versionResult(String sw, String hw) {
        WelnevexRingPlugin welnevexRingPlugin = this.plugin;
        StringBuilder stringBuilder = new StringBuilder("versionResult sw=");
        stringBuilder.append(sw);
        stringBuilder.append(" hw=");
        stringBuilder.append(hw);
        stringBuilder.append(" cached=");
        stringBuilder.append(welnevexRingPlugin.cachedFirmwareVersion);
        Log.d((String)"WelnevexRingPlugin", (String)stringBuilder.toString());
        // First phase: cache sw and ask again. A null sw is stored as "", so the cache is never
        // null when the second callback arrives.
        if (welnevexRingPlugin.cachedFirmwareVersion == null) {
            String currentSw = sw != null ? sw : "";
            welnevexRingPlugin.cachedFirmwareVersion = currentSw;
            LmAPILite.GET_VERSION(false, (IVersionListenerLite)this);
            return;
        }
        String finalSw = welnevexRingPlugin.cachedFirmwareVersion;
        if (finalSw == null) {
            finalSw = "";
        }
        // Clearing the cache here lets the next version request start again at the first phase.
        welnevexRingPlugin.cachedFirmwareVersion = null;
        welnevexRingPlugin.mainHandler.post(new VersionResultTask(welnevexRingPlugin, finalSw, hw));
    }
}
