/*
 * Receives progress, waveform chunks, high and low pressure with heart rate, and stop, success or
 * int error signals.
 */
package com.lm.sdk.inter;

public interface IBloodPressureAPPListener {
    void stop();
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int highPressure, int lowPressure, int heartRate);
    void waveformData(byte status, byte count, String waveData);
}
