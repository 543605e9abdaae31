/*
 * Handles the SDK's lite heart-measurement callbacks. Errors post a FailureNotifier with selector
 * 2, and progress posts ResultDispatchTask with selector 4. resultData builds a map of heart rate,
 * HRV and stress index into plugin.lastHeartResult. The RRI and waveform callbacks do nothing.
 * success logs whatever map is stored at that moment, which is an earlier value if resultData has
 * not run for this measurement.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IHeartListenerLite;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Heart measurement listener. Results are stored on the plugin rather than sent. success posts
 * WelnevexRingTask 8 and stopHeart posts WelnevexRingTask 9.
 */
public final class HeartListener implements IHeartListenerLite {
    
    public HeartListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void error(int errorCode, @org.jetbrains.annotations.Nullable()
    java.lang.String msg) {
        Log.e("WelnevexRingPlugin", "heart error code=" + errorCode + " msg=" + msg);
        // msg may be null and is passed on as is.
        plugin.mainHandler.post(new FailureNotifier(plugin, errorCode, msg, 2));
    }
    
    @Override()
    public final void progress(int value) {
        Log.d("WelnevexRingPlugin", "heart progress=" + value);
        plugin.mainHandler.post(new ResultDispatchTask(value, 4, plugin));
    }
    
    /**
     * Empty body, so RRI samples delivered to this listener are discarded.
     */
    @Override()
    public final void rriData(int rriData, int rriData1, @org.jetbrains.annotations.Nullable()
    java.lang.String count) {
    }
    
    @Override()
    public final void resultData(int heartRate, int heartRateShrink, int hrv, int stressIndex) {
        Log.d("WelnevexRingPlugin",
                "heart result hr=" + heartRate + " shrink=" + heartRateShrink + " hrv=" + hrv + " stress=" + stressIndex);
        // heartRateShrink is logged but left out, so the map has exactly three keys. For example,
        // values 72, 45 and 30 give {heartRate=72, heartRateVariability=45, stressIndex=30}.
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair("heartRate", heartRate);
        pairs[1] = new Pair("heartRateVariability", hrv);
        pairs[2] = new Pair("stressIndex", stressIndex);
        // The map is assigned directly in the callback, not posted to mainHandler like the other
        // results in this class.
        plugin.lastHeartResult = MapsKt.mapOf(pairs);
    }
    
    @Override()
    public final void waveformData(int waveformDataArray, int frame, @org.jetbrains.annotations.Nullable()
    java.lang.String number, @org.jetbrains.annotations.Nullable()
    List waveformData1) {
    }
    
    @Override()
    public final void stopHeart() {
        Log.d("WelnevexRingPlugin", "heart measurement stopped");
        plugin.mainHandler.post(new WelnevexRingTask(9, plugin));
    }
    
    @Override()
    public final void success() {
        Log.d("WelnevexRingPlugin", "heart measurement success, lastResult=" + String.valueOf(plugin.lastHeartResult));
        plugin.mainHandler.post(new WelnevexRingTask(8, plugin));
    }
}
