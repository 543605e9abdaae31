/*
 * Adapts the SDK's blood-oxygen measurement callbacks to the plugin. Errors, progress, stop and
 * success are logged and posted to plugin.mainHandler as tasks. The reading itself is written
 * straight to plugin.lastBloodOxygenResult on the callback thread. The success log shows a fresh
 * value only if the SDK calls resultData before success.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class BloodOxygenListener implements IBloodOxygenListenerLite {
    public final WelnevexRingPlugin plugin;

    public BloodOxygenListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void error(int code, String msg) {
        Log.e("WelnevexRingPlugin", "bloodOxygen error code=" + code + " msg=" + msg);
        // FailureNotifier gets 0 here, while GomoreListener passes 1, so the notifier can tell the
        // two error sources apart.
        plugin.mainHandler.post(new FailureNotifier(plugin, code, msg, 0));
    }

    @Override
    public final void progress(int value) {
        Log.d("WelnevexRingPlugin", "bloodOxygen progress=" + value);
        // Progress uses the same ResultDispatchTask as battery pushes, with tag 2 instead of 1.
        plugin.mainHandler.post(new ResultDispatchTask(value, 2, plugin));
    }

    @Override
    public final void resultData(int spo2, int heartRate, int hrv) {
        Log.d("WelnevexRingPlugin", "bloodOxygen result spo2=" + spo2 + " hr=" + heartRate + " hrv=" + hrv);
        // Only SpO2 is kept; heart rate and HRV are only logged. The map is stored
        // directly on the plugin and is read later by success().
        plugin.lastBloodOxygenResult = MapsKt.mapOf(new Pair("bloodOxygen", spo2));
    }

    @Override
    public final void stopQ2() {
        Log.d("WelnevexRingPlugin", "bloodOxygen measurement stopped");
        // Stop and success both post WelnevexRingTask, with codes 2 and 3 respectively.
        plugin.mainHandler.post(new WelnevexRingTask(2, plugin));
    }

    @Override
    public final void success() {
        Log.d("WelnevexRingPlugin", "bloodOxygen measurement success, lastResult=" + String.valueOf(plugin.lastBloodOxygenResult));
        plugin.mainHandler.post(new WelnevexRingTask(3, plugin));
    }

    /**
     * Waveform samples are ignored.
     */
    @Override
    public final void waveformData(int first, int second, String text, List list) {
    }
}
