/*
 * Reports whether setting the record mode worked, and returns the current mode.
 */
package com.lm.sdk.inter;

public interface IRecordModeListener {
    void onSetRecordModeResult(boolean flag);
    void onGetRecordModeResult(int recordMode);

}
