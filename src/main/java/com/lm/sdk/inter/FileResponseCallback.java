/*
 * Callback contract for device file operations: raw byte[] payloads for file info, lists, data
 * chunks, download status and pushed names, plus typed events for state, deletion, storage usage
 * and breakpoint resume with its percent progress.
 */
package com.lm.sdk.inter;

public interface FileResponseCallback {
    void onFileInfoReceived(byte[] data);
    void onFileListReceived(byte[] data);
    void onFileDataReceived(byte[] data);
    void onDownloadStatusReceived(byte[] data);
    void onDownloadAllFileProgress(byte[] data);
    void oneFileDownloadSuccess();
    void onFilePushFileData(byte[] data);
    void onFileDownloadEndReceived(byte[] data);
    void onFilePushFileName(byte[] data);
    void onFileState(int state);
    void onFileDelete(boolean delete, int fileId);
    void localMemoryFull(int totalMemory, int usedMemory, int remainMemory);
    void onFileResumeBreakpoint(int fileId, long startpoint, long fileSize);
    void onFileResumeBreakpointProgress(int percent);
}
