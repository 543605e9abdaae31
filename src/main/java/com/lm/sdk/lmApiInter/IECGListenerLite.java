/*
 * Single callback that delivers an int array together with a count.
 */
package com.lm.sdk.lmApiInter;

public interface IECGListenerLite {
    void result(int count, int[] data);
}
