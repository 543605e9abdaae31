/*
 * Receives file entries with total, index, size and name, text or audio content, and a finish
 * signal.
 */
package com.lm.sdk.inter;

public interface IFileListListener {
    void file(int total, int index, int fileSize, String fileName, byte[] nameBytes);
    void fileContent(String content);
    void AudioFileContent(byte[] audio);
    void getFileContentFinish();
}
