/*
 * Receives the SDK's sensor-collection callbacks and forwards only the two scheduled-startup
 * replies to the plugin, posting each to plugin.mainHandler. Every other callback (PPG,
 * acceleration, gyroscope, temperature, frequency and raw-data settings) has an empty body, so
 * those SDK replies never reach the plugin.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.ICollectionListener;

public final class CollectionListener implements ICollectionListener {
    public final WelnevexRingPlugin plugin;

    public CollectionListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void setScheduledStartup(boolean success) {
        Log.d("WelnevexRingPlugin", "setScheduledStartup success=" + success);
        // SetResultTask receives the success flag together with tag 1.
        plugin.mainHandler.post(new SetResultTask(plugin, success, 1));
    }

    @Override
    public final void getScheduledStartup(int enable, long startTime, long endTime) {
        Log.d("WelnevexRingPlugin", "getScheduledStartup enable=" + enable + " start=" + startTime + " end=" + endTime);
        // The three values pass unchanged; ScheduledResultTask packs them into a map and completes
        // plugin.pendingGetScheduledResult if a call is waiting.
        plugin.mainHandler.post(new ScheduledResultTask(plugin, enable, startTime, endTime));
    }

    /**
     * From here to the end, each callback is a no-op, so set acknowledgements and get replies for
     * these settings are discarded.
     */
    @Override
    public final void setOpenPPGAutomaticCollection(boolean z) {
    }

    @Override
    public final void getPPGAutomaticCollection(boolean z) {
    }

    @Override
    public final void setOpenPPG(boolean z) {
    }

    @Override
    public final void getOpenPPG(boolean z) {
    }

    @Override
    public final void setOpenAcceleration(boolean z) {
    }

    @Override
    public final void getOpenAcceleration(boolean z) {
    }

    @Override
    public final void setOpenGyroScope(boolean z) {
    }

    @Override
    public final void getOpenGyroScope(boolean z) {
    }

    @Override
    public final void setOpenTemperature(boolean z) {
    }

    @Override
    public final void getOpenTemperature(boolean z) {
    }

    @Override
    public final void setSensorFrequency(boolean z) {
    }

    /**
     * The two frequency values reported here are dropped as well.
     */
    @Override
    public final void getSensorFrequency(int i, int i2) {
    }

    @Override
    public final void setPPGFrequency(boolean z) {
    }

    @Override
    public final void getPPGFrequency(int i) {
    }

    @Override
    public final void setOpenPPGRAWData(boolean z) {
    }

    @Override
    public final void getPPGRAWData(int i) {
    }
}
