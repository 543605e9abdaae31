/*
 * Receives byte progress, indexed waveform chunks, a byte error code, and the result as a
 * GreenAndIrBean.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.GreenAndIrBean;

public interface IBloodPressureListener {
    void progress(byte progress);
    void error(byte code);
    void bpResultData(GreenAndIrBean bean);
    void waveformData(byte index, byte count, String waveData);
}
