/*
 * Reports the interval-set result, or the interval read back.
 */
package com.lm.sdk.lmApiInter;

public interface IMinCountIntervalListenerLite {
    void setMinCountIntervalResult(boolean status);
    void getMinCountIntervalResult(int interval);
}
