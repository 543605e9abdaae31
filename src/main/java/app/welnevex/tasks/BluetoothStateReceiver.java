package app.welnevex.tasks;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

/**
 * Registered for BluetoothAdapter.ACTION_STATE_CHANGED; sends each new adapter state by name
 * ("off", "turningOn", "on", "turningOff", "unknown") on the bluetooth_state stream.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final WelnevexRingPlugin plugin;

    public BluetoothStateReceiver(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        plugin.mainHandler.post(new StringResultTask(plugin, plugin.adapterStateName(state), 6));
    }
}
