package app.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import app.ble.model.BleDevice;
import app.ble.model.LogRecord;
import firmware.FirmwareData;

/**
 * The OTA core (log tag "OTACore"). A run: each device is connected and made ready (GattEventHandler),
 * switched into OTA mode (state 23; it restarts and advertises with its last address byte + 1),
 * found again by the rescan (OtaScanCallback, state 24), then connected again and sent the
 * firmware image (binData, or firmwareData) packet by packet, with progress and completion on
 * callback.
 */
public class OtaManager {
    private static final String TAG = "OTACore";

    // device states (state 1 is set by the caller for a device waiting to be upgraded)
    public static final int STATE_RECONNECT = 12;
    public static final int STATE_CONNECTING = 13;
    public static final int STATE_DISCOVERING = 14;
    public static final int STATE_ENABLING = 15;
    public static final int STATE_READY = 16;
    public static final int STATE_OTA_MODE = 23;
    public static final int STATE_OTA_FOUND = 24;
    public static final int STATE_TRANSFERRING = 25;
    public static final int STATE_COMPLETE = 26;

    // the command that restarts the ring into OTA mode: a bare 0x01 (LmAPI.TURN_DFU, "启动OTA升级")
    private static final byte[] OTA_MODE_CMD = new byte[]{1};
    // what one write carries with the default ATT MTU of 23
    private static final int PACKET_SIZE = 20;

    public static OtaManager instance;
    public static Application application;
    public static final ArrayList<BleDevice> devices = new ArrayList<>();
    public static BleCallback callback;

    public static boolean upgrading;
    public static boolean startRequested;
    public static int firmwareType;
    public static String updateFilePath;
    public static FirmwareData firmwareData;
    public static FirmwareData binData;

    // the device being sent the image, its index in devices, and its progress in percent
    public static BleDevice currentTarget;
    public static int currentIndex;
    public static int currentProgress;

    // the rescan for devices in OTA mode; skipCount counts devices that dropped out of the run
    public static BluetoothLeScanner scanner;
    public static ScanCallback scanCallback;
    public static boolean scanning;
    public static int foundCount;
    public static int skipCount;

    private static GattEventHandler gattHandler;
    // the next packet is written from here, not from inside the previous write's callback
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static byte[] image;
    private static int offset;

    public OtaManager(Application app) {
        application = app;
        scanCallback = new OtaScanCallback();
        gattHandler = new GattEventHandler();
    }

    public static void log(int level, String msg) {
        Log.println(level, TAG, msg);
        if (callback != null) {
            callback.onLogOutput(new LogRecord(level, msg));
        }
    }

    static BleDevice find(String address) {
        for (BleDevice d : devices) {
            if (d.address.equals(address)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Moves the device at address to state (flag 1: it takes part in the run) and reports it.
     */
    public static void handleStateChange(String address, int state, int flag, String msg) {
        BleDevice device = find(address);
        if (device == null) {
            return;
        }
        device.state = state;
        device.flag = flag;
        log(3, address + " " + msg + " (" + state + ")");
        if (callback != null) {
            callback.onDeviceStateChange(state);
        }
    }

    public static void connect(BleDevice device) {
        handleStateChange(device.address, STATE_CONNECTING, device.flag, "连接设备");
        device.gatt = device.device.connectGatt(application, false, gattHandler, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Starts a requested run: every ready device is switched into OTA mode now, the others once
     * they are ready.
     */
    public static synchronized void start() {
        if (!startRequested) {
            return;
        }
        foundCount = 0;
        skipCount = 0;
        if ((binData == null || binData.data == null) && (firmwareData == null || firmwareData.data == null)) {
            log(4, "firmware is Null!!!");
            for (BleDevice d : new ArrayList<>(devices)) {
                fail(d);
            }
            return;
        }
        upgrading = true;
        for (BleDevice d : new ArrayList<>(devices)) {
            if (d.state == STATE_READY) {
                switchToOta(d);
            }
        }
    }

    static synchronized void onReady(BleDevice device) {
        handleStateChange(device.address, STATE_READY, device.flag, "连接就绪");
        if (device == currentTarget) {
            sendFirmware(device);
        } else if (upgrading && startRequested) {
            switchToOta(device);
        }
    }

    private static void switchToOta(BleDevice device) {
        handleStateChange(device.address, STATE_OTA_MODE, device.flag, "切换OTA模式");
        BluetoothGatt gatt = device.gatt;
        device.writeCharacteristic.setValue(OTA_MODE_CMD);
        gatt.writeCharacteristic(device.writeCharacteristic);
        // the ring restarts into OTA mode; the link is closed shortly after the command
        new DelayedDisconnectThread(gatt).start();
        if (!scanning) {
            startScan();
        }
    }

    private static void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            log(4, "scanner is Null!!!");
            for (BleDevice d : new ArrayList<>(devices)) {
                fail(d);
            }
            return;
        }
        scanning = true;
        log(3, "扫描OTA模式设备");
        scanner.startScan(scanCallback);
    }

    /**
     * Called once the rescan has found every device in OTA mode: upgrades the next one.
     */
    public static synchronized void startOta() {
        for (int i = 0; i < devices.size(); i++) {
            BleDevice d = devices.get(i);
            if (d.state == STATE_OTA_FOUND && d.flag == 1) {
                currentIndex = i;
                currentTarget = d;
                currentProgress = 0;
                connect(d);
                return;
            }
        }
    }

    private static void sendFirmware(BleDevice device) {
        image = binData != null && binData.data != null ? binData.data : firmwareData.data;
        offset = 0;
        handleStateChange(device.address, STATE_TRANSFERRING, device.flag, "开始升级，共" + image.length + "字节");
        writeNext(device);
    }

    private static void writeNext(BleDevice device) {
        if (offset >= image.length) {
            complete(device);
            return;
        }
        int end = Math.min(offset + PACKET_SIZE, image.length);
        device.writeCharacteristic.setValue(Arrays.copyOfRange(image, offset, end));
        offset = end;
        if (!device.gatt.writeCharacteristic(device.writeCharacteristic)) {
            log(4, device.address + " 写入失败");
            fail(device);
        }
    }

    static synchronized void onWritten(final BleDevice device, int status) {
        if (device != currentTarget || device.state != STATE_TRANSFERRING) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            log(4, device.address + " 写入失败: " + status);
            fail(device);
            return;
        }
        int percent = (int) (offset * 100L / image.length);
        if (percent != currentProgress) {
            currentProgress = percent;
            if (callback != null) {
                callback.onProgress(currentIndex, percent);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (OtaManager.class) {
                    if (device == currentTarget && device.state == STATE_TRANSFERRING) {
                        writeNext(device);
                    }
                }
            }
        });
    }

    private static void complete(BleDevice device) {
        handleStateChange(device.address, STATE_COMPLETE, device.flag, "升级完成");
        BluetoothGatt gatt = device.gatt;
        currentTarget = null;
        image = null;
        if (callback != null) {
            callback.onComplete(currentIndex, device);
        }
        if (gatt != null) {
            new DelayedDisconnectThread(gatt).start();
        }
        if (devices.isEmpty()) {
            startRequested = false;
        } else {
            startOta();
        }
    }

    /**
     * A link ended: a timed-out step reconnects, a device switching to OTA mode waits for the
     * rescan, a finished one is done; anything else drops the device from the run.
     */
    static synchronized void onDisconnected(BleDevice device) {
        switch (device.state) {
            case STATE_RECONNECT:
                connect(device);
                break;
            case STATE_OTA_MODE:
            case STATE_COMPLETE:
                break;
            default:
                fail(device);
                break;
        }
    }

    private static void fail(BleDevice device) {
        if (device.flag == 0) {
            return;
        }
        int state = device.state;
        device.flag = 0;
        skipCount++;
        log(4, device.address + " 升级失败 (" + state + ")");
        GattEventHandler.cancelTimer(device);
        if (device.gatt != null) {
            device.gatt.disconnect();
            device.gatt.close();
            device.gatt = null;
        }
        if (device == currentTarget) {
            currentTarget = null;
            image = null;
        }
        if (callback != null) {
            callback.onFailed(state);
        }
        startOta();
    }
}
