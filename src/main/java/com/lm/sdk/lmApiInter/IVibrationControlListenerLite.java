/*
 * Reports flags for stopping vibration and for immediate vibration.
 */
package com.lm.sdk.lmApiInter;

public interface IVibrationControlListenerLite {
    void onStopVibrationResult(boolean status);
    void onImmediateVibrationResult(boolean status);
}
