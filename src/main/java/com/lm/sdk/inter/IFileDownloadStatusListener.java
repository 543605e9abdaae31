/*
 * Notifies that a file, given by its id, moved to a new download status code.
 */
package com.lm.sdk.inter;

public interface IFileDownloadStatusListener {
    void onFileDownloadStatusChanged(int fileId,int downloadStatus);

}
