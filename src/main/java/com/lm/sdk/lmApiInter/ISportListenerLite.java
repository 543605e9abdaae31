/*
 * Single callback that delivers type, steps, calories and distance as ints, and duration as a
 * long.
 */
package com.lm.sdk.lmApiInter;

public interface ISportListenerLite {
    void onSport(int type, int steps, int calories, int distance, long sportDuration);
}
