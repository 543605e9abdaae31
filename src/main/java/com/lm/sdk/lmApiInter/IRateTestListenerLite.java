/*
 * Single callback that passes an int and a long result together.
 */
package com.lm.sdk.lmApiInter;

public interface IRateTestListenerLite {
    void result(int first, long second);
}
