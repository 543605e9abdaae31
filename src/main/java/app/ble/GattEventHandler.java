/*
 * Drives each known device's GATT link from connection, through service discovery, to enabling
 * notifications, and then calls OtaManager.onReady; write results go to OtaManager.onWritten.
 * Discovery and the descriptor write are each guarded by a GattTimeoutThread that startTimer
 * stores in device.timerThread, and the step's callback cancels it. Every failure goes through
 * drop, which closes the link and leaves the next move to OtaManager.onDisconnected. Callbacks for
 * addresses missing from OtaManager.devices are ignored.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import app.ble.model.BleDevice;

/**
 * The OTA core's GATT callback: connect, discover services and enable notifications, each step
 * guarded by a GattTimeoutThread (a timeout reports a disconnect with status 0), then hands the
 * ready device to OtaManager.
 */
public class GattEventHandler extends BluetoothGattCallback {
    /**
     * Looked up on the chosen notifying characteristic; the notification-enable value is written
     * to it when present.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BleDevice device = OtaManager.find(gatt.getDevice().getAddress());
        if (device == null) {
            // No device owns this link, so it is closed at once rather than left open.
            gatt.close();
            return;
        }
        // Only a successful connect moves on; for example a nonzero status with STATE_CONNECTED
        // still goes to drop, which disconnects first.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            // connectGatt may report before it has returned the gatt to OtaManager.connect
            device.gatt = gatt;
            OtaManager.handleStateChange(device.address, OtaManager.STATE_DISCOVERING, device.flag, "连接成功，发现服务");
            // The timer starts before discoverServices, so a discovery that never reports is still
            // caught.
            startTimer(device, "discoverServicesListener", gatt);
            gatt.discoverServices();
            return;
        }
        // the link is down (or a step timed out): close it, a second disconnect would report again
        drop(device, gatt, newState != BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BleDevice device = OtaManager.find(gatt.getDevice().getAddress());
        if (device == null) {
            return;
        }
        // Cancelled for any status, because this callback ends the discovery step.
        cancelTimer(device);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            drop(device, gatt, true);
            return;
        }
        // the service that has both a writable and a notifying characteristic
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    notify = c;
                }
            }
            if (write != null && notify != null) {
                device.writeCharacteristic = write;
                OtaManager.handleStateChange(device.address, OtaManager.STATE_ENABLING, device.flag, "使能通知");
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                // With no descriptor there is nothing to write or wait for, so the device is ready
                // without a timer.
                if (descriptor == null) {
                    OtaManager.onReady(device);
                    return;
                }
                // Started before writeDescriptor, so a write whose callback never comes is timed
                // out.
                startTimer(device, "enableListener", gatt);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                return;
            }
        }
        OtaManager.log(4, device.address + " 没有找到读写特征");
        drop(device, gatt, true);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BleDevice device = OtaManager.find(gatt.getDevice().getAddress());
        if (device == null) {
            return;
        }
        // The descriptor is not checked, since this class issues at most one descriptor write per
        // connection.
        cancelTimer(device);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            drop(device, gatt, true);
            return;
        }
        OtaManager.onReady(device);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BleDevice device = OtaManager.find(gatt.getDevice().getAddress());
        if (device != null) {
            OtaManager.onWritten(device, status);
        }
    }

    /**
     * Ends the link (disconnecting it first while it is up) and lets OtaManager decide what follows.
     */
    private void drop(BleDevice device, BluetoothGatt gatt, boolean up) {
        // Cancelled first, so the step's timer cannot fire for a link already closed here.
        cancelTimer(device);
        if (up) {
            gatt.disconnect();
        }
        gatt.close();
        // A newer gatt already stored on the device is left in place; only this link is cleared.
        if (device.gatt == gatt) {
            device.gatt = null;
        }
        OtaManager.onDisconnected(device);
    }

    private void startTimer(BleDevice device, String label, BluetoothGatt gatt) {
        // Any earlier timer is stopped, so each device has at most one timer thread.
        cancelTimer(device);
        GattTimeoutThread thread = new GattTimeoutThread(this, "GattTimeoutThread", device, label, gatt);
        // Stored before start, so a cancelTimer arriving right away can still find the thread.
        device.timerThread = thread;
        thread.start();
    }

    /**
     * Stops the step's timeout. The stop runs on the timer's own thread, after the timer was
     * started there, and then ends that thread.
     */
    static void cancelTimer(final BleDevice device) {
        final GattTimeoutThread thread = device.timerThread;
        // Cleared on the caller's thread at once, so a second cancelTimer finds no thread and
        // returns early.
        device.timerThread = null;
        device.timerRunning = false;
        if (thread == null) {
            return;
        }
        Looper looper = thread.getLooper();
        // With no looper nothing is posted, and the thread is not quit from here.
        if (looper == null) {
            return;
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                ConnectionTimeoutTimer timer = device.timer;
                // The owner check cancels only a timer this thread started, leaving one from a
                // later startTimer untouched.
                if (timer != null && timer.owner == thread) {
                    timer.cancel();
                    device.timer = null;
                    device.timerRunning = false;
                }
                thread.quit();
            }
        });
    }
}
