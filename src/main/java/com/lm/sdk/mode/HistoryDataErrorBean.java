/*
 * Holds the same 41 fields as HistoryDataBean, each with a getter and a setter, plus an
 * all-argument constructor and an empty one. Like that class, it stores and returns every value
 * unchanged, with no checks or conversions. Its constructor also skips timeZone and
 * stepCountingType, which stay 0 until their setters run. One difference to watch is order: here
 * lowBloodPressure is declared and passed before highBloodPressure, the reverse of
 * HistoryDataBean. Code that builds one of these from the other by constructor position must
 * therefore swap those two arguments, or each pressure lands in the other field.
 */
package com.lm.sdk.mode;

public class HistoryDataErrorBean {
    /**
     * Null until setId or the full constructor supplies a value.
     */
    private Long id;
    private String mac;
    /**
     * A primitive long that reads 0 when unset, like indexNumber and time below.
     */
    private long totalNumber;
    private long indexNumber;
    /**
     * Stored as given; nothing here applies timeZone to it.
     */
    private long time;
    /**
     * These ints through rrCount read 0 when unset, so 0 cannot mark a missing reading.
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
     * Shared by reference with whoever passed it in; nothing ties its length to rrCount.
     */
    private byte[] rrBytes;
    /**
     * Kept beside rrBytes with no code keeping the two in step.
     */
    private String rrBytesString;
    /**
     * A String, separate from the Integer breathingRate; neither is derived from the other.
     */
    private String respiratoryRate;
    /**
     * Not a constructor parameter, as with stepCountingType next to it.
     */
    private int timeZone;
    private int stepCountingType;
    /**
     * Boxed fields from here on start null and throw NullPointerException if unboxed to int before
     * being set.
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
     * Independent of the int temperature field; changing one leaves the other alone.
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
     * Declared low then high, matching this class's constructor but opposite to HistoryDataBean.
     */
    private Integer lowBloodPressure;
    private Integer highBloodPressure;

    /**
     * Every Integer getter here hands back the stored object, null included.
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
     * Returns 0 whether the value was never set or was set to 0.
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
     * Null for an instance made with the empty constructor until setId runs.
     */
    public Long getId() {
        return id;
    }

    public long getIndexNumber() {
        return indexNumber;
    }

    /**
     * Returns null until set, since lowBloodPressure is boxed.
     */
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
     * Returns the live array, not a copy, so changes made through it alter this record.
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
     * Reads 0 unless setStepCountingType was called.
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
     * Reads 0 unless setTimeZone was called; the full constructor never sets it.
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
     * Stored as given, with no check against lowBloodPressure.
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
     * Stores the reference as passed; rrCount and rrBytesString stay as they were.
     */
    public void setRrBytes(byte[] rrBytes) {
        this.rrBytes = rrBytes;
    }

    public void setRrBytesString(String rrBytesString) {
        this.rrBytesString = rrBytesString;
    }

    /**
     * Changes only the count, not rrBytes.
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

    /**
     * The only way to give this field a value other than 0.
     */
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
     * The only path that sets timeZone.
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

    /**
     * Takes 39 arguments by position and leaves timeZone and stepCountingType at 0. Its last two
     * parameters are lowBloodPressure then highBloodPressure, so a call copied from
     * HistoryDataBean's constructor without swapping them puts each pressure into the other field.
     */
    public HistoryDataErrorBean(Long id, String mac, long totalNumber,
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
            Integer exerciseCalories, Integer hardAdt, Integer lowBloodPressure,
            Integer highBloodPressure) {
        // Each assignment copies the matching parameter with no validation, so nulls and
        // out-of-range numbers are kept as given.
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
        // The array reference is stored without copying.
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
        // Low is assigned before high, following the parameter order above.
        this.lowBloodPressure = lowBloodPressure;
        this.highBloodPressure = highBloodPressure;
    }

    /**
     * Creates an empty record, with primitives at 0 and boxed and reference fields at null, ready
     * for the setters.
     */
    public HistoryDataErrorBean() {
    }
}
