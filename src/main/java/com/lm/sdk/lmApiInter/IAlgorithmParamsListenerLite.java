/*
 * Callback pair: a success flag for setting, and four int thresholds for reading.
 */
package com.lm.sdk.lmApiInter;

public interface IAlgorithmParamsListenerLite {
    void onSetAlgorithmParamsResult(boolean success);

    void onGetAlgorithmParamsResult(int threshold1, int threshold2, int threshold3, int threshold4);
}
