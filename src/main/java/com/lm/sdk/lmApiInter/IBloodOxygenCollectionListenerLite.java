/*
 * Reports the set result, or the start and end times read back.
 */
package com.lm.sdk.lmApiInter;

public interface IBloodOxygenCollectionListenerLite {
    void setBloodOxygenCollectionResult(boolean result);
    void getBloodOxygenCollectionResult(int startTime, int endTime);
}
