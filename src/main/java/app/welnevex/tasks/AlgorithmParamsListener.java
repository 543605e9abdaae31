/*
 * Receives the ring SDK's callbacks for reading and writing algorithm parameters, logs each one,
 * and posts a result task to the plugin's mainHandler. The work then runs on that handler's thread
 * instead of the SDK's callback thread.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IAlgorithmParamsListenerLite;

public final class AlgorithmParamsListener
implements IAlgorithmParamsListenerLite {
    public final WelnevexRingPlugin plugin;

    public AlgorithmParamsListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onGetAlgorithmParamsResult(int start, int end, int step, int ppg) {
        StringBuilder stringBuilder = new StringBuilder("onGetAlgorithmParamsResult start=");
        stringBuilder.append(start);
        stringBuilder.append(" end=");
        stringBuilder.append(end);
        stringBuilder.append(" step=");
        stringBuilder.append(step);
        stringBuilder.append(" ppg=");
        stringBuilder.append(ppg);
        Log.d("WelnevexRingPlugin", stringBuilder.toString());
        // All four reported values go to PpgResultTask unchanged, with a trailing 0. The callback
        // returns before the posted task runs.
        plugin.mainHandler.post(new PpgResultTask(plugin, start, end, step, ppg, 0));
    }

    @Override
    public final void onSetAlgorithmParamsResult(boolean success) {
        Log.d("WelnevexRingPlugin", "onSetAlgorithmParamsResult success=" + success);
        // SetResultTask is also posted by SyncTimeListener with 4. The trailing number is what
        // distinguishes this set-parameters result from the time-sync result.
        plugin.mainHandler.post(new SetResultTask(plugin, success, 0));
    }
}
