/*
 * Forwards the SDK's real-time PPG stream to the plugin's mainHandler, one task per callback. RRI
 * bytes go to RriDataTask, progress to ResultDispatchTask with selector 3, results to
 * PpgResultTask mode 1, time markers to RealtimeTimePoster and waveform frames to WaveformPoster.
 * Nothing is computed here; each callback only wraps its arguments.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IRealTimePPGListener;

import java.util.List;

public final class RealTimePpgListener implements IRealTimePPGListener {
    
    public RealTimePpgListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void RRIData(int rrCount, @org.jetbrains.annotations.Nullable()
    byte[] rrBytes) {
        // rrBytes may be null and is handed over without being copied.
        plugin.mainHandler.post(new RriDataTask(plugin, rrCount, rrBytes, 0));
    }
    
    @Override()
    public final void progress(int value) {
        plugin.mainHandler.post(new ResultDispatchTask(value, 3, plugin));
    }
    
    @Override()
    public final void result(int heartRate, int spo2, int invalidCause, int spo2RA) {
        // PpgResultTask mode 1 labels its four values result0, heartRate, bloodOxygen and
        // temperature; the ring's result has no temperature, so invalidCause and spo2RA take the
        // first and last slots.
        plugin.mainHandler.post(new PpgResultTask(plugin, invalidCause, heartRate, spo2, spo2RA, 1));
    }
    
    @Override()
    public final void time(long timestamp, int timezone) {
        plugin.mainHandler.post(new RealtimeTimePoster(plugin, timestamp, timezone));
    }
    
    @Override()
    public final void waveformData(int seq, int number, @org.jetbrains.annotations.Nullable()
    List frame) {
        // The constructor takes the frame list first, then plugin, seq and number, unlike the
        // callback's own order.
        plugin.mainHandler.post(new WaveformPoster(frame, plugin, seq, number));
    }
}
