/*
 * Receives the SDK's OTA version-check result and logs it. The update flag, latest version and
 * description then go into a PluginRunnable posted to the plugin's mainHandler, so the plugin is
 * not touched from inside this callback.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.ICheckOtaVersion;

public final class CheckOtaVersionListener implements ICheckOtaVersion {
    
    public CheckOtaVersionListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void checkVersionResult(boolean needUpdate, @org.jetbrains.annotations.Nullable()
    String latestVersion, @org.jetbrains.annotations.Nullable()
    String updateDescription) {
        Log.d("WelnevexRingPlugin",
                "checkVersionResult needUpdate=" + needUpdate + " latest=" + latestVersion + " note=" + updateDescription);
        // All three values are captured in the runnable when it is posted, and the callback
        // returns without waiting for it to run.
        plugin.mainHandler.post(new PluginRunnable(plugin, needUpdate, latestVersion, updateDescription));
    }
}
