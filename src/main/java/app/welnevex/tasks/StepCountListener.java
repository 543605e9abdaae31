/*
 * Gets the ring SDK's step callbacks, logs them, and posts a plugin task to mainHandler for each
 * one. The reset notice and the count reading use different task types.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IStepListenerLite;

public final class StepCountListener
implements IStepListenerLite {
    public final WelnevexRingPlugin plugin;

    public StepCountListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void clearStepCount() {
        Log.d("WelnevexRingPlugin", "clearStepCount callback");
        // This callback carries no data, so only the fixed selector 13 and the plugin are posted.
        plugin.mainHandler.post(new WelnevexRingTask(13, plugin));
    }

    @Override
    public final void stepCount(int steps) {
        StringBuilder stringBuilder = new StringBuilder("stepCount steps=");
        stringBuilder.append(steps);
        Log.d("WelnevexRingPlugin", stringBuilder.toString());
        // The count is passed along without checks, together with selector 6.
        plugin.mainHandler.post(new ResultDispatchTask(steps, 6, plugin));
    }
}
