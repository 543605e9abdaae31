/*
 * Receives heart rate, variability, stress and temperature results, waveform and RRI chunks, int
 * progress, and stop, success or error signals.
 */
package com.lm.sdk.inter;

public interface IHeartListener {
    void stop();
    void error(int code);
    void resultData(int heartRate, int heartRateVariability, int stress, int temperature);
    void waveformData(byte status, byte count, String waveData);
    void rriData(byte status, byte count, String rriData);
    void progress(int progress);
    void success();
    void resultDataSHOUSHI(int result1, int result2);
}
