/*
 * Connects the Flutter debug-log event channel to the plugin. On subscribe, the sink is stored and
 * the lines held in plugin.debugLogBuffer are replayed in order, followed by a note if lines were
 * dropped. On cancel, the sink is cleared. The buffer and the dropped counter are plugin state
 * shared with the code that fills them.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class DebugLogStreamHandler implements EventChannel.StreamHandler {
    
    public DebugLogStreamHandler(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void onListen(@org.jetbrains.annotations.Nullable()
    java.lang.Object arguments, @org.jetbrains.annotations.Nullable()
    io.flutter.plugin.common.EventChannel.EventSink events) {
        plugin.debugLogSink = events;
        // flush lines buffered before anyone subscribed
        if (events != null && !plugin.debugLogBuffer.isEmpty()) {
            ArrayList buffer = plugin.debugLogBuffer;
            // The size is read once and the whole buffer is cleared after the loop, so each line
            // present at subscription is sent once and then removed.
            int size = buffer.size();
            int i = 0;
            while (i < size) {
                Object line = buffer.get(i);
                i++;
                events.success(line);
            }
            plugin.debugLogBuffer.clear();
            // The overflow note follows the replayed lines. For example, with debugLogDropped at 3
            // the listener gets the buffered lines, then "...: 3 line(s) dropped before
            // subscription", and the counter returns to 0. This sits inside the non-empty check,
            // so a dropped count with an empty buffer is neither sent nor reset here.
            if (plugin.debugLogDropped > 0) {
                events.success("debug_log backlog overflow: " + plugin.debugLogDropped + " line(s) dropped before subscription");
                plugin.debugLogDropped = 0;
            }
        }
    }
    
    @Override()
    public final void onCancel(@org.jetbrains.annotations.Nullable()
    java.lang.Object arguments) {
        plugin.debugLogSink = null;
    }
}
