/*
 * Turns two SDK version replies into one result. The first reply caches the firmware string and
 * asks the SDK again, passing this listener. The second reply posts the cached string with the
 * second reply's hw value, then clears the cache.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;

public final class VersionListener
implements IVersionListenerLite {
    public final WelnevexRingPlugin plugin;

    public VersionListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void versionResult(String sw, String hw) {
        StringBuilder stringBuilder = new StringBuilder("versionResult sw=");
        stringBuilder.append(sw);
        stringBuilder.append(" hw=");
        stringBuilder.append(hw);
        stringBuilder.append(" cached=");
        stringBuilder.append(plugin.cachedFirmwareVersion);
        Log.d("WelnevexRingPlugin", stringBuilder.toString());
        // A null cache marks the first reply of a pair. A null sw is stored as "", so the cache is
        // non-null when the second reply arrives.
        if (plugin.cachedFirmwareVersion == null) {
            plugin.cachedFirmwareVersion = sw != null ? sw : "";
            // Re-registers this same listener, so its answer arrives back in this method.
            LmAPILite.GET_VERSION(false, this);
            return;
        }
        String finalSw = plugin.cachedFirmwareVersion;
        if (finalSw == null) {
            finalSw = "";
        }
        // Clearing the cache before posting lets the next query start a fresh pair. The sw from
        // this second reply is not used.
        plugin.cachedFirmwareVersion = null;
        plugin.mainHandler.post(new VersionResultTask(plugin, finalSw, hw));
    }
}
