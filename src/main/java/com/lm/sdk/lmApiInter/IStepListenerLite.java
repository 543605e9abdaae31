/*
 * Two callbacks, one signalling a cleared count and the other passing steps.
 */
package com.lm.sdk.lmApiInter;

public interface IStepListenerLite {
    void clearStepCount();
    void stepCount(int steps);
}
