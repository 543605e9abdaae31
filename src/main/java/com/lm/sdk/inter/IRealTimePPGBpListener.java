/*
 * Receives byte progress, a byte blood pressure result, and result data as a string.
 */
package com.lm.sdk.inter;

public interface IRealTimePPGBpListener {
    void progress(byte progress);
    void bpResult(byte result);
    void resultData(String result);
}
