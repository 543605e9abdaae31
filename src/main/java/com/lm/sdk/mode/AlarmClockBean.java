/*
 * Serializable holder for one alarm's settings: on/off, repetition, time, vibration and lighting
 * effects, and weekdays. Each field has a plain getter and setter with no checks.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

public class AlarmClockBean implements Serializable {
    public Integer getLightingEffect() {
        return lightingEffect;
    }

    public byte getOnOrOff() {
        return onOrOff;
    }

    public byte getRepetitiveType() {
        return repetitiveType;
    }

    public long getTime() {
        return time;
    }

    public byte getVibrationEffect() {
        return vibrationEffect;
    }

    public int[] getWeekday() {
        return weekday;
    }

    public void setLightingEffect(Integer lightingEffect) {
        this.lightingEffect = lightingEffect;
    }

    public void setOnOrOff(byte onOrOff) {
        this.onOrOff = onOrOff;
    }

    public void setRepetitiveType(byte repetitiveType) {
        this.repetitiveType = repetitiveType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVibrationEffect(byte vibrationEffect) {
        this.vibrationEffect = vibrationEffect;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getWeekday.
     */
    public void setWeekday(int[] weekday) {
        this.weekday = weekday;
    }

    /**
     * Boxed Integer, so it stays null until set; unboxing a null from getLightingEffect into an
     * int throws NullPointerException.
     */
    private Integer lightingEffect;
    private byte onOrOff;
    private byte repetitiveType;
    private long time;
    private byte vibrationEffect;
    private int[] weekday;
}
