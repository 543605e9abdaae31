/*
 * Runs on the plugin's mainHandler to push one GoMore sleep record to gomoreSleepSink. The plugin
 * converts the record into either an overview event or a staging event. If nobody is subscribed,
 * the record is dropped.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.mode.GoMoreSleep;

import io.flutter.plugin.common.EventChannel;

public final class GoMoreSleepPoster implements Runnable {
    
    public GoMoreSleepPoster(WelnevexRingPlugin plugin, GoMoreSleep sleep, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.sleep = sleep;
    }
    public final int kind;
    public final WelnevexRingPlugin plugin;
    public final GoMoreSleep sleep;

    @Override()
    public final void run() {
        // Kind 0 selects the overview form. Any other value, including the 1 that
        // GoMoreSleepCollector uses for staging, selects the staging form.
        switch (kind) {
            case 0:
                {
                    // The sink is read when the task runs, not when it was posted, so a listener
                    // that cancels in between receives nothing.
                    EventChannel.EventSink sink = plugin.gomoreSleepSink;
                    if (sink != null) {
                        sink.success(plugin.gomoreOverviewEvent(sleep));
                    }
                    return;
                }
            default:
                {
                    EventChannel.EventSink sink = plugin.gomoreSleepSink;
                    if (sink != null) {
                        sink.success(plugin.gomoreStagingEvent(sleep));
                    }
                    return;
                }
        }
    }
}
