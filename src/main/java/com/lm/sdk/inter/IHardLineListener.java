/*
 * Receives records of two longs with a timestamp, time string and type byte, and clear results.
 */
package com.lm.sdk.inter;

public interface IHardLineListener {
    void getResult(long firstValue, long secondValue, long timestamp, String time, byte type);
    void clear(boolean success);
}
