/*
 * Mutable holder for one day's summary row. It is built either with every value through the
 * eight-argument constructor or empty and then filled through setters, and every getter returns
 * exactly what was last stored.
 */
package com.lm.sdk.mode;

/**
 * Daily summary for one ring: heart-rate and blood-oxygen range and the latest step count of the
 * day. date is the day as text and, together with mac, picks the row.
 */
public class DayLastBean {
    /**
     * Boxed, so it can be null, unlike the int fields, which default to 0.
     */
    private Long id;
    private String date;
    private String mac;
    /**
     * No method keeps highHeartRate at or above lowHeartRate, and the blood-oxygen pair is
     * likewise unchecked, so callers must order them themselves.
     */
    private int highHeartRate;
    private int lowHeartRate;
    private int highBloodOxygen;
    private int lowBloodOxygen;
    private int stepCount;

    /**
     * Parameter order is id, date, mac, high then low heart rate, high then low blood oxygen, then
     * steps; adjacent int arguments swap silently if misordered.
     */
    public DayLastBean(Long id, String date, String mac, int highHeartRate, int lowHeartRate,
            int highBloodOxygen, int lowBloodOxygen, int stepCount) {
        this.id = id;
        this.date = date;
        this.mac = mac;
        this.highHeartRate = highHeartRate;
        this.lowHeartRate = lowHeartRate;
        this.highBloodOxygen = highBloodOxygen;
        this.lowBloodOxygen = lowBloodOxygen;
        this.stepCount = stepCount;
    }

    /**
     * Leaves id, date and mac null and every int field 0.
     */
    public DayLastBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getHighHeartRate() {
        return highHeartRate;
    }

    public void setHighHeartRate(int highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }

    public int getHighBloodOxygen() {
        return highBloodOxygen;
    }

    public void setHighBloodOxygen(int highBloodOxygen) {
        this.highBloodOxygen = highBloodOxygen;
    }

    public int getLowBloodOxygen() {
        return lowBloodOxygen;
    }

    public void setLowBloodOxygen(int lowBloodOxygen) {
        this.lowBloodOxygen = lowBloodOxygen;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
