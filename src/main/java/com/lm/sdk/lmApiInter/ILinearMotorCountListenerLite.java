/*
 * Reports the clear result, or the current count.
 */
package com.lm.sdk.lmApiInter;

public interface ILinearMotorCountListenerLite {
    void onClearResult(boolean status);
    void onCountResult(int count);
}
