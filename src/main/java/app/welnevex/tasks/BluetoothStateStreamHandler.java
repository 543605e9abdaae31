/*
 * Bridges a Flutter event channel to the plugin's Bluetooth state. Subscribing stores the sink on
 * the plugin and sends the current state right away. Cancelling clears the stored sink, which
 * leaves later pushes from the plugin with nowhere to go.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.EventChannel;

public final class BluetoothStateStreamHandler implements EventChannel.StreamHandler {
    
    public BluetoothStateStreamHandler(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void onListen(@org.jetbrains.annotations.Nullable()
    java.lang.Object arguments, @org.jetbrains.annotations.Nullable()
    io.flutter.plugin.common.EventChannel.EventSink events) {
        plugin.bluetoothStateSink = events;
        if (events != null) {
            // A new listener gets one value at once instead of waiting for whatever the plugin
            // later pushes through the stored sink.
            events.success(plugin.currentBluetoothState());
        }
    }
    
    @Override()
    public final void onCancel(@org.jetbrains.annotations.Nullable()
    java.lang.Object arguments) {
        plugin.bluetoothStateSink = null;
    }
}
