/*
 * Gets the SDK's answer to a history upload to the vendor cloud, logs it, and reports sync
 * completion through the plugin.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IWebHistoryResult;

public final class HistoryUploadListener
implements IWebHistoryResult {
    public final WelnevexRingPlugin plugin;

    public HistoryUploadListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void serviceError(String msg) {
        Log.e("WelnevexRingPlugin", "history upload to vendor cloud failed: " + msg);
        // Both callbacks pass true as the first argument to postSyncComplete. Only the second
        // argument differs: false here, and true when the upload finishes.
        this.plugin.postSyncComplete(true, false);
    }

    @Override
    public final void updateHistoryFinish() {
        Log.d("WelnevexRingPlugin", "history upload to vendor cloud finished");
        this.plugin.postSyncComplete(true, true);
    }
}
