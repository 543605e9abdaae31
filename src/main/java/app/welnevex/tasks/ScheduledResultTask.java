/*
 * Completes the Flutter call that is waiting on the scheduled-startup query, replying with a map
 * of enable, startTime and endTime.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ScheduledResultTask implements Runnable {
    public final WelnevexRingPlugin plugin;
    public final int enable;
    public final long startTime;
    public final long endTime;

    public ScheduledResultTask(WelnevexRingPlugin plugin, int enable, long startTime, long endTime) {
        this.plugin = plugin;
        this.enable = enable;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        MethodChannel.Result pendingGetScheduledResult = plugin.pendingGetScheduledResult;
        // The field is cleared before the reply, so each waiting call is answered once. If no call
        // is waiting, the values are dropped.
        plugin.pendingGetScheduledResult = null;
        if (pendingGetScheduledResult != null) {
            // The values are boxed as they arrive: enable as an Integer and both times as Longs.
            pendingGetScheduledResult.success(MapsKt.mapOf(new Pair[]{new Pair("enable", this.enable), new Pair("startTime", this.startTime), new Pair("endTime", this.endTime)}));
        }
    }
}
