/*
 * Single callback that reports one int error code to the implementer.
 */
package com.lm.sdk.lmApiInter;

public interface IOneTestListenerLite {
    void oneTestErrorCode(int errorCode);
}
