/*
 * Mutable holder for one sleep-analysis result: time span, durations, stage ratios and minutes,
 * scores, a stage array and pack numbering. Each field has a plain getter and setter with no
 * validation and no link between fields. toString prints every field in declaration order for
 * logging. Unlike the two alarm beans, it does not implement Serializable.
 */
package com.lm.sdk.mode;

import java.util.Arrays;

/**
 * Fields left unset keep Java defaults: 0 for int and long, 0.0 for float, and null for stages and
 * sleepOverviewId.
 */
public class GoMoreSleep {

    public int getDeepNumMinutes() {
        return deepNumMinutes;
    }

    public int getDeepRatio() {
        return deepRatio;
    }

    public float getDeepRatioScore() {
        return deepRatioScore;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public int getEndSleepType() {
        return endSleepType;
    }

    public long getEndTs() {
        return endTs;
    }

    public float getHrvScore() {
        return hrvScore;
    }

    public int getLatency() {
        return latency;
    }

    public int getLightNumMinutes() {
        return lightNumMinutes;
    }

    public int getLightRatio() {
        return lightRatio;
    }

    public float getNightlyRmssd() {
        return nightlyRmssd;
    }

    public int getNumEpochs() {
        return numEpochs;
    }

    public int getPackNo() {
        return packNo;
    }

    public int getPackNum() {
        return packNum;
    }

    public int getRemNumMinutes() {
        return remNumMinutes;
    }

    public int getRemRatio() {
        return remRatio;
    }

    public float getRemRatioScore() {
        return remRatioScore;
    }

    public int getResType() {
        return resType;
    }

    public int getScore() {
        return score;
    }

    public float getSleepEfficiencyScore() {
        return sleepEfficiencyScore;
    }

    /**
     * Returns the boxed id, which is null until set; assigning a null result to an int throws
     * NullPointerException.
     */
    public Integer getSleepOverviewId() {
        return sleepOverviewId;
    }

    public int getSleepPeriod() {
        return sleepPeriod;
    }

    public float getSleepScore() {
        return sleepScore;
    }

    public int getSri() {
        return sri;
    }

    public float getSriScore() {
        return sriScore;
    }

    public int getStageNum() {
        return stageNum;
    }

    /**
     * Returns the stored array itself, not a copy, so callers that edit it change this bean's
     * data.
     */
    public short[] getStages() {
        return stages;
    }

    public long getStartTs() {
        return startTs;
    }

    public int getTotalSleepTime() {
        return totalSleepTime;
    }

    public float getTotalSleepTimeScore() {
        return totalSleepTimeScore;
    }

    public int getType() {
        return type;
    }

    public int getWakeNumMinutes() {
        return wakeNumMinutes;
    }

    public int getWakeRatio() {
        return wakeRatio;
    }

    public float getWakeTimeScore() {
        return wakeTimeScore;
    }

    public int getWakeTimes() {
        return wakeTimes;
    }

    public int getWaso() {
        return waso;
    }

    public void setDeepNumMinutes(int deepNumMinutes) {
        this.deepNumMinutes = deepNumMinutes;
    }

    public void setDeepRatio(int deepRatio) {
        this.deepRatio = deepRatio;
    }

    public void setDeepRatioScore(float deepRatioScore) {
        this.deepRatioScore = deepRatioScore;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public void setEndSleepType(int endSleepType) {
        this.endSleepType = endSleepType;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setHrvScore(float hrvScore) {
        this.hrvScore = hrvScore;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setLightNumMinutes(int lightNumMinutes) {
        this.lightNumMinutes = lightNumMinutes;
    }

    public void setLightRatio(int lightRatio) {
        this.lightRatio = lightRatio;
    }

    public void setNightlyRmssd(float nightlyRmssd) {
        this.nightlyRmssd = nightlyRmssd;
    }

    public void setNumEpochs(int numEpochs) {
        this.numEpochs = numEpochs;
    }

    public void setPackNo(int packNo) {
        this.packNo = packNo;
    }

    public void setPackNum(int packNum) {
        this.packNum = packNum;
    }

    public void setRemNumMinutes(int remNumMinutes) {
        this.remNumMinutes = remNumMinutes;
    }

    public void setRemRatio(int remRatio) {
        this.remRatio = remRatio;
    }

    public void setRemRatioScore(float remRatioScore) {
        this.remRatioScore = remRatioScore;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSleepEfficiencyScore(float sleepEfficiencyScore) {
        this.sleepEfficiencyScore = sleepEfficiencyScore;
    }

    /**
     * Accepts null, which clears the id; toString then prints sleepOverviewId=null.
     */
    public void setSleepOverviewId(Integer sleepOverviewId) {
        this.sleepOverviewId = sleepOverviewId;
    }

    public void setSleepPeriod(int sleepPeriod) {
        this.sleepPeriod = sleepPeriod;
    }

    public void setSleepScore(float sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSri(int sri) {
        this.sri = sri;
    }

    public void setSriScore(float sriScore) {
        this.sriScore = sriScore;
    }

    /**
     * Sets stageNum on its own; nothing here keeps it equal to stages.length, so callers must set
     * both consistently.
     */
    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    /**
     * Keeps the caller's array reference, so a later change to that array is seen by getStages and
     * toString.
     */
    public void setStages(short[] stages) {
        this.stages = stages;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setTotalSleepTime(int totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public void setTotalSleepTimeScore(float totalSleepTimeScore) {
        this.totalSleepTimeScore = totalSleepTimeScore;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWakeNumMinutes(int wakeNumMinutes) {
        this.wakeNumMinutes = wakeNumMinutes;
    }

    public void setWakeRatio(int wakeRatio) {
        this.wakeRatio = wakeRatio;
    }

    public void setWakeTimeScore(float wakeTimeScore) {
        this.wakeTimeScore = wakeTimeScore;
    }

    public void setWakeTimes(int wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public void setWaso(int waso) {
        this.waso = waso;
    }

    /**
     * Concatenates every field. stages goes through Arrays.toString, so {1, 2} prints as [1, 2]
     * and a null array prints null. An unset sleepOverviewId prints null, and unset floats print
     * 0.0.
     */
    @Override
    public String toString() {
        return "GoMoreSleep{" +
                "resType=" + resType +
                ", startTs=" + startTs +
                ", endTs=" + endTs +
                ", numEpochs=" + numEpochs +
                ", latency=" + latency +
                ", wakeTimes=" + wakeTimes +
                ", totalSleepTime=" + totalSleepTime +
                ", waso=" + waso +
                ", sleepPeriod=" + sleepPeriod +
                ", efficiency=" + efficiency +
                ", wakeRatio=" + wakeRatio +
                ", remRatio=" + remRatio +
                ", lightRatio=" + lightRatio +
                ", deepRatio=" + deepRatio +
                ", wakeNumMinutes=" + wakeNumMinutes +
                ", remNumMinutes=" + remNumMinutes +
                ", lightNumMinutes=" + lightNumMinutes +
                ", deepNumMinutes=" + deepNumMinutes +
                ", score=" + score +
                ", type=" + type +
                ", totalSleepTimeScore=" + totalSleepTimeScore +
                ", sleepEfficiencyScore=" + sleepEfficiencyScore +
                ", wakeTimeScore=" + wakeTimeScore +
                ", deepRatioScore=" + deepRatioScore +
                ", remRatioScore=" + remRatioScore +
                ", sriScore=" + sriScore +
                ", hrvScore=" + hrvScore +
                ", sri=" + sri +
                ", nightlyRmssd=" + nightlyRmssd +
                ", sleepScore=" + sleepScore +
                ", endSleepType=" + endSleepType +
                ", packNum=" + packNum +
                ", packNo=" + packNo +
                ", stageNum=" + stageNum +
                ", stages=" + Arrays.toString(stages) +
                ", sleepOverviewId=" + sleepOverviewId +
                '}';
    }

    /**
     * resType and type are separate ints, and no code ties one to the other.
     */
    private int resType;
    /**
     * startTs and endTs are independent longs; nothing checks that endTs is not before startTs,
     * and no duration is derived from them.
     */
    private long startTs;
    private long endTs;
    private int numEpochs;
    /**
     * latency, wakeTimes, totalSleepTime, waso, sleepPeriod and efficiency are plain ints with no
     * unit or range enforced here.
     */
    private int latency;
    private int wakeTimes;
    private int totalSleepTime;
    private int waso;
    private int sleepPeriod;
    private int efficiency;
    /**
     * The four Ratio fields are ints with no check that they add up to any total, and the four
     * NumMinutes fields are not computed from them.
     */
    private int wakeRatio;
    private int remRatio;
    private int lightRatio;
    private int deepRatio;
    private int wakeNumMinutes;
    private int remNumMinutes;
    private int lightNumMinutes;
    private int deepNumMinutes;
    /**
     * score is an int, while sleepScore and the other score fields are floats; the class stores
     * both without relating them.
     */
    private int score;
    private int type;
    /**
     * Float score fields can hold fractional values such as 82.5, which toString prints as 82.5,
     * while int fields print with no decimal point.
     */
    private float totalSleepTimeScore;
    private float sleepEfficiencyScore;
    private float wakeTimeScore;
    private float deepRatioScore;
    private float remRatioScore;
    private float sriScore;
    private float hrvScore;
    /**
     * sri is kept as an int next to its float sriScore, and nightlyRmssd as a float beside
     * hrvScore; none of them is derived from another.
     */
    private int sri;
    private float nightlyRmssd;
    private float sleepScore;
    private int endSleepType;
    /**
     * packNum and packNo are stored as given, and nothing checks that packNo is within packNum,
     * the same pair style used by IAudioListenerLite.controlAudioResult.
     */
    private int packNum;
    private int packNo;
    private int stageNum;
    /**
     * Nullable short array whose length is set by the caller; apart from toString, no method here
     * reads its elements.
     */
    private short[] stages;
    /**
     * Boxed, so an absent id is null rather than 0.
     */
    private Integer sleepOverviewId;


}
