/*
 * Each setter callback here only acknowledges with a success flag, and each has a matching getter
 * callback that reports the setting's value, covering scheduled startup, automatic and raw PPG
 * collection, acceleration, gyroscope, temperature, and sensor and PPG frequencies.
 */
package com.lm.sdk.inter;

public interface ICollectionListener {
    void setScheduledStartup(boolean success);
    /**
     * The enable value is an int, not a boolean, and the start and end times are longs.
     */
    void getScheduledStartup(int enable, long startTime, long endTime);
    void setOpenPPGAutomaticCollection(boolean success);
    void getPPGAutomaticCollection(boolean isOpen);
    void setOpenPPG(boolean success);
    void getOpenPPG(boolean isOpen);
    void setOpenAcceleration(boolean success);
    void getOpenAcceleration(boolean isOpen);
    void setOpenGyroScope(boolean success);
    void getOpenGyroScope(boolean isOpen);
    void setOpenTemperature(boolean success);
    void getOpenTemperature(boolean isOpen);
    void setSensorFrequency(boolean success);
    void getSensorFrequency(int accFrequency, int gyroFrequency);
    void setPPGFrequency(boolean success);
    void getPPGFrequency(int ppgFrequency);
    void setOpenPPGRAWData(boolean success);
    /**
     * Raw PPG state arrives as an int, as scheduled startup's enable value does, rather than a
     * boolean.
     */
    void getPPGRAWData(int value);
}
