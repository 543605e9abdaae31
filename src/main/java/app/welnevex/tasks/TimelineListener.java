/*
 * Completes the plugin's pending timeline request. A result list goes to SleepResultPoster with
 * kind 1, which maps the MovementSegment entries and answers pendingTimelineResult. A service
 * error posts StringResultTask with selector 5 instead.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IWebTimeLineResult;

import java.util.List;

public final class TimelineListener implements IWebTimeLineResult {
    
    public TimelineListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void timelineResult(@org.jetbrains.annotations.Nullable()
    List data) {
        Log.d("WelnevexRingPlugin",
                "timelineResult count=" + String.valueOf(data != null ? Integer.valueOf(data.size()) : null));
        plugin.mainHandler.post(new SleepResultPoster(plugin, data, 1));
    }
    
    @Override()
    public final void serviceError(@org.jetbrains.annotations.Nullable()
    java.lang.String message) {
        Log.e("WelnevexRingPlugin", "getTimeline error: " + message);
        plugin.mainHandler.post(new StringResultTask(plugin, message, 5));
    }
}
