/*
 * Returns the user's last history time as a long, or a string error code.
 */
package com.lm.sdk.inter;

public interface IWebLastTimeResult {
    void userLastHistoryTime(long timestamp);
    void error(String errorCode);
}
