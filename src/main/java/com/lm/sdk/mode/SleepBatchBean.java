/*
 * Groups one batch of sleep figures: a start and end time, a time value, five counters and a day
 * label. All of them are plain fields with direct accessors. Nothing is derived or checked, so the
 * longs read 0 and dayString reads null until they are set.
 */
package com.lm.sdk.mode;

public class SleepBatchBean {
    /**
     * endTime and startTime have package access, unlike the private fields below. Classes in
     * com.lm.sdk.mode can therefore change them without going through the setters.
     */
    long endTime, startTime;
    private long time;
    private long dayCount, ksCount, qxCount, highCount, lowCount;
    private String dayString;

    public long getDayCount() {
        return dayCount;
    }

    public String getDayString() {
        return dayString;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getHighCount() {
        return highCount;
    }

    public long getKsCount() {
        return ksCount;
    }

    public long getLowCount() {
        return lowCount;
    }

    public long getQxCount() {
        return qxCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public void setDayCount(long dayCount) {
        this.dayCount = dayCount;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHighCount(long highCount) {
        this.highCount = highCount;
    }

    public void setKsCount(long ksCount) {
        this.ksCount = ksCount;
    }

    public void setLowCount(long lowCount) {
        this.lowCount = lowCount;
    }

    public void setQxCount(long qxCount) {
        this.qxCount = qxCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
