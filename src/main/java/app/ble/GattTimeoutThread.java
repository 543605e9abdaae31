package app.ble;

import android.bluetooth.BluetoothGatt;
import android.os.HandlerThread;

import app.ble.model.BleDevice;

public final class GattTimeoutThread extends HandlerThread {
    public final GattEventHandler listener;
    public final BluetoothGatt gatt;
    public final BleDevice device;
    public final String label;

    public GattTimeoutThread(GattEventHandler gattEventHandler, String str, BleDevice bleDevice, String str2, BluetoothGatt bluetoothGatt) {
        super(str);
        this.listener = gattEventHandler;
        this.device = bleDevice;
        this.label = str2;
        this.gatt = bluetoothGatt;
    }

    @Override
    public final void onLooperPrepared() {
        // The timer is built here, after the looper exists, so its callbacks run on this thread.
        ConnectionTimeoutTimer connectionTimeoutTimer = new ConnectionTimeoutTimer(this);
        BleDevice bleDevice = device;
        // The device keeps a reference to the running timer, and a later thread replaces it.
        bleDevice.timer = connectionTimeoutTimer;
        connectionTimeoutTimer.start();
    }
}
