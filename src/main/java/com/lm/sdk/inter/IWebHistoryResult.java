/*
 * Reports history update completion, or a service error message string.
 */
package com.lm.sdk.inter;

public interface IWebHistoryResult {
    void serviceError(String msg);
    void updateHistoryFinish();
}
