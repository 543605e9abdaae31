package app.ble;

import app.ble.model.BleDevice;
import app.ble.model.CharacteristicData;
import app.ble.model.LogRecord;

/**
 * Receives device state, progress, failures and log output. targetIndex is the index of the device
 * being upgraded (OtaManager.currentIndex), percent its progress; onFailed gets the state the
 * device failed in.
 */
public interface BleCallback {
    public abstract void onCharacteristicRead(int code, byte[] bytes, CharacteristicData characteristicData);
    public abstract void onComplete(int targetIndex, BleDevice device);
    public abstract void onDeviceStateChange(int state);
    public abstract void onFailed(int state);
    public abstract void onLogOutput(LogRecord log);
    public abstract void onProgress(int targetIndex, int percent);
}
