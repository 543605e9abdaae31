/*
 * Reports a set result, or the state with start and end times as longs.
 */
package com.lm.sdk.lmApiInter;

public interface ICloseRecordingPeriodListenerLite {
    void onSetCloseRecordingPeriodResult(boolean state);
    void onGetCloseRecordingPeriodResult(int state, long startTime, long endTime);
}
