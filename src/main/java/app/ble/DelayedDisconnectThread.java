/*
 * HandlerThread that, once its looper is ready, posts one DispatchTask carrying itself and its
 * gatt, run on its own looper after 400 ms.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;

import app.dispatch.DispatchTask;

public final class DelayedDisconnectThread extends HandlerThread {
    public final BluetoothGatt gatt;

    public DelayedDisconnectThread(BluetoothGatt gatt) {
        super("DelayedDisconnectThread");
        this.gatt = gatt;
    }

    @Override
    public final void onLooperPrepared() {
        new Handler().postDelayed(new DispatchTask(27, this, this.gatt), 400L);
    }
}
