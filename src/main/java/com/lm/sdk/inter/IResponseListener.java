/*
 * Gathers connection state, timeout and per-command reply callbacks in one interface, so an
 * implementer must supply every method even when it handles only a few; most replies pass a raw
 * result byte or byte array for the implementer to decode, while a few pass strings or ints.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.SystemControlBean;

public interface IResponseListener {
    void timeOut();
    /**
     * The connecting, succeeded and failed callbacks all take the same int state, so one handler
     * can branch on it.
     */
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    /**
     * The hex string arrives undecoded, leaving parsing to the implementer.
     */
    void saveData(String hex);
    void stopRealTimeBP(byte isSuccess);
    void stopBloodPressure(byte isSuccess);
    void SET_HID(byte result);
    void GET_HID(byte p1, byte p2, byte p3);
    void GET_HID_CODE(byte[] hidCode);
    void breathLight(byte result);
    /**
     * appBind, appConnect, appRefresh and SystemControl all receive a SystemControlBean, so shared
     * handling can live in one helper.
     */
    void appBind(SystemControlBean systemControlBean);
    void appConnect(SystemControlBean systemControlBean);
    void appRefresh(SystemControlBean systemControlBean);
    void GET_ECG(byte[] data);
    void GET_CONTROL_AUDIO_ADPCM(byte result);
    void SET_AUDIO_ADPCM_AUDIO(byte result);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    /**
     * Each audio chunk comes with an int index, which lets the implementer order or count the
     * chunks.
     */
    void CONTROL_AUDIO(int index, byte[] audio);
    void syncTime(byte type, byte[] timeBytes);
    void VERSION(byte type, String version);
    /**
     * battery_push and battery share the same type-and-value signature, so one handler can serve
     * both.
     */
    void battery_push(byte type, byte value);
    void battery(byte type, byte value);
    void stopQ2(byte isSuccess);
    void clearStepCount(byte isSuccess);
    void stepCount(byte[] stepBytes);
    void cleanHistory(byte isSuccess);
    void reset(byte[] data);
    void setBlueToolName(byte result);
    void readBlueToolName(byte length, String name);
    void getSerialNum(byte[] serial);
    void setSerialNum(byte result);
    void SystemControl(SystemControlBean systemControlBean);
    void setUserInfo(byte result);
    void getUserInfo(byte version, byte version2, int height, int weight);
    void getCollection(byte[] collection);
    void setCollection(byte result);
    void motionCalibration(byte result);
    void BPwaveformData(byte index, byte count, String waveData);
    void onSport(int type, byte[] data);
}
