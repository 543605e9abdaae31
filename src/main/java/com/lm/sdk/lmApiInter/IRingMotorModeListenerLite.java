/*
 * Single callback that passes orientation and duration as ints, like the LED listener.
 */
package com.lm.sdk.lmApiInter;

public interface IRingMotorModeListenerLite {
    void onRingMotorModeResult(int orientation, int duration);
}
