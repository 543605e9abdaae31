/*
 * Single callback giving a boolean result after history data is written.
 */
package com.lm.sdk.inter;

public interface IWriteHistoryDataListener {
    void onWriteHistoryDataResult(boolean flag);

}
