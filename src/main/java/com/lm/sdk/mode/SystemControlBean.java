/*
 * Collects a device's reported status and capabilities: version strings, battery and charging
 * state, per-feature support values, two raw byte arrays and a block of int profile fields. Each
 * field is written and read through a plain setter and getter with no conversion. toString prints
 * all of them, using Arrays.toString for the two arrays. The class applies none of the value
 * meanings noted beside the fields and stores whatever the caller passes.
 */
package com.lm.sdk.mode;

import java.util.Arrays;

/**
 * Only the default constructor exists, so every field starts as null or 0. A field that was never
 * set cannot be told apart from one explicitly set to 0.
 */
public class SystemControlBean {

    private String firmwareVersion;//固件版本

    private String hardwareVersion;//硬件版本

    /**
     * Stored as a signed Java byte, so a raw value above 127 reads back negative. For example, 200
     * (0xC8) is returned as -56, and a caller that wants 0 to 255 has to mask the result with &
     * 0xFF.
     */
    private byte battery;//电池电量

    private byte chargingStatus;//充电状态


    private int collectionInterval;//采集间隔

    /**
     * The setter keeps the caller's array itself, not a copy, and the getter returns that same
     * array. Writes through either reference therefore change the stored value.
     */
    private byte[] HID_CODE;

    /**
     * Handled the same way as HID_CODE. A null array is accepted, and toString prints it as null.
     */
    private byte[] HID_MODE;//单双击模式

    /**
     * The feature fields from heartRate through sport are bytes and share the signed range -128 to
     * 127. The fields from stepCounting onward are ints, so the two groups take different argument
     * types in their setters.
     */
    private byte heartRate;//心率

    private byte blood;//血氧

    private byte variability;//血压变异性

    private byte pressure;//压力

    private byte temperature;//体温

    private byte womenHealth;//女性生理周期

    private byte vibration;//震动

    private byte electrocardiogram;//心电

    private byte microphone;//麦克风:1 支持 2.不支持

    private byte sport;//摇步器

    private int stepCounting;//计步

    private int keyTest;//按键测试功能

    /**
     * Stored separately from bloodPressureSupport, and the class never links the two. The notes
     * beside them use 0 with opposite meanings, so check which field a caller actually reads.
     */
    private int bloodPressure;//血压 0:不支持

    private int bloodSugar; //血糖  0: 不支持

    private int fileSystem;//数据交互模式 0：透传  1：文件

    /**
     * These profile ints are plain storage. No unit, range or default other than 0 is applied
     * here.
     */
    private int gomoreSleep;   //大能睡眠

    private int gomoreAge;     //GOMORE年龄

    private int gomoreSex;     //GOMORE性别

    private int gomoreHeight;  //GOMORE身高

    private int gomoreWeight; //GOMORE体重

    private int gomoreMaxHeartRate;  //GOMORE最大心率

    private int gomoreNormalHeartRate;  //GOMORE正常心率

    private int gomoreOxygen;    //GOMORE血氧

    private int bloodPressureSupport;    // 血压测试  0 支持 1 不支持

    private int gomoreAuthorization;    //GOMORE GOMORE授权码： GOMORE验证

    public byte getBattery() {
        return battery;
    }

    public byte getBlood() {
        return blood;
    }

    public int getBloodPressure() {
        return bloodPressure;
    }

    public int getBloodPressureSupport() {
        return bloodPressureSupport;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public byte getChargingStatus() {
        return chargingStatus;
    }

    public int getCollectionInterval() {
        return collectionInterval;
    }

    public byte getElectrocardiogram() {
        return electrocardiogram;
    }

    public int getFileSystem() {
        return fileSystem;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getGomoreAge() {
        return gomoreAge;
    }

    public int getGomoreAuthorization() {
        return gomoreAuthorization;
    }

    public int getGomoreHeight() {
        return gomoreHeight;
    }

    public int getGomoreMaxHeartRate() {
        return gomoreMaxHeartRate;
    }

    public int getGomoreNormalHeartRate() {
        return gomoreNormalHeartRate;
    }

    public int getGomoreOxygen() {
        return gomoreOxygen;
    }

    public int getGomoreSex() {
        return gomoreSex;
    }

    public int getGomoreSleep() {
        return gomoreSleep;
    }

    public int getGomoreWeight() {
        return gomoreWeight;
    }

    public byte[] getHID_CODE() {
        return HID_CODE;
    }

    public byte[] getHID_MODE() {
        return HID_MODE;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public byte getHeartRate() {
        return heartRate;
    }

    public int getKeyTest() {
        return keyTest;
    }

    public byte getMicrophone() {
        return microphone;
    }

    public byte getPressure() {
        return pressure;
    }

    public byte getSport() {
        return sport;
    }

    public int getStepCounting() {
        return stepCounting;
    }

    public byte getTemperature() {
        return temperature;
    }

    public byte getVariability() {
        return variability;
    }

    public byte getVibration() {
        return vibration;
    }

    public byte getWomenHealth() {
        return womenHealth;
    }

    /**
     * setBattery and the other byte setters take a byte parameter, so an int argument needs a
     * cast. The cast keeps only the low eight bits: 300 becomes 44, and 128 becomes -128.
     */
    public void setBattery(byte battery) {
        this.battery = battery;
    }

    public void setBlood(byte blood) {
        this.blood = blood;
    }

    public void setBloodPressure(int bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public void setBloodPressureSupport(int bloodPressureSupport) {
        this.bloodPressureSupport = bloodPressureSupport;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setChargingStatus(byte chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setCollectionInterval(int collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public void setElectrocardiogram(byte electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public void setFileSystem(int fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGomoreAge(int gomoreAge) {
        this.gomoreAge = gomoreAge;
    }

    public void setGomoreAuthorization(int gomoreAuthorization) {
        this.gomoreAuthorization = gomoreAuthorization;
    }

    public void setGomoreHeight(int gomoreHeight) {
        this.gomoreHeight = gomoreHeight;
    }

    public void setGomoreMaxHeartRate(int gomoreMaxHeartRate) {
        this.gomoreMaxHeartRate = gomoreMaxHeartRate;
    }

    public void setGomoreNormalHeartRate(int gomoreNormalHeartRate) {
        this.gomoreNormalHeartRate = gomoreNormalHeartRate;
    }

    public void setGomoreOxygen(int gomoreOxygen) {
        this.gomoreOxygen = gomoreOxygen;
    }

    public void setGomoreSex(int gomoreSex) {
        this.gomoreSex = gomoreSex;
    }

    public void setGomoreSleep(int gomoreSleep) {
        this.gomoreSleep = gomoreSleep;
    }

    public void setGomoreWeight(int gomoreWeight) {
        this.gomoreWeight = gomoreWeight;
    }

    public void setHID_CODE(byte[] HID_CODE) {
        this.HID_CODE = HID_CODE;
    }

    public void setHID_MODE(byte[] HID_MODE) {
        this.HID_MODE = HID_MODE;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public void setKeyTest(int keyTest) {
        this.keyTest = keyTest;
    }

    public void setMicrophone(byte microphone) {
        this.microphone = microphone;
    }

    public void setPressure(byte pressure) {
        this.pressure = pressure;
    }

    public void setSport(byte sport) {
        this.sport = sport;
    }

    public void setStepCounting(int stepCounting) {
        this.stepCounting = stepCounting;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public void setVariability(byte variability) {
        this.variability = variability;
    }

    public void setVibration(byte vibration) {
        this.vibration = vibration;
    }

    public void setWomenHealth(byte womenHealth) {
        this.womenHealth = womenHealth;
    }

    /**
     * Covers all thirty-two fields in declaration order. Strings appear in single quotes,
     * including a null shown as 'null'. Bytes print as signed decimals, and the arrays print
     * element by element, e.g. [1, 2] rather than an identity hash.
     */
    @Override
    public String toString() {
        return "SystemControlBean{" +
                "firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", battery=" + battery +
                ", chargingStatus=" + chargingStatus +
                ", collectionInterval=" + collectionInterval +
                ", HID_CODE=" + Arrays.toString(HID_CODE) +
                ", HID_MODE=" + Arrays.toString(HID_MODE) +
                ", heartRate=" + heartRate +
                ", blood=" + blood +
                ", variability=" + variability +
                ", pressure=" + pressure +
                ", temperature=" + temperature +
                ", womenHealth=" + womenHealth +
                ", vibration=" + vibration +
                ", electrocardiogram=" + electrocardiogram +
                ", microphone=" + microphone +
                ", sport=" + sport +
                ", stepCounting=" + stepCounting +
                ", keyTest=" + keyTest +
                ", bloodPressure=" + bloodPressure +
                ", bloodSugar=" + bloodSugar +
                ", fileSystem=" + fileSystem +
                ", gomoreSleep=" + gomoreSleep +
                ", gomoreAge=" + gomoreAge +
                ", gomoreSex=" + gomoreSex +
                ", gomoreHeight=" + gomoreHeight +
                ", gomoreWeight=" + gomoreWeight +
                ", gomoreMaxHeartRate=" + gomoreMaxHeartRate +
                ", gomoreNormalHeartRate=" + gomoreNormalHeartRate +
                ", gomoreOxygen=" + gomoreOxygen +
                ", bloodPressureSupport=" + bloodPressureSupport +
                ", gomoreAuthorization=" + gomoreAuthorization +
                '}';
    }
}
