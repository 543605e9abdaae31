/*
 * Single callback that passes orientation and duration as ints.
 */
package com.lm.sdk.lmApiInter;

public interface IRingLedModeListenerLite {
    void onRingLedModeResult(int orientation, int duration);
}
