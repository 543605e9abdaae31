/*
 * Bridges a Flutter EventChannel to one callback: onListen hands it the new EventSink and onCancel
 * hands it null, so the callback's owner always gets the current sink or null.
 */
package app.welnevex.tasks;

import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.functions.Function1;

public final class EventStreamHandler implements EventChannel.StreamHandler {
    public final Function1 callback;

    public EventStreamHandler(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(Object arguments) {
        // Arguments are ignored in both methods; only the sink matters.
        this.callback.invoke(null);
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        this.callback.invoke(events);
    }
}
