/*
 * Reports the target-set result, or the target read back.
 */
package com.lm.sdk.lmApiInter;

public interface ILinearMotorTargetListenerLite {
    void setTargetResult(boolean status);
    void getTargetResult(int target);
}
