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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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
import java.util.function.Consumer;

/**
 * Stand-in for the smart ring (a device that can't be had here). It sits on the far side of
 * Robolectric's Bluetooth shadows: a device an LE scan finds (name + manufacturer data), and a GATT
 * peer that accepts the connection the SDK's BLEService opens, offers one service with a write and
 * a notify characteristic, and answers every frame written to it with the frames RingReplies
 * computes from the request and the ring's state (delivered as notifications on the main looper).
 * On the OTA-mode command (a bare 0x01) it restarts as its OTA-mode device: its links drop, it is
 * advertised to LE scanners at its address with the last byte + 1, takes a connection there and
 * keeps every packet written to it as the firmware image.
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
    /** Set by the OTA-mode command: the ring no longer answers at its own address. */
    public boolean otaMode;
    /** The firmware image the OTA-mode device received. */
    public final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();

    private final RingReplies replies = new RingReplies(state);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final List<BluetoothGatt> links = new ArrayList<>();
    private BluetoothDevice otaDevice;
    private BluetoothGatt otaLink;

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
        if (otaMode) {
            return;
        }
        gatt = newGatt;
        links.add(newGatt);
        notify = serve(newGatt, this::onFrame);
    }

    /** The OTA-mode device's link: every packet written is the image's next part. */
    private void acceptOta(BluetoothGatt newGatt) {
        otaLink = newGatt;
        serve(newGatt, packet -> otaImage.write(packet, 0, packet.length));
    }

    /** Offers the service (write + notify) on the link, which comes up after connectGatt has returned, as on a device. */
    private BluetoothGattCharacteristic serve(BluetoothGatt newGatt, Consumer<byte[]> onWrite) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                onWrite.accept(value);
                return super.setValue(value);
            }
        };
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifying);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notifying);
        main.post(() -> shadowOf(newGatt).notifyConnection(newGatt.getDevice().getAddress()));
        return notifying;
    }

    /** Restarts into OTA mode a second after the command: every link drops, the OTA-mode device advertises. */
    private void restartIntoOta() {
        for (BluetoothGatt link : links) {
            shadowOf(link).notifyDisconnection(device.getAddress());
        }
        String mac = device.getAddress();
        otaDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                mac.substring(0, 15) + String.format("%02X", (Integer.parseInt(mac.substring(15), 16) + 1) & 0xFF));
        shadowOf(otaDevice).setName(device.getName());
        shadowOf(otaDevice).setGattConnectionInterceptor(this::acceptOta);
        advertiseOta();
    }

    /** Hands the OTA-mode device to every LE scanner, once a second until it is connected. */
    private void advertiseOta() {
        if (otaLink != null) {
            return;
        }
        ScanResult result = new ScanResult(otaDevice, ScanRecord.parseFromBytes(scanRecord()), -55, 0);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        main.postDelayed(this::advertiseOta, 1000);
    }

    /** The link drops (the ring went out of range, say): the app's GATT connection goes down. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void onFrame(byte[] frame) {
        received.add(frame.clone());
        if (frame.length == 1 && frame[0] == 1 && !otaMode) {
            otaMode = true;
            main.postDelayed(this::restartIntoOta, 1000);
            return;
        }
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
