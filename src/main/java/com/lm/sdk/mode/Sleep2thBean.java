/*
 * Carries the result of one sleep analysis: time spans as longs, hour and minute values as ints,
 * several component scores, text results, and lists of HistoryDataBean records. Accessors read and
 * write fields directly and derive nothing. Any consistency between related fields depends
 * entirely on the code that fills the bean. A bean can hold further beans of the same type through
 * shortSleepList, and toString prints only a subset of the fields.
 */
package com.lm.sdk.mode;

import java.util.List;

/**
 * Does not implement Serializable, unlike LightEffectBean, so it cannot go through default Java
 * serialization as it stands.
 */
public class Sleep2thBean {
    /**
     * These fields have no access modifier, so classes in com.lm.sdk.mode can read and write them
     * without the accessors. Renaming one means renaming it at any such direct use as well.
     */
    long startTime, endTime, sleepTime, deepTime, lowTime, ydTime, qxTime, seconds, sjTime;
    int hours, minutes, score, xshours, xsminutes;
    /**
     * The score fields are boxed Double and start as null. A caller that unboxes getSleepScore()
     * or another score getter before the matching setter ran gets a NullPointerException.
     */
    private Double sleepScore;//总得分
    private Double totalSleepTimeScore;//总睡眠时间得分
    private Double remRatioScore,sleepEfficiencyScore, wakeTimeScore, deepRatioScore;
    /**
     * Primitive doubles default to 0.0, so an unset value cannot be told apart from a real zero.
     * This differs from the nullable score fields above.
     */
    double xiaolv, shenshui;//效率
    int wakeupCount;     //清醒次数
    int waso;//清醒时长
    double resultTemperture;//温度波动
    String tips;
    String noSleepResult;
    /**
     * The list setters store the caller's reference without copying. Later changes to that list
     * show through the getter, and a null passed in stays null.
     */
    List<HistoryDataBean> sleepDataBeanList, historyBeanList;
    /**
     * Elements are themselves Sleep2thBean objects, each with its own shortSleepList, so the type
     * allows nesting to any depth.
     */
    List<Sleep2thBean> shortSleepList;
    int voMax;
    /**
     * Set separately from the int fields xshours and xsminutes; nothing in this class keeps the
     * string and int forms in step.
     */
    String xsAllhours, xsAllminutes;
    String sleepLog;
    /**
     * A plain int with default 0; the class assigns no meaning to particular values.
     */
    int sleepDataType;
    public Double getDeepRatioScore() {
        return deepRatioScore;
    }

    public long getDeepTime() {
        return deepTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<HistoryDataBean> getHistoryBeanList() {
        return historyBeanList;
    }

    public int getHours() {
        return hours;
    }

    public long getLowTime() {
        return lowTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getNoSleepResult() {
        return noSleepResult;
    }

    public long getQxTime() {
        return qxTime;
    }

    public Double getRemRatioScore() {
        return remRatioScore;
    }

    public double getResultTemperture() {
        return resultTemperture;
    }

    public int getScore() {
        return score;
    }

    public long getSeconds() {
        return seconds;
    }

    public double getShenshui() {
        return shenshui;
    }

    public List<Sleep2thBean> getShortSleepList() {
        return shortSleepList;
    }

    public long getSjTime() {
        return sjTime;
    }

    public List<HistoryDataBean> getSleepDataBeanList() {
        return sleepDataBeanList;
    }

    public int getSleepDataType() {
        return sleepDataType;
    }

    public Double getSleepEfficiencyScore() {
        return sleepEfficiencyScore;
    }

    public String getSleepLog() {
        return sleepLog;
    }

    public Double getSleepScore() {
        return sleepScore;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTips() {
        return tips;
    }

    public Double getTotalSleepTimeScore() {
        return totalSleepTimeScore;
    }

    public int getVoMax() {
        return voMax;
    }

    public Double getWakeTimeScore() {
        return wakeTimeScore;
    }

    public int getWakeupCount() {
        return wakeupCount;
    }

    public int getWaso() {
        return waso;
    }

    public double getXiaolv() {
        return xiaolv;
    }

    public String getXsAllhours() {
        return xsAllhours;
    }

    public String getXsAllminutes() {
        return xsAllminutes;
    }

    public int getXshours() {
        return xshours;
    }

    public int getXsminutes() {
        return xsminutes;
    }

    public long getYdTime() {
        return ydTime;
    }

    public void setDeepRatioScore(Double deepRatioScore) {
        this.deepRatioScore = deepRatioScore;
    }

    public void setDeepTime(long deepTime) {
        this.deepTime = deepTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHistoryBeanList(List<HistoryDataBean> historyBeanList) {
        this.historyBeanList = historyBeanList;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setLowTime(long lowTime) {
        this.lowTime = lowTime;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setNoSleepResult(String noSleepResult) {
        this.noSleepResult = noSleepResult;
    }

    public void setQxTime(long qxTime) {
        this.qxTime = qxTime;
    }

    public void setRemRatioScore(Double remRatioScore) {
        this.remRatioScore = remRatioScore;
    }

    public void setResultTemperture(double resultTemperture) {
        this.resultTemperture = resultTemperture;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public void setShenshui(double shenshui) {
        this.shenshui = shenshui;
    }

    public void setShortSleepList(List<Sleep2thBean> shortSleepList) {
        this.shortSleepList = shortSleepList;
    }

    public void setSjTime(long sjTime) {
        this.sjTime = sjTime;
    }

    public void setSleepDataBeanList(List<HistoryDataBean> sleepDataBeanList) {
        this.sleepDataBeanList = sleepDataBeanList;
    }

    public void setSleepDataType(int sleepDataType) {
        this.sleepDataType = sleepDataType;
    }

    public void setSleepEfficiencyScore(Double sleepEfficiencyScore) {
        this.sleepEfficiencyScore = sleepEfficiencyScore;
    }

    public void setSleepLog(String sleepLog) {
        this.sleepLog = sleepLog;
    }

    public void setSleepScore(Double sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTotalSleepTimeScore(Double totalSleepTimeScore) {
        this.totalSleepTimeScore = totalSleepTimeScore;
    }

    public void setVoMax(int voMax) {
        this.voMax = voMax;
    }

    public void setWakeTimeScore(Double wakeTimeScore) {
        this.wakeTimeScore = wakeTimeScore;
    }

    public void setWakeupCount(int wakeupCount) {
        this.wakeupCount = wakeupCount;
    }

    public void setWaso(int waso) {
        this.waso = waso;
    }

    public void setXiaolv(double xiaolv) {
        this.xiaolv = xiaolv;
    }

    public void setXsAllhours(String xsAllhours) {
        this.xsAllhours = xsAllhours;
    }

    public void setXsAllminutes(String xsAllminutes) {
        this.xsAllminutes = xsAllminutes;
    }

    public void setXshours(int xshours) {
        this.xshours = xshours;
    }

    public void setXsminutes(int xsminutes) {
        this.xsminutes = xsminutes;
    }

    public void setYdTime(long ydTime) {
        this.ydTime = ydTime;
    }

    /**
     * Prints fifteen fields, beginning with sleepDataBeanList rendered through the list's own
     * toString. The score fields, text fields, wakeupCount, waso, voMax, historyBeanList and
     * shortSleepList are among those left out, so log lines from this method never show them.
     */
    @Override
    public String toString() {
        return "Sleep2thBean{" +
                "sleepDataBeanList=" + sleepDataBeanList +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", sleepTime=" + sleepTime +
                ", deepTime=" + deepTime +
                ", lowTime=" + lowTime +
                ", ydTime=" + ydTime +
                ", qxTime=" + qxTime +
                ", seconds=" + seconds +
                ", hours=" + hours +
                ", minutes=" + minutes +
                ", sjTime=" + sjTime +
                ", xiaolv=" + xiaolv +
                ", shenshui=" + shenshui +
                ", score=" + score +
                '}';
    }
}
