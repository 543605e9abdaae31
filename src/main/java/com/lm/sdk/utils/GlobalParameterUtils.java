package com.lm.sdk.utils;

import android.bluetooth.BluetoothDevice;

/**
 * 全局参数：最近一次连接的设备
 */
public class GlobalParameterUtils {

    private static GlobalParameterUtils instance;
    private BluetoothDevice device;

    private GlobalParameterUtils() {
    }

    public static GlobalParameterUtils getInstance() {
        if (instance == null) {
            synchronized (GlobalParameterUtils.class) {
                if (instance == null) {
                    instance = new GlobalParameterUtils();
                }
            }
        }
        return instance;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
