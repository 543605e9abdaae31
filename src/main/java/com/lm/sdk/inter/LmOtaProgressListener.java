/*
 * Follows an OTA upgrade through percent progress, completion, error text, a description and an
 * already-latest signal.
 */
package com.lm.sdk.inter;

public interface LmOtaProgressListener {
    void onProgress( int percent);  // 进度

    void onComplete();

    void error(String message);

    void upgradeDescribe(String describe);

    void isLatestVersion();

}
