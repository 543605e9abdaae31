/*
 * Reports success flags for the immediate-vibration and stop-vibration configuration calls.
 */
package com.lm.sdk.lmApiInter;

public interface IConfigVibrationControlListenerLite {
    void onConfigImmediateVibrationResult(boolean success);
    void onConfigStopVibrationResult(boolean success);
}
