/*
 * Receives sleep overview and staging as GoMoreSleep, a no-data signal, and upload completion.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.GoMoreSleep;

public interface IGoMoreListener {
    void overviewOfSleep(GoMoreSleep sleep);
    void sleepStaging(GoMoreSleep sleep);
    void noSleepData();
    void dataUploadFinish();
}
