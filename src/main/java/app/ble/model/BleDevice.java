package app.ble.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.ConnectionTimeoutTimer;
import app.ble.GattTimeoutThread;

/**
 * One device in an OTA run. state is the OTA core's step (see OtaManager); address and device are
 * replaced by the OTA-mode ones once the rescan finds the device again.
 */
public class BleDevice {
    public String address;
    public BluetoothDevice device;
    public int state;
    public int flag;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    // the running connection-step timeout and the thread its callbacks run on
    public boolean timerRunning;
    public ConnectionTimeoutTimer timer;
    public GattTimeoutThread timerThread;
}
