/*
 * Callbacks for an int result, a text result, progress and a stop notice.
 */
package com.lm.sdk.lmApiInter;

public interface IRealTimePPGBpListenerLite {
    void bpResult(int result);
    void resultData(String result);
    void progress(int progress);
    void stopRealTimeBP();
}
