/*
 * Callbacks for connecting, succeeded and failed states, each given an int, plus a timed-out
 * command and a hex string to save.
 */
package com.lm.sdk.lmApiInter;

public interface IResponseListenerLite {
    void timeOut(String cmd);
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    void saveData(String hex);
}
