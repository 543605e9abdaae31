/*
 * Runs on the plugin's mainHandler to send one time marker from the real-time PPG stream to
 * realtimePpgSink. The marker is a map with type "time", the long timestamp and the int timezone.
 * The sink is read at run time, so if no listener is subscribed then, the marker is dropped.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RealtimeTimePoster implements Runnable {
    
    public RealtimeTimePoster(WelnevexRingPlugin plugin, long timestamp, int timezone) {
        this.plugin = plugin;
        this.timestamp = timestamp;
        this.timezone = timezone;
    }
    public final WelnevexRingPlugin plugin;
    public final long timestamp;
    public final int timezone;

    @Override()
    public final void run() {
        EventChannel.EventSink sink = plugin.realtimePpgSink;
        if (sink != null) {
            Pair[] pairs = new Pair[3];
            pairs[0] = new Pair("type", "time");
            pairs[1] = new Pair("timestamp", timestamp);
            pairs[2] = new Pair("timezone", timezone);
            sink.success(MapsKt.mapOf(pairs));
        }
    }
}
