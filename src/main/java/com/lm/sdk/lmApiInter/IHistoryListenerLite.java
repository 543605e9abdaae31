/*
 * Callbacks for numeric progress with each HistoryDataBean, error codes, success, no new data and
 * clearing.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.HistoryDataBean;

public interface IHistoryListenerLite {
    void error(int code);
    void progress(double progress, HistoryDataBean historyDataBean);
    void success();
    void noNewDataAvailable();
    void clearHistory();
}
