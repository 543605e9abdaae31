/*
 * Single callback carrying the boolean result of a file download control request.
 */
package com.lm.sdk.inter;

public interface IFileDownloadControlListener {
    void onFileDownloadControlResult(boolean flag);

}
