/*
 * Holds a flat record of values named for firmware and hardware versions, battery and charging, a
 * collection interval, HID and touch or gesture settings, per-feature support values and a set of
 * GoMore user parameters. Nothing is computed or checked: each setter stores its argument
 * unchanged and each getter returns the stored value. Fields keep the Java defaults (0, false or
 * null) until their setter is called. The only logic is toString, which joins the fields into one
 * line.
 */
package com.lm.sdk.mode;

public class SystemControlLiteBean {
    private String firmwareVersion; //Firmware version
    private String hardwareVersion; //Hardware version
    private int battery;     //Battery level
    private int chargingStatus; //Charging status
    private int collectionInterval; //Collection interval
    /**
     * Starts as false until setHIDSupport is called. It is a separate value from the three Hid*
     * int fields below; this class does not keep them in step.
     */
    private boolean HIDSupport; //HID的支持
    /**
     * Object references such as this one and gestureSupport start as null. String concatenation in
     * toString prints a null reference as the text null rather than throwing.
     */
    private TouchSupport touchSupport; //Touch support switch
    private GestureSupport gestureSupport; //Gesture support switch
    /**
     * The capitalised field names differ from the setter parameters only in case. Because Java
     * names are case-sensitive, setHidTouch can assign HidTouch without this. and there is no
     * shadowing.
     */
    private int HidTouch; //HID touch function bits
    private int HidGesture; //HID gesture function bits
    private int HidSystem; //HID system function bits
    /**
     * The byte fields from here to sport are signed, with a range of -128 to 127. A raw value of
     * 200 stored through a (byte) cast reads back as -56, and toString prints -56.
     */
    private byte heartRate;  //Heart rate support
    private byte blood;  //Blood oxygen support
    private byte variability;  //Heart rate variability support
    private byte pressure;  //Pressure support
    private byte temperature; //Temperature support
    private byte womenHealth; //Female health support
    private byte vibration; //Vibration support
    private byte electrocardiogram; //ECG support
    private byte microphone; //Microphone support
    private byte sport; //Sport support
    /**
     * From here on, support values are held as int, so they are not narrowed the way the byte
     * fields above are.
     */
    private int stepCounting; //Step counting support
    private int keyTest; //Key test support
    private int bloodPressure; //Blood pressure support
    private int bloodSugar; //Blood sugar support
    private int fileSystem; //File system
    /**
     * Like every int field, this stays 0 until its setter is called, and it takes any int without
     * a range check.
     */
    private int gomoreSleep;
    private int gomoreAge; //GoMore -> user age
    private int gomoreSex; //GoMore -> user gender
    private int gomoreHeight; //GoMore -> user height
    private int gomoreWeight; //GoMore -> user weight
    private int gomoreMaxHeartRate; //GoMore -> user maximum heart rate
    private int gomoreNormalHeartRate; //GoMore -> user resting heart rate
    private int gomoreOxygen; //GoMore -> oxygen
    /**
     * Stored independently of bloodPressure; nothing in this class ties the two together.
     */
    private int bloodPressureSupport;
    /**
     * This is the only field that toString leaves out. Every other field is printed in declaration
     * order.
     */
    private int exceptionLog;
    private int gomoreAuthorization;

    public int getExceptionLog() {
        return exceptionLog;
    }

    public void setExceptionLog(int exceptionLog) {
        this.exceptionLog = exceptionLog;
    }

    public int getBloodPressureSupport() {
        return bloodPressureSupport;
    }

    public void setBloodPressureSupport(int bloodPressureSupport) {
        this.bloodPressureSupport = bloodPressureSupport;
    }

    public int getGomoreAuthorization() {
        return gomoreAuthorization;
    }

    public void setGomoreAuthorization(int gomoreAuthorization) {
        this.gomoreAuthorization = gomoreAuthorization;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public int getCollectionInterval() {
        return collectionInterval;
    }

    public void setCollectionInterval(int collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    /**
     * The getter for this boolean uses the is prefix, while every other getter uses get.
     */
    public boolean isHIDSupport() {
        return HIDSupport;
    }

    public void setHIDSupport(boolean HIDSupport) {
        this.HIDSupport = HIDSupport;
    }

    /**
     * Returns the same object that was passed to setTouchSupport, not a copy. Changes made to the
     * returned object are visible through this bean.
     */
    public TouchSupport getTouchSupport() {
        return touchSupport;
    }

    public void setTouchSupport(TouchSupport touchSupport) {
        this.touchSupport = touchSupport;
    }

    public GestureSupport getGestureSupport() {
        return gestureSupport;
    }

    public void setGestureSupport(GestureSupport gestureSupport) {
        this.gestureSupport = gestureSupport;
    }

    public int getHidTouch() {
        return HidTouch;
    }

    public void setHidTouch(int hidTouch) {
        HidTouch = hidTouch;
    }

    public int getHidGesture() {
        return HidGesture;
    }

    public void setHidGesture(int hidGesture) {
        HidGesture = hidGesture;
    }

    public int getHidSystem() {
        return HidSystem;
    }

    public void setHidSystem(int hidSystem) {
        HidSystem = hidSystem;
    }

    /**
     * Returns the signed byte as stored. Masking with & 0xFF turns it back into the range 0 to
     * 255; for example, -56 becomes 200.
     */
    public byte getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public byte getBlood() {
        return blood;
    }

    public void setBlood(byte blood) {
        this.blood = blood;
    }

    public byte getVariability() {
        return variability;
    }

    public void setVariability(byte variability) {
        this.variability = variability;
    }

    public byte getPressure() {
        return pressure;
    }

    public void setPressure(byte pressure) {
        this.pressure = pressure;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getWomenHealth() {
        return womenHealth;
    }

    public void setWomenHealth(byte womenHealth) {
        this.womenHealth = womenHealth;
    }

    public byte getVibration() {
        return vibration;
    }

    public void setVibration(byte vibration) {
        this.vibration = vibration;
    }

    public byte getElectrocardiogram() {
        return electrocardiogram;
    }

    public void setElectrocardiogram(byte electrocardiogram) {
        this.electrocardiogram = electrocardiogram;
    }

    public byte getMicrophone() {
        return microphone;
    }

    public void setMicrophone(byte microphone) {
        this.microphone = microphone;
    }

    public byte getSport() {
        return sport;
    }

    public void setSport(byte sport) {
        this.sport = sport;
    }

    public int getStepCounting() {
        return stepCounting;
    }

    public void setStepCounting(int stepCounting) {
        this.stepCounting = stepCounting;
    }

    public int getKeyTest() {
        return keyTest;
    }

    public void setKeyTest(int keyTest) {
        this.keyTest = keyTest;
    }

    public int getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(int bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public int getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(int fileSystem) {
        this.fileSystem = fileSystem;
    }

    public int getGomoreSleep() {
        return gomoreSleep;
    }

    public void setGomoreSleep(int gomoreSleep) {
        this.gomoreSleep = gomoreSleep;
    }

    public int getGomoreAge() {
        return gomoreAge;
    }

    public void setGomoreAge(int gomoreAge) {
        this.gomoreAge = gomoreAge;
    }

    public int getGomoreSex() {
        return gomoreSex;
    }

    public void setGomoreSex(int gomoreSex) {
        this.gomoreSex = gomoreSex;
    }

    public int getGomoreHeight() {
        return gomoreHeight;
    }

    public void setGomoreHeight(int gomoreHeight) {
        this.gomoreHeight = gomoreHeight;
    }

    public int getGomoreWeight() {
        return gomoreWeight;
    }

    public void setGomoreWeight(int gomoreWeight) {
        this.gomoreWeight = gomoreWeight;
    }

    public int getGomoreMaxHeartRate() {
        return gomoreMaxHeartRate;
    }

    public void setGomoreMaxHeartRate(int gomoreMaxHeartRate) {
        this.gomoreMaxHeartRate = gomoreMaxHeartRate;
    }

    public int getGomoreNormalHeartRate() {
        return gomoreNormalHeartRate;
    }

    public void setGomoreNormalHeartRate(int gomoreNormalHeartRate) {
        this.gomoreNormalHeartRate = gomoreNormalHeartRate;
    }

    public int getGomoreOxygen() {
        return gomoreOxygen;
    }

    public void setGomoreOxygen(int gomoreOxygen) {
        this.gomoreOxygen = gomoreOxygen;
    }

    @Override
    public String toString() {
        // Quotes only the two version strings. An unset version therefore prints as
        // firmwareVersion='null', and an unset touchSupport prints as touchSupport=null.
        return "SystemControlLiteBean{" +
                "firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", battery=" + battery +
                ", chargingStatus=" + chargingStatus +
                ", collectionInterval=" + collectionInterval +
                ", HIDSupport=" + HIDSupport +
                ", touchSupport=" + touchSupport +
                ", gestureSupport=" + gestureSupport +
                ", HidTouch=" + HidTouch +
                ", HidGesture=" + HidGesture +
                ", HidSystem=" + HidSystem +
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
