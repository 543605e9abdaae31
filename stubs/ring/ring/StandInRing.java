package ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the smart ring (a device that can't be had here). It sits on the far side of
 * Robolectric's Bluetooth shadows: a device an LE scan finds (name + manufacturer data), and a GATT
 * peer that accepts the connection the SDK's BLEService opens, offers one service with a write and
 * a notify characteristic, and answers every frame written to it with the frames RingReplies
 * computes from the request and the ring's state (delivered as notifications on the main looper).
 */
public final class StandInRing {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final RingState state = new RingState();
    public final BluetoothDevice device;
    /** Every frame the SDK wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** Advertised: communication protocol version and binding indicator bit (charging comes from the state). */
    private final int protocolVersion = 1, bindingBit = 0;
    /** While set, the ring takes frames in but answers none. */
    public boolean silent;

    private final RingReplies replies = new RingReplies(state);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    public StandInRing(String mac, String name) {
        state.name = name;
        // the device the adapter hands out for this address, so a connect by MAC alone reaches this ring
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Hands one advertisement of this ring to every LE scan the app has running. */
    public void advertise(int rssi) {
        for (BluetoothAdapter.LeScanCallback callback :
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, scanRecord());
        }
    }

    /** AD structures: flags, complete local name, manufacturer data [company id LE][protocol][binding][charging]. */
    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(6);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(protocolVersion);
        out.write(bindingBit);
        out.write(state.charging ? 1 : 0);
        return out.toByteArray();
    }

    /**
     * Plays the part of the Android system that Robolectric leaves out: creates (and destroys) the
     * services the app asked to start (and stop), such as the SDK's BLEService.
     */
    @SuppressWarnings("unchecked")
    public void serveServices(Application application) throws ClassNotFoundException {
        ShadowApplication app = shadowOf(application);
        Intent started;
        while ((started = app.getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(started.getComponent().getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(type, started).create();
                services.put(started.getComponent().getClassName(), controller);
            }
            controller.withIntent(started).startCommand(0, 1);
        }
        Intent stopped;
        while ((stopped = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                onFrame(value);
                return super.setValue(value);
            }
        };
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notify);
        // the link comes up after connectGatt has returned, as on a device
        main.post(() -> shadowOf(newGatt).notifyConnection(device.getAddress()));
    }

    /** The link drops (the ring went out of range, say): the app's GATT connection goes down. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void onFrame(byte[] frame) {
        received.add(frame.clone());
        if (silent) {
            return;
        }
        for (byte[] reply : replies.answer(frame.clone())) {
            send(reply);
        }
    }

    /** The wearer presses the ring's key: the ring pushes it on its own (key 0x46 is the tap-miss action). */
    public void pressKey(int key) {
        send(replies.keyDown(key));
    }

    private void send(byte[] frame) {
        main.post(() -> {
            notify.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
        });
    }
}
