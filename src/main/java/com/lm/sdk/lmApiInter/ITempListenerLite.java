/*
 * Callbacks for in-progress time, the final int temperature and an int error code.
 */
package com.lm.sdk.lmApiInter;

public interface ITempListenerLite {
    void testing(int time);
    void resultData(int temp);
    void error(int code);
}
