/*
 * Holds one GATT link at a time in static fields, so the static sendCmd can write through
 * whichever service instance is alive. A start intent carrying CONNECT_DEVICE drops any previous
 * link and connects. The GATT callback then discovers services, picks the first service with both
 * a writable and a notifying characteristic, and enables notifications. Once the descriptor write
 * returns, it reports state 7. Each sent frame arms a reply timeout that any notification cancels;
 * if it fires, a timeout broadcast names the last command. Connect, discovery and link-loss
 * failures all tear the link down through fail.
 */
package com.lm.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.Logger;

import java.util.UUID;

/**
 * 蓝牙连接服务: connects the ring over GATT, enables its notifications, writes command frames and
 * broadcasts what the ring sends and the connection state through LocalBroadcastManager
 * (the intents LmAPILite.addWLSCmdListener listens to).
 * States: 1-3 connecting, 7 ready, 8 GATT error, 9 disconnected, 10 no write/notify characteristic.
 */
public class BLEService extends Service {
    private static final String TAG = "BLEService";
    /**
     * Descriptor that onServicesDiscovered writes with ENABLE_NOTIFICATION_VALUE to switch the
     * notify characteristic on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * How long sendCmd waits for any notification before the timeout broadcast; there is one
     * shared timer, so each new command restarts it.
     */
    private static final long REPLY_TIMEOUT_MS = 10_000;

    /**
     * Set in onCreate and cleared in onDestroy; sendCmd only logs and returns while it is null.
     */
    private static BLEService instance;
    private static BluetoothDevice mBluetoothDevice;
    private static BluetoothGatt mBluetoothGatt;
    private static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set true by onReady and false by close, besides direct calls to setGetToken.
     */
    private static boolean getToken = false;
    /**
     * Last state passed to setState; 0 before any connect in this process.
     */
    private static int connectState = 0;
    /**
     * Title of the foreground notification; while it is empty, onStartCommand does not go
     * foreground.
     */
    private static String extraNewTitle = "";
    /**
     * Hex text of the frame sendCmd last wrote, put into the timeout broadcast as CMD_ERROR.
     */
    private static String lastCmd = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper REPLY_TIMEOUT_MS after the latest sendCmd, unless a notification
     * removed it first.
     */
    private final Runnable replyTimeout = () -> {
        Intent intent = new Intent("com.nokelock.y.ble_data_time_out");
        intent.putExtra("CMD_ERROR", lastCmd);
        broadcast(intent);
    };

    public static boolean isGetToken() {
        return getToken;
    }

    public static void setGetToken(boolean isGet) {
        getToken = isGet;
    }

    public static int getConnectState() {
        return connectState;
    }

    public static BluetoothDevice getmBluetoothDevice() {
        return mBluetoothDevice;
    }

    public static String getExtraNewTitle() {
        return extraNewTitle;
    }

    public static void setExtraNewTitleWithPackgeName(String packageName) {
        extraNewTitle = packageName == null ? "" : packageName;
    }

    /**
     * 发送指令: writes one frame to the ring; a reply is expected within REPLY_TIMEOUT_MS.
     */
    public static void sendCmd(byte[] values) {
        // The statics are read into locals once, so the null checks and the write below use the
        // same objects.
        BLEService service = instance;
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (service == null || gatt == null || characteristic == null) {
            Logger.show(TAG, "sendCmd without connection");
            return;
        }
        lastCmd = CMDUtils.toHexString(values);
        // Removing before posting keeps a single pending timeout. Only the newest command's
        // deadline counts: two frames sent 3 s apart time out 10 s after the second.
        service.handler.removeCallbacks(service.replyTimeout);
        service.handler.postDelayed(service.replyTimeout, REPLY_TIMEOUT_MS);
        characteristic.setValue(values);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes foreground only from Android O and only with a non-empty title. The channel is
        // created again on every start command.
        if (!extraNewTitle.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, TAG).setContentTitle(extraNewTitle)
                    .setSmallIcon(getApplicationInfo().icon).build());
        }
        BluetoothDevice device = intent == null ? null : intent.getParcelableExtra("CONNECT_DEVICE");
        if (device != null) {
            // Any earlier link is torn down first, so a second connect replaces the first link
            // rather than adding one.
            close();
            mBluetoothDevice = device;
            BLEUtils.setConnecting(true);
            setState(1);
            // autoConnect is false, so this is a direct LE connection attempt; the callback
            // reports its outcome.
            mBluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        handler.removeCallbacksAndMessages(null);
        // A link that was connecting or ready (states 1–7) is reported as disconnected. States 0
        // and 8–10 are left as they are.
        if (connectState > 0 && connectState < 8) {
            setState(9);
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * mBluetoothGatt is nulled before disconnect, so callbacks from the old link fail the identity
     * check in onConnectionStateChange.
     */
    private static void close() {
        getToken = false;
        BLEUtils.setConnected(false);
        writeCharacteristic = null;
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Stores the state and broadcasts it locally under the state-change action; listeners get
     * every step, repeats included.
     */
    private void setState(int state) {
        connectState = state;
        Intent intent = new Intent("com.nokelock.y.ble_connect_state_change");
        intent.putExtra("com.nokelock.y.ble_connect_state", state);
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shared failure path: releases the link and clears the connecting flag before the failure
     * state is broadcast.
     */
    private void fail(int state) {
        close();
        BLEUtils.setConnecting(false);
        setState(state);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mBluetoothGatt) {
                return; // a link this service has already let go of
            }
            // status is checked before newState, so any non-success status becomes state 8 even
            // when newState reports connected.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(8);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // State 2 marks the link as up; service discovery follows and continues in
                // onServicesDiscovered.
                setState(2);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                fail(9);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The ring's command service is the one that has both a writable and a notifying characteristic.
            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic write = null;
                BluetoothGattCharacteristic notify = null;
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    // Within one service, the first characteristic with either write property and
                    // the first with notify are taken; one characteristic may fill both roles.
                    if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
                // Services are tried in the order the stack lists them; the first with both kinds
                // wins, and later services are not examined.
                if (write != null && notify != null) {
                    writeCharacteristic = write;
                    setState(3);
                    gatt.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                    // Without the descriptor there is nothing to write, so the link is ready at
                    // once; otherwise onDescriptorWrite finishes it.
                    if (descriptor == null) {
                        onReady(gatt);
                    } else {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                    return;
                }
            }
            // No service had both kinds of characteristic: the link is closed and state 10 is
            // reported.
            fail(10);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The notification descriptor is the only one this service writes, so its completion
            // marks the link ready.
            onReady(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Older stacks call this two-argument form; it forwards the characteristic's current
            // value, so both forms broadcast the same way.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Any notification counts as the reply and cancels the pending timeout, whichever
            // command it answers.
            handler.removeCallbacks(replyTimeout);
            Intent intent = new Intent("com.nokelock.y.ble_data");
            intent.putExtra("com.nokelock.y.ble_data_byte", value);
            broadcast(intent);
        }
    };

    private void onReady(BluetoothGatt gatt) {
        // Token, connected flag and MAC are set before state 7 is broadcast, so listeners reacting
        // to 7 already see them.
        getToken = true;
        BLEUtils.setConnecting(false);
        BLEUtils.setConnected(true);
        BLEUtils.setMac(gatt.getDevice().getAddress());
        setState(7);
    }
}
