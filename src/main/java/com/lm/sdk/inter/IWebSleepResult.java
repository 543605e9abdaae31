/*
 * Receives one Sleep2thBean, or a batch as a list of SleepBatchBean, or a string error code.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBatchBean;

import java.util.List;

public interface IWebSleepResult {
    void sleepDataSuccess(Sleep2thBean sleep2thBean);
    void sleepDataBatchSuccess(List<SleepBatchBean> sleepDataList);
    void error(String errorCode);
}
