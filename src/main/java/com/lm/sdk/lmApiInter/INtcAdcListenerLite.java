/*
 * Single callback that passes an int array with a separate cout value.
 */
package com.lm.sdk.lmApiInter;

public interface INtcAdcListenerLite {
    void onNtcAdcResult(int cout,int[] data);
}
