/*
 * Receives an int testing time, an int temperature result, and a byte error code.
 */
package com.lm.sdk.inter;

public interface ITempListener {
    void testing(int time);
    void resultData(int temp);
    void error(byte code);
}
