/*
 * Receives four result ints, blood pressure status and value bytes, waveform chunks, and stop or
 * error signals.
 */
package com.lm.sdk.inter;

public interface IPWTTListener {
    void stop();
    void error(int code);
    void resultData(int result1, int result2, int result3, int result4);
    void bloodPressure(byte status, byte value);
    void waveformData(byte status, byte count, String waveData);
}
