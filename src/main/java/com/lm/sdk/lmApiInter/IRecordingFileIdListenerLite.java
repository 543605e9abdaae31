/*
 * Single callback that passes a recording file id as a String.
 */
package com.lm.sdk.lmApiInter;

public interface IRecordingFileIdListenerLite {
    void onRecordingFileIdPush(String id);
}
