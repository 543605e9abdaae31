/*
 * Matches scan results against OtaManager.devices to find devices that have switched to OTA mode
 * and now advertise under a shifted address. A match stores the new BluetoothDevice and address
 * and counts the device as found. Once the found count equals the device count minus skipped
 * devices, scanning stops and OTA starts.
 */
package app.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;

import app.ble.model.BleDevice;
import app.log.LogFormat;

public final class OtaScanCallback extends ScanCallback {
    @Override
    public final void onScanResult(int callbackType, ScanResult scanResult) {
        String name = scanResult.getScanRecord().getDeviceName();
        // Unnamed advertisements are dropped here and also skip the completion check below.
        if (name == null || name.isEmpty()) return;
        ArrayList list = OtaManager.devices;
        if (list == null) return;
        int size = list.size();
        int executed = 0;
        while (true) {
            if (executed >= size) {
                break;
            }
            BleDevice bleDevice = (BleDevice) list.get(executed++);
            String address = bleDevice.address;
            String scanAddress = scanResult.getDevice().getAddress();
            // in OTA mode the device advertises with the last address byte incremented by one
            String addressPrefix = address.substring(0, 15);
            int nextLastByte = Integer.valueOf(address.substring(15), 16).intValue() + 1;
            if (addressPrefix.concat(String.format("%02X", Integer.valueOf(nextLastByte & 255))).equals(scanAddress) && bleDevice.state == OtaManager.STATE_OTA_MODE) {
                bleDevice.device = scanResult.getDevice();
                bleDevice.address = scanResult.getDevice().getAddress();
                if (LogFormat.ordinal(bleDevice.state) < 25) {
                    bleDevice.state = OtaManager.STATE_OTA_FOUND;
                    OtaManager.foundCount++;
                    OtaManager.log(3, "扫描到并更新了设备地址：" + bleDevice.address + "，Num：" + OtaManager.foundCount);
                }
                break;
            }
        }
        // Checked on each named result, matched or not; foundCount is reset so this does not fire
        // again until devices are counted anew.
        if (OtaManager.foundCount == OtaManager.devices.size() - OtaManager.skipCount) {
            OtaManager.log(3, "完成切换OTA模式: 开始OTA");
            OtaManager.foundCount = 0;
            if (OtaManager.scanning) {
                OtaManager.scanning = false;
                OtaManager.scanner.stopScan(OtaManager.scanCallback);
            }
            OtaManager.startOta();
        }
    }
}
