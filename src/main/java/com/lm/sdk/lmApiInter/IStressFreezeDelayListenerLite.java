/*
 * Both the set and get callbacks report an int delay, not a flag.
 */
package com.lm.sdk.lmApiInter;

public interface IStressFreezeDelayListenerLite {
    void onSetFreezeDelayResult(int delay);
    void onGetFreezeDelayResult(int delay);
}
