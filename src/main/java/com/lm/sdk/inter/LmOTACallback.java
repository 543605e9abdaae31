/*
 * Reports OTA device state as an int, per-target percent progress, and completion.
 */
package com.lm.sdk.inter;

public interface LmOTACallback {
    void onDeviceStateChange(int deviceState);
    void onComplete();
    void onProgress(int targetIndex, int percent);
}
