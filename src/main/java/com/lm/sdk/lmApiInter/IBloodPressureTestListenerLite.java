/*
 * Two callbacks, one for an int calibration result and one for typed, counted waveform text.
 */
package com.lm.sdk.lmApiInter;

public interface IBloodPressureTestListenerLite {
    void motionCalibration(int result);
    void BPwaveformData(int type, int count, String data);
}
