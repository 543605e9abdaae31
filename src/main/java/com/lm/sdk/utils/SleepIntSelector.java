/*
 * Supplies five shared ToIntFunction instances, each reading one integer field of a GoMoreSleep
 * for stream or comparator use; the kind code set at construction chooses the getter in
 * applyAsInt.
 */
package com.lm.sdk.utils;

import com.lm.sdk.mode.GoMoreSleep;

import java.util.function.ToIntFunction;

public final class SleepIntSelector implements ToIntFunction {

    final int kind;

    private SleepIntSelector(int kind) {
        this.kind = kind;
    }

    public static final ToIntFunction WAKE_TIMES = new SleepIntSelector(0);
    public static final ToIntFunction SRI = new SleepIntSelector(1);
    public static final ToIntFunction SCORE = new SleepIntSelector(2);
    public static final ToIntFunction LATENCY = new SleepIntSelector(3);
    public static final ToIntFunction EFFICIENCY = new SleepIntSelector(4);

    @Override
    public int applyAsInt(Object o) {
        // Non-GoMoreSleep input throws ClassCastException.
        GoMoreSleep sleep = (GoMoreSleep) o;
        switch (this.kind) {
            case 0:
                return sleep.getWakeTimes();
            case 1:
                return sleep.getSri();
            case 2:
                return sleep.getScore();
            case 3:
                return sleep.getLatency();
            // Kind 4 lands here; the private constructor means only codes 0 to 4 exist.
            default:
                return sleep.getEfficiency();
        }
    }

}
