/*
 * Single callback that carries the breath-light result as a plain int.
 */
package com.lm.sdk.lmApiInter;

public interface IBreathLightListenerLite {
    void breathLight(int result);
}
