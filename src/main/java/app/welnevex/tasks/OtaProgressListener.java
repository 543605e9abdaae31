/*
 * Follows one OTA run, tagged with the otaSource given at construction. Progress updates
 * plugin.otaLastProgress and pushes a "progress" event in phase "transferring". Error, complete
 * and already-latest each end the run through plugin.finishOta, with "type" set to error, complete
 * or latest. The plugin's shared otaErrorCount decides which error is reported as the failure.
 * These calls go straight to plugin methods rather than through mainHandler.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.LmOtaProgressListener;


import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class OtaProgressListener implements LmOtaProgressListener {
    
    public OtaProgressListener(WelnevexRingPlugin plugin, String otaSource) {
        this.plugin = plugin;
        this.otaSource = otaSource;
    }
    public final WelnevexRingPlugin plugin;
    public final String otaSource;
    
    @Override()
    public final void error(@org.jetbrains.annotations.Nullable()
    java.lang.String errorMsg) {
        Log.e("WelnevexRingPlugin", "OTA error: " + errorMsg);
        // incrementAndGet is atomic, so with two errors the first sees 1 and is reported with
        // otaSource, and the second sees 2 and only goes to dlog. This class never resets the
        // counter.
        int errorCount = plugin.otaErrorCount.incrementAndGet();
        // only the first error is reported as the OTA failure
        if (errorCount > 1) {
            plugin.dlog("OTA error after finish #" + errorCount + ": " + errorMsg, true);
        } else {
            plugin.reportOtaFailure(otaSource, errorMsg);
        }
        // finishOta runs on every error, not only the first. A null message becomes "unknown
        // error", so the map holds no null.
        String message = errorMsg == null ? "unknown error" : errorMsg;
        plugin.finishOta(MapsKt.mapOf(new Pair("type", "error"), new Pair("message", message)));
    }
    
    @Override()
    public final void onComplete() {
        Log.d("WelnevexRingPlugin", "OTA complete");
        plugin.finishOta(MapsKt.mapOf(new Pair("type", "complete")));
    }
    
    @Override()
    public final void isLatestVersion() {
        Log.d("WelnevexRingPlugin", "OTA already latest version");
        plugin.finishOta(MapsKt.mapOf(new Pair("type", "latest")));
    }
    
    @Override()
    public final void upgradeDescribe(@org.jetbrains.annotations.Nullable()
    java.lang.String description) {
        // The description is only logged, not forwarded.
        Log.d("WelnevexRingPlugin", "OTA upgradeDescribe: " + description);
    }
    
    @Override()
    public final void onProgress(int progress) {
        Log.d("WelnevexRingPlugin", "OTA progress: " + progress);
        // The value is stored before the event is pushed, so plugin.otaLastProgress already
        // matches the event when it goes out.
        plugin.otaLastProgress = progress;
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair("type", "progress");
        pairs[1] = new Pair("phase", "transferring");
        pairs[2] = new Pair("progress", progress);
        plugin.pushOtaEvent(MapsKt.mapOf(pairs));
    }
}
