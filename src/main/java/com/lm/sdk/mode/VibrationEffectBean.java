/*
 * Holds five settings named for a vibration effect: an effect index, an intensity, a loop count
 * and two delays. It has plain accessors and no validation.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

public class VibrationEffectBean implements Serializable {
    /**
     * The byte fields are signed, so they hold -128 to 127. A count such as 200 set through a
     * (byte) cast reads back as -56.
     */
    private byte effectIndex;
    private byte intensity;
    private byte loopCount;
    /**
     * The two delays are stored as int with no unit or range check.
     */
    private int pauseDelay;
    private int vibrationDelay;

    public byte getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(byte effectIndex) {
        this.effectIndex = effectIndex;
    }

    public byte getIntensity() {
        return intensity;
    }

    public void setIntensity(byte intensity) {
        this.intensity = intensity;
    }

    public byte getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(byte loopCount) {
        this.loopCount = loopCount;
    }

    public int getPauseDelay() {
        return pauseDelay;
    }

    public void setPauseDelay(int pauseDelay) {
        this.pauseDelay = pauseDelay;
    }

    public int getVibrationDelay() {
        return vibrationDelay;
    }

    public void setVibrationDelay(int vibrationDelay) {
        this.vibrationDelay = vibrationDelay;
    }
}
