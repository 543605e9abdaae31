/*
 * HandlerThread that hosts one connection timeout: when its looper is ready it builds a
 * ConnectionTimeoutTimer, stores it on the device and starts it. The timer reads listener, gatt,
 * device and label back from this thread and quits it on expiry.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.os.HandlerThread;

import app.ble.model.BleDevice;

public final class GattTimeoutThread extends HandlerThread {
    public final GattEventHandler listener;
    public final BluetoothGatt gatt;
    public final BleDevice device;
    public final String label;

    public GattTimeoutThread(GattEventHandler listener, String threadName, BleDevice device, String label, BluetoothGatt gatt) {
        super(threadName);
        this.listener = listener;
        this.device = device;
        this.label = label;
        this.gatt = gatt;
    }

    @Override
    public final void onLooperPrepared() {
        // Built on this thread, so the CountDownTimer's callbacks arrive through this thread's
        // looper.
        ConnectionTimeoutTimer timer = new ConnectionTimeoutTimer(this);
        device.timer = timer;
        timer.start();
    }
}
