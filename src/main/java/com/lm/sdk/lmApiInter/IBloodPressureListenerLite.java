/*
 * Callbacks for a measurement run: progress, waveform chunks, coded errors with a message, the
 * GreenAndIrBean result and a stop notice.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GreenAndIrBean;

public interface IBloodPressureListenerLite {
    void progress(int progress);
    void waveformData(int ps, int groupCount, String data);
    void error(int code, String message);
    void bpResultData(GreenAndIrBean bean);
    void stopBloodPressure();
}
