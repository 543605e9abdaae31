/*
 * Callback set for recording, timed recording, audio pushes and recording-duration settings, each
 * reporting a flag or values.
 */
package com.lm.sdk.lmApiInter;

public interface IAudioListenerLite {
    void recordingResult(boolean res);
    void timedRecordingResult(boolean res);
    void getTimedRecordingResult(int startHour, int startMinute, int period);
    void pushAudioInformationResult(boolean res);
    /**
     * Reports one chunk of data together with its pack count, pack number and length.
     */
    void controlAudioResult(byte[] data, int packNum, int packNo, int length);
    void controlAudioRawDataResult(int lenght, byte[] rawValue);
    void getControlAudioAdpcmResult(boolean result);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    void getOfflineRecordingStatus(int status);
    void setSingleRecordingDurationResult(boolean result);
    void getSingleRecordingDurationResult(int result);
}
