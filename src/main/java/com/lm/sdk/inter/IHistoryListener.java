/*
 * Reports progress as a double paired with a HistoryDataBean, plus success, no-new-data and int
 * error codes.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.HistoryDataBean;

public interface IHistoryListener {
    void error(int code);
    void progress(double progress, HistoryDataBean historyDataBean);
    void success();
    void noNewDataAvailable();
}
