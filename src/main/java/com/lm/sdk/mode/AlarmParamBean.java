/*
 * Serializable holder for the alarm parameters returned through IAlarmParamListenerLite, with one
 * byte-typed getter and setter per field and no range checks.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

public class AlarmParamBean implements Serializable {
    /**
     * All five fields are signed bytes that default to 0: a value of 200 stored as (byte) 200
     * reads back as -56, so callers that need 0 to 255 must mask it with & 0xFF.
     */
    private byte alarmEnable;
    private byte heartRateThreshold;
    private byte runDelayMinutes;
    private byte stressThreshold;
    private byte walkDelayMinutes;

    public byte getAlarmEnable() {
        return alarmEnable;
    }

    public byte getHeartRateThreshold() {
        return heartRateThreshold;
    }

    public byte getRunDelayMinutes() {
        return runDelayMinutes;
    }

    public byte getStressThreshold() {
        return stressThreshold;
    }

    public byte getWalkDelayMinutes() {
        return walkDelayMinutes;
    }

    public void setAlarmEnable(byte alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public void setHeartRateThreshold(byte heartRateThreshold) {
        this.heartRateThreshold = heartRateThreshold;
    }

    public void setRunDelayMinutes(byte runDelayMinutes) {
        this.runDelayMinutes = runDelayMinutes;
    }

    public void setStressThreshold(byte stressThreshold) {
        this.stressThreshold = stressThreshold;
    }

    public void setWalkDelayMinutes(byte walkDelayMinutes) {
        this.walkDelayMinutes = walkDelayMinutes;
    }
}
