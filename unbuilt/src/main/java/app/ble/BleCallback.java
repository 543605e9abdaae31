package app.ble;

import app.ble.model.BleDevice;
import app.ble.model.CharacteristicData;
import app.ble.model.LogRecord;

/**
 * Receives device state, progress, failures and log output. currentFile and totalFiles count the
 * files being transferred.
 */
public interface BleCallback {
    public abstract void onCharacteristicRead(int totalFiles, byte[] bytes, CharacteristicData characteristicData);
    public abstract void onComplete(int currentFile, BleDevice device);
    public abstract void onDeviceStateChange(int state);
    public abstract void onFailed(int errorCode);
    public abstract void onLogOutput(LogRecord log);
    public abstract void onProgress(int currentFile, int totalFiles);
}
