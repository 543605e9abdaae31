/*
 * Holds one history record as mutable state: 41 private fields, each with a getter and a setter,
 * plus a toString that prints every field, an all-argument constructor and an empty one. No method
 * checks or converts a value. Setters and the constructor store what they are given, and getters
 * return it unchanged. Fields declared as primitives start at 0, while those declared as Long,
 * Integer, String or byte[] start as null, so only the boxed ones can show that a value was never
 * supplied. The full constructor has no timeZone or stepCountingType parameter, so those two are
 * filled only through their setters.
 */
package com.lm.sdk.mode;

import java.util.Arrays;

public class HistoryDataBean {
    /**
     * Boxed Long, so it reads null until setId or the full constructor supplies one; no method
     * here generates it.
     */
    private Long id;
    private String mac;
    /**
     * Like indexNumber below, held as a primitive long that reads 0 when never set. No code in
     * this class links the two values or checks one against the other.
     */
    private long totalNumber;
    private long indexNumber;
    /**
     * Stored exactly as given; nothing in this class converts its unit or shifts it by timeZone.
     */
    private long time;
    /**
     * From here through rrCount the fields are primitive ints, so an unset value reads 0 and
     * cannot be told apart from a measured 0.
     */
    private int stepCount;
    private int heartRate;
    private int bloodOxygen;
    private int heartRateVariability;
    private int stressIndex;
    private int temperature;
    private int exerciseIntensity;
    private int sleepType;
    private int measurementMarker;
    private int reserve;
    private int rrCount;
    /**
     * Holds whatever array reference was passed in; its length is not checked against rrCount.
     */
    private byte[] rrBytes;
    /**
     * A separate text field kept next to rrBytes. No method here derives one from the other, so a
     * caller that changes one must update the other itself.
     */
    private String rrBytesString;
    /**
     * A String, unlike the Integer breathingRate further down; the two are independent and neither
     * is filled from the other.
     */
    private String respiratoryRate;
    /**
     * This field and stepCountingType are absent from the full constructor, so they stay 0 unless
     * setTimeZone or setStepCountingType is called.
     */
    private int timeZone;
    private int stepCountingType;
    /**
     * From here to the end the fields are boxed or reference types that start as null. Reading one
     * of the Integer fields into an int unboxes it and throws NullPointerException while it is
     * null.
     */
    private Integer measureType;
    private Integer stepsPerUnitTime;
    private Integer accumulationFlag;
    private Integer batteryLevel;
    private Integer batteryVoltage;
    private Integer notWornReason;
    private Integer recordCalibrationFlag;
    private Integer ambientLightIntensityFactor;
    /**
     * Text kept apart from the int temperature field; setting one leaves the other as it was.
     */
    private String temperatureData;
    private Integer stepRateMax;
    private Integer stepRateMin;
    private Integer breathingRate;
    private Integer breathingRateConfidence;
    private Integer activityStatus;
    private Integer totalCalories;
    private Integer basalMetabolicCalories;
    private Integer exerciseCalories;
    private Integer hardAdt;
    /**
     * Declared high then low, the same order in which the full constructor takes them.
     */
    private Integer highBloodPressure;
    private Integer lowBloodPressure;

    /**
     * Like every Integer getter here, this may return null, so compare with null before unboxing.
     */
    public Integer getAccumulationFlag() {
        return accumulationFlag;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public Integer getAmbientLightIntensityFactor() {
        return ambientLightIntensityFactor;
    }

    public Integer getBasalMetabolicCalories() {
        return basalMetabolicCalories;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * Returns 0 both when the reading was 0 and when it was never set.
     */
    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public Integer getBreathingRate() {
        return breathingRate;
    }

    public Integer getBreathingRateConfidence() {
        return breathingRateConfidence;
    }

    public Integer getExerciseCalories() {
        return exerciseCalories;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public Integer getHardAdt() {
        return hardAdt;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getHeartRateVariability() {
        return heartRateVariability;
    }

    public Integer getHighBloodPressure() {
        return highBloodPressure;
    }

    /**
     * Returns null for an instance made with the empty constructor until setId runs.
     */
    public Long getId() {
        return id;
    }

    public long getIndexNumber() {
        return indexNumber;
    }

    public Integer getLowBloodPressure() {
        return lowBloodPressure;
    }

    public String getMac() {
        return mac;
    }

    public Integer getMeasureType() {
        return measureType;
    }

    public int getMeasurementMarker() {
        return measurementMarker;
    }

    public Integer getNotWornReason() {
        return notWornReason;
    }

    public Integer getRecordCalibrationFlag() {
        return recordCalibrationFlag;
    }

    public int getReserve() {
        return reserve;
    }

    public String getRespiratoryRate() {
        return respiratoryRate;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this record and what
     * toString prints.
     */
    public byte[] getRrBytes() {
        return rrBytes;
    }

    public String getRrBytesString() {
        return rrBytesString;
    }

    public int getRrCount() {
        return rrCount;
    }

    public int getSleepType() {
        return sleepType;
    }

    public int getStepCount() {
        return stepCount;
    }

    /**
     * Reads 0 unless setStepCountingType ran, since the full constructor does not set it.
     */
    public int getStepCountingType() {
        return stepCountingType;
    }

    public Integer getStepRateMax() {
        return stepRateMax;
    }

    public Integer getStepRateMin() {
        return stepRateMin;
    }

    public Integer getStepsPerUnitTime() {
        return stepsPerUnitTime;
    }

    public int getStressIndex() {
        return stressIndex;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getTemperatureData() {
        return temperatureData;
    }

    public long getTime() {
        return time;
    }

    /**
     * Reads 0 unless setTimeZone ran; the full constructor leaves it untouched.
     */
    public int getTimeZone() {
        return timeZone;
    }

    public Integer getTotalCalories() {
        return totalCalories;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

    public void setAccumulationFlag(Integer accumulationFlag) {
        this.accumulationFlag = accumulationFlag;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setAmbientLightIntensityFactor(Integer ambientLightIntensityFactor) {
        this.ambientLightIntensityFactor = ambientLightIntensityFactor;
    }

    public void setBasalMetabolicCalories(Integer basalMetabolicCalories) {
        this.basalMetabolicCalories = basalMetabolicCalories;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryVoltage(Integer batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setBreathingRate(Integer breathingRate) {
        this.breathingRate = breathingRate;
    }

    public void setBreathingRateConfidence(Integer breathingRateConfidence) {
        this.breathingRateConfidence = breathingRateConfidence;
    }

    public void setExerciseCalories(Integer exerciseCalories) {
        this.exerciseCalories = exerciseCalories;
    }

    public void setExerciseIntensity(int exerciseIntensity) {
        this.exerciseIntensity = exerciseIntensity;
    }

    public void setHardAdt(Integer hardAdt) {
        this.hardAdt = hardAdt;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartRateVariability(int heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }

    /**
     * Stored without any range check or comparison with lowBloodPressure.
     */
    public void setHighBloodPressure(Integer highBloodPressure) {
        this.highBloodPressure = highBloodPressure;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndexNumber(long indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setLowBloodPressure(Integer lowBloodPressure) {
        this.lowBloodPressure = lowBloodPressure;
    }

    /**
     * Accepts any String, null included, with no format check.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMeasureType(Integer measureType) {
        this.measureType = measureType;
    }

    public void setMeasurementMarker(int measurementMarker) {
        this.measurementMarker = measurementMarker;
    }

    public void setNotWornReason(Integer notWornReason) {
        this.notWornReason = notWornReason;
    }

    public void setRecordCalibrationFlag(Integer recordCalibrationFlag) {
        this.recordCalibrationFlag = recordCalibrationFlag;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public void setRespiratoryRate(String respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    /**
     * Keeps the caller's array reference; rrCount and rrBytesString are not updated to match.
     */
    public void setRrBytes(byte[] rrBytes) {
        this.rrBytes = rrBytes;
    }

    public void setRrBytesString(String rrBytesString) {
        this.rrBytesString = rrBytesString;
    }

    /**
     * Changes only the count; rrBytes keeps its current length and contents.
     */
    public void setRrCount(int rrCount) {
        this.rrCount = rrCount;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setStepCountingType(int stepCountingType) {
        this.stepCountingType = stepCountingType;
    }

    public void setStepRateMax(Integer stepRateMax) {
        this.stepRateMax = stepRateMax;
    }

    public void setStepRateMin(Integer stepRateMin) {
        this.stepRateMin = stepRateMin;
    }

    public void setStepsPerUnitTime(Integer stepsPerUnitTime) {
        this.stepsPerUnitTime = stepsPerUnitTime;
    }

    public void setStressIndex(int stressIndex) {
        this.stressIndex = stressIndex;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureData(String temperatureData) {
        this.temperatureData = temperatureData;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The only way to give timeZone a non-zero value, as no constructor takes it.
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setTotalCalories(Integer totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    @Override
    public String toString() {
        // Builds a one-line text of all fields in declaration order. String fields are wrapped in
        // single quotes, null boxed fields print as null, and rrBytes goes through
        // Arrays.toString, so an array {1, 2} prints as rrBytes=[1, 2] and a null array as
        // rrBytes=null.
        return "HistoryDataBean{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", totalNumber=" + totalNumber +
                ", indexNumber=" + indexNumber +
                ", time=" + time +
                ", stepCount=" + stepCount +
                ", heartRate=" + heartRate +
                ", bloodOxygen=" + bloodOxygen +
                ", heartRateVariability=" + heartRateVariability +
                ", stressIndex=" + stressIndex +
                ", temperature=" + temperature +
                ", exerciseIntensity=" + exerciseIntensity +
                ", sleepType=" + sleepType +
                ", measurementMarker=" + measurementMarker +
                ", reserve=" + reserve +
                ", rrCount=" + rrCount +
                ", rrBytes=" + Arrays.toString(rrBytes) +
                ", rrBytesString='" + rrBytesString + '\'' +
                ", respiratoryRate='" + respiratoryRate + '\'' +
                ", timeZone=" + timeZone +
                ", stepCountingType=" + stepCountingType +
                ", measureType=" + measureType +
                ", stepsPerUnitTime=" + stepsPerUnitTime +
                ", accumulationFlag=" + accumulationFlag +
                ", batteryLevel=" + batteryLevel +
                ", batteryVoltage=" + batteryVoltage +
                ", notWornReason=" + notWornReason +
                ", recordCalibrationFlag=" + recordCalibrationFlag +
                ", ambientLightIntensityFactor=" + ambientLightIntensityFactor +
                ", temperatureData='" + temperatureData + '\'' +
                ", stepRateMax=" + stepRateMax +
                ", stepRateMin=" + stepRateMin +
                ", breathingRate=" + breathingRate +
                ", breathingRateConfidence=" + breathingRateConfidence +
                ", activityStatus=" + activityStatus +
                ", totalCalories=" + totalCalories +
                ", basalMetabolicCalories=" + basalMetabolicCalories +
                ", exerciseCalories=" + exerciseCalories +
                ", hardAdt=" + hardAdt +
                ", highBloodPressure=" + highBloodPressure +
                ", lowBloodPressure=" + lowBloodPressure +
                '}';
    }

    /**
     * Assigns 39 of the 41 fields by position; timeZone and stepCountingType are not parameters
     * and stay 0. Many neighbouring parameters share a type, so two swapped arguments still
     * compile. Here highBloodPressure comes before lowBloodPressure, the reverse of
     * HistoryDataErrorBean's constructor.
     */
    public HistoryDataBean(Long id, String mac, long totalNumber,
            long indexNumber, long time, int stepCount, int heartRate,
            int bloodOxygen, int heartRateVariability, int stressIndex,
            int temperature, int exerciseIntensity, int sleepType,
            int measurementMarker, int reserve, int rrCount, byte[] rrBytes, String rrBytesString,
            String respiratoryRate, Integer measureType, Integer stepsPerUnitTime,
            Integer accumulationFlag, Integer batteryLevel, Integer batteryVoltage,
            Integer notWornReason, Integer recordCalibrationFlag,
            Integer ambientLightIntensityFactor, String temperatureData,
            Integer stepRateMax, Integer stepRateMin, Integer breathingRate,
            Integer breathingRateConfidence, Integer activityStatus,
            Integer totalCalories, Integer basalMetabolicCalories,
            Integer exerciseCalories, Integer hardAdt, Integer highBloodPressure,
            Integer lowBloodPressure) {
        this.id = id;
        this.mac = mac;
        this.totalNumber = totalNumber;
        this.indexNumber = indexNumber;
        this.time = time;
        this.stepCount = stepCount;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.heartRateVariability = heartRateVariability;
        this.stressIndex = stressIndex;
        this.temperature = temperature;
        this.exerciseIntensity = exerciseIntensity;
        this.sleepType = sleepType;
        this.measurementMarker = measurementMarker;
        this.reserve = reserve;
        this.rrCount = rrCount;
        // The array is stored by reference, so later changes the caller makes to it show through
        // getRrBytes.
        this.rrBytes = rrBytes;
        this.rrBytesString = rrBytesString;
        this.respiratoryRate = respiratoryRate;
        this.measureType = measureType;
        this.stepsPerUnitTime = stepsPerUnitTime;
        this.accumulationFlag = accumulationFlag;
        this.batteryLevel = batteryLevel;
        this.batteryVoltage = batteryVoltage;
        this.notWornReason = notWornReason;
        this.recordCalibrationFlag = recordCalibrationFlag;
        this.ambientLightIntensityFactor = ambientLightIntensityFactor;
        this.temperatureData = temperatureData;
        this.stepRateMax = stepRateMax;
        this.stepRateMin = stepRateMin;
        this.breathingRate = breathingRate;
        this.breathingRateConfidence = breathingRateConfidence;
        this.activityStatus = activityStatus;
        this.totalCalories = totalCalories;
        this.basalMetabolicCalories = basalMetabolicCalories;
        this.exerciseCalories = exerciseCalories;
        this.hardAdt = hardAdt;
        this.highBloodPressure = highBloodPressure;
        this.lowBloodPressure = lowBloodPressure;
    }

    /**
     * Leaves primitive fields at 0 and boxed or reference fields at null; callers fill the record
     * through the setters.
     */
    public HistoryDataBean() {
    }


}
