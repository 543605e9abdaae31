/*
 * Static helper that starts, stops and reconnects the BLEService that holds the Bluetooth link,
 * and wraps basic adapter calls such as LE scanning and bond removal. The connecting, connected,
 * ECG-support and upgrade flags are plain static fields shared across callers through getters and
 * setters. Token and notification-title state live in BLEService and are only passed through.
 * connectLockByBLE stores the device in GlobalParameterUtils before any check, so
 * reconnectionLockByBLE can later reuse it.
 */
package com.lm.sdk.utils;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lm.sdk.BLEService;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * 蓝牙的一些工具类,提供一些基本方法
 **/
public class BLEUtils {
    public static final int RECONNECT_CODE = 9978;
    /**
     * Set from outside through setConnected, and also cleared whenever setGetToken(false) is
     * called.
     */
    private static boolean connected = false;
    private static boolean connecting = false;
    public static String mac;
    private static boolean supportElectrocardiogram = false;
    private static boolean upgrade = false;
    public static String contentTitle = "";
    public static boolean isHIDDevice = false;//hid默认不开启，需要开启可手动设置isHIDDevice:true
    public static PendingIntent pendingIntent = null;

    public static boolean isGetToken() {
        return BLEService.isGetToken();
    }

    /**
     * Losing the token also marks the link as not connected. Setting it to true leaves connected
     * unchanged.
     */
    public static void setGetToken(boolean isGet) {
        Logger.show("TAG","setGetToken="+isGet);
        BLEService.setGetToken(isGet);
        if (!isGet){
            connected = false;
        }
    }

    public static int getConnectStatus(){
        return BLEService.getConnectState();
    }

    /**
     * 根据BluetoothDevice连接锁
     */
    public static void connectLockByBLE(Context context, BluetoothDevice device) {
        // Reset on each connect attempt, so support must be set again for the new device.
        supportElectrocardiogram = false;
        // Stored before the checks below, so even a device that is not connected yet becomes the
        // target of reconnectionLockByBLE.
        GlobalParameterUtils.getInstance().setDevice(device);

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // When Bluetooth is off, this only asks the adapter to turn on and returns without
            // starting the service. The caller must call again once the adapter is on.
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
                return;
            }
        } else {
            return;
        }

        if (device == null) {
            return;
        }
        Intent intent = new Intent(context, BLEService.class);
        // Both extras go to BLEService on the start intent. The HID mode is read from the static
        // flag at call time.
        intent.putExtra("CONNECT_DEVICE", device);
        intent.putExtra("BLUETOOTH_HID_MODE",isHIDDevice);

        // With a null context the device is still stored, but no service is started.
        if(context != null){
            // From Android 12 on, a non-empty contentTitle sends the start through startForegroundService instead
            // of startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ){
                if (!StringUtils.isEmpty(contentTitle)) {
                    ContextCompat.startForegroundService(context,intent);
                } else {
                    context.startService(intent);
                }
            } else {
                context.startService(intent);
            }
            return;
        }
    }

    /**
     * 停止蓝牙服务
     */
    public static void disconnectBLE(Context context) {
        // Stops the service, then clears the ECG flag. The connected and connecting flags are left
        // as they are.
        Intent intent = new Intent(context, BLEService.class);
        context.stopService(intent);
        supportElectrocardiogram = false;
    }

    /**
     * 重连门锁
     */
    public static void reconnectionLockByBLE(Context context) {
        // Reuses the device stored by the last connect call. If that device is null,
        // connectLockByBLE returns before starting the service.
        connectLockByBLE(context, GlobalParameterUtils.getInstance().getDevice());
    }

    public static void removeBond(BluetoothDevice btDevice) {
        if (btDevice == null) {
            return;
        }
        try {
            // removeBond is looked up by reflection at runtime. Any failure is logged and then
            // rethrown unchecked, so callers see a RuntimeException.
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
            Logger.show("解绑","===removeBond===  " + returnValue);
        } catch (Exception e) {
            Logger.show("解绑","===removeBond=== Exception ");
            throw new RuntimeException(e);
        }
    }

    /**
     * 准备扫描设备
     */
    public static void startLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        if (context == null) {
            return;
        }
        BluetoothManager mBluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter from BluetoothManager is used without a null check.
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        mBluetoothAdapter.startLeScan(callback);
    }

    /**
     * 停止扫描设备
     */
    public static void stopLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        // Unlike startLeScan, a null callback is skipped here as well.
        if (callback == null || context == null) {
            return;
        }
        BluetoothManager mBluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        mBluetoothAdapter.stopLeScan(callback);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public static void setConnected(boolean connected) {
        BLEUtils.connected = connected;
    }

    public static void setConnecting(boolean connecting) {
        BLEUtils.connecting = connecting;
    }

    public static void setMac(String mac) {
        BLEUtils.mac = mac;
    }

    public static boolean isSupportElectrocardiogram() {
        return supportElectrocardiogram;
    }

    public static void setSupportElectrocardiogram(boolean supportElectrocardiogram) {
        BLEUtils.supportElectrocardiogram = supportElectrocardiogram;
    }

    public static boolean isUpgrade() {
        return upgrade;
    }

    public static void setUpgrade(boolean upgrade) {
        BLEUtils.upgrade = upgrade;
    }

    /**
     * The title is held by BLEService. setAppPackageNameForServiceTitle sets it from a package
     * name.
     */
    public static String getExtraNewTitle(){
        return BLEService.getExtraNewTitle();
    }

    /**
     * 根据入参包名设置 FOREGROUND_SERVICE 的title
     */
    public static void setAppPackageNameForServiceTitle(String packageName){
        BLEService.setExtraNewTitleWithPackgeName(packageName);
    }
}
