/*
 * Reports the mode-set result, or the current mode as an int.
 */
package com.lm.sdk.lmApiInter;

public interface IBloodOxygenModeListenerLite {
    void setBloodOxygenModeResult(boolean result);
    void getBloodOxygenModeResult(int mode);
}
