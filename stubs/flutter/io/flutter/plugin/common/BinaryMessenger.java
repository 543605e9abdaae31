// Stand-in for the Flutter Android embedding (io.flutter), written from the app's callers
// (MainActivity, WelnevexRingPlugin, app.welnevex.tasks, app.diagnostics); only what they use.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Routes calls by channel name between the platform side (MethodChannel / EventChannel handlers)
 * and the Dart side, whose part a run or a test plays through invokeMethod and listen.
 * No codec: arguments, results and events pass as they are.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.EventSink> activeSinks = new ConcurrentHashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    /**
     * Dart side: calls method on the channel. The reply reaches result once; a second reply throws
     * IllegalStateException at the replier. A channel without a handler answers notImplemented.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), new Reply(result));
    }

    /**
     * Dart side: starts listening to the event channel. The handler's onListen gets a sink whose
     * success / error / endOfStream reach listener until endOfStream or a newer listen.
     * A stream that was already being listened to is cancelled first. Returns false when the
     * channel has no StreamHandler.
     */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink listener) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        if (activeSinks.remove(channel) != null) {
            handler.onCancel(null);
        }
        EventChannel.EventSink sink = new Sink(channel, listener);
        activeSinks.put(channel, sink);
        handler.onListen(arguments, sink);
        return true;
    }

    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private final AtomicBoolean done = new AtomicBoolean();

        Reply(MethodChannel.Result target) {
            this.target = target;
        }

        private void submit() {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        @Override
        public void success(Object result) {
            submit();
            target.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit();
            target.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            target.notImplemented();
        }
    }

    private final class Sink implements EventChannel.EventSink {
        private final String channel;
        private final EventChannel.EventSink listener;
        private final AtomicBoolean ended = new AtomicBoolean();

        Sink(String channel, EventChannel.EventSink listener) {
            this.channel = channel;
            this.listener = listener;
        }

        private boolean live() {
            return !ended.get() && activeSinks.get(channel) == this;
        }

        @Override
        public void success(Object event) {
            if (live()) {
                listener.success(event);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (live()) {
                listener.error(errorCode, errorMessage, errorDetails);
            }
        }

        @Override
        public void endOfStream() {
            if (live() && !ended.getAndSet(true)) {
                listener.endOfStream();
            }
        }
    }
}
