/*
 * Delivers exception log entries by id, index and timestamp, plus the deletion outcome.
 */
package com.lm.sdk.inter;

public interface IExceptionLogListener {
    void onGetExceptionLogResult(int id, int index, long timestamp, String log);
    void onDeleteExceptionLogResult(boolean isSuccess);
}
