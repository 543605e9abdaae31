/*
 * Receives byte progress, three result ints, waveform chunks, and success or error codes.
 */
package com.lm.sdk.inter;

public interface IQ2Listener {
    void progress(byte progress);
    void success();
    void error(int code);
    void resultData(int result1, int result2, int result3);
    void waveformData(byte status, byte count, String waveData);
}
