/*
 * Single callback that passes the status read by getDndModeResult as a boolean.
 */
package com.lm.sdk.lmApiInter;

public interface IDndModeListenerLite {
    void getDndModeResult(boolean status);
}
