// Part of the stand-in ring for tests and runs (stubs/ring): the ring's own state, which RingReplies
// answers from and which the setters change. Written from the SDK's own request builders and reply
// parsers (com.lm.sdk.LmAPILite, BaseLmAPi); each value is kept in the unit the parser reads.
package ring;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RingState {

    // ---- power and identity ----

    /** Battery level in percent (0x12 00, A0 status byte 24). */
    public int battery = 80;
    /** Charging: sent as 1 while charging, else 0 (0x12 01, A0 status byte 25). */
    public boolean charging = false;
    /** On a finger. Heart-rate and SpO2 measurements answer "not worn" while false. */
    public boolean worn = true;
    /** 10 characters each (0x11 and A0 status bytes 4-13 / 14-23); shorter ones are padded with 0. */
    public String softwareVersion = "1.0.7.0122";
    public String hardwareVersion = "2.1.0.0001";
    /** Bluetooth name (0x37 04 / 03). */
    public String name = "Ring";
    /** Serial number, ASCII (0xF2 46 / 45). */
    public String serialNumber = "RV0000000001";

    // ---- clock ----

    /** Ring time in epoch milliseconds at the moment it was set (SYNC_TIME, A0). */
    public long clockMillis = System.currentTimeMillis();
    /** Host time (System.currentTimeMillis) when clockMillis was set; the ring clock runs on from there. */
    public long clockSetAtMillis = clockMillis;
    /** Time-zone byte sent with the time: whole hours, signed. */
    public int timeZone = TimeZone.getDefault().getOffset(clockMillis) / 3600000;

    public void setClock(long millis, int zone) {
        clockMillis = millis;
        clockSetAtMillis = System.currentTimeMillis();
        timeZone = zone;
    }

    /** The ring's time now, epoch milliseconds. */
    public long clockNow() {
        return clockMillis + (System.currentTimeMillis() - clockSetAtMillis);
    }

    // ---- live values ----

    /** Steps counted since the last clear (16 bits on the wire). */
    public int steps = 0;
    /** Heart-rate result (0x31 00 03): heart rate, the byte the SDK calls heartRateShrink, HRV, RRI in ms. */
    public int heartRate = 72;
    public int heartRateShrink = 0;
    public int hrv = 45;
    public int rri = 833;
    /** SpO2 in percent (0x32 result, real-time PPG result). */
    public int bloodOxygen = 98;
    public int stress = 30;
    /** Temperature in hundredths of a degree Celsius (0x34 result: unsigned 16 bits). */
    public int temperature = 3650;
    /** Blood pressure, mmHg (real-time PPG waveform records). */
    public int systolic = 118;
    public int diastolic = 76;
    /** The 16-bit SpO2 "RA" value of the real-time PPG result. */
    public int spo2Ra = 0;

    // ---- settings ----

    /** Collection interval in seconds (0x37 01 / 00, A0 status bytes 26-29). */
    public int collectionInterval = 300;
    /** The four algorithm parameters (0x37 3C / 30), named as the get parser names them. */
    public int algorithmR = 0;
    public int algorithmIr = 0;
    public int algorithmG1 = 0;
    public int algorithmG2 = 0;
    /** Scheduled collection (0x38 06 / 05): enable byte, start and end as 32-bit values. */
    public int scheduledEnabled = 0;
    public long scheduledStart = 0;
    public long scheduledEnd = 0;

    /** GoMore user (0x37 24 / 23, A0 status bytes 68-75). */
    public int gomoreAge = 30;
    public int gomoreSex = 1;
    public int gomoreHeight = 170;
    public int gomoreWeight = 65;
    public int gomoreMaxHeartRate = 190;
    public int gomoreNormalHeartRate = 60;
    public int gomoreOxygen = 40;
    /** A0 status bytes 77 and 79. */
    public int gomoreAuthorization = 0;
    /** GoMore device id (8 bytes) and the key the app wrote to unlock the algorithm. */
    public byte[] gomoreDeviceId = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
    public String gomoreKey = "";

    // ---- feature flags of the A0 status (sent as 1 or 0) ----

    public boolean supportHeartRate = true;      // 54
    public boolean supportBloodOxygen = true;    // 55
    public boolean supportHrv = true;            // 56
    public boolean supportStress = true;         // 57
    public boolean supportTemperature = true;    // 58
    public boolean supportWomenHealth = false;   // 59
    public boolean supportVibration = true;      // 60
    public boolean supportEcg = false;           // 61
    public boolean supportMicrophone = false;    // 62
    public boolean supportSport = true;          // 63
    public boolean bloodPressure = false;        // 64
    public boolean bloodSugar = false;           // 65
    public boolean fileSystem = false;           // 66
    public boolean supportGomoreSleep = true;    // 67
    public boolean supportBloodPressure = false; // 76

    // ---- stored data ----

    /** History records, oldest first (0x36 00/01, pushed after A0 01/02). */
    public List<HistoryRecord> history = new ArrayList<>();
    /** GoMore sleep sessions (0x36 05). */
    public List<SleepSession> sleeps = new ArrayList<>();

    /** One stored history record, with the fields the SDK's history parser reads. */
    public static class HistoryRecord {
        /** Epoch seconds. */
        public long time;
        public int steps;
        public int heartRate;
        public int bloodOxygen;
        public int hrv;
        public int stress;
        /** Hundredths of a degree Celsius, 16 bits. */
        public int temperature;
        public int exerciseIntensity;
        public int sleepType;
        public int measurementMarker;
        public int reserve;
        /** RR intervals in ms, 16 bits each. */
        public int[] rr = new int[0];

        // Extended fields, sent only when set (null leaves them out).
        public Integer measureType;
        public Integer stepsPerUnitTime;
        public Integer accumulationFlag;
        public Integer batteryLevel;
        public Integer batteryVoltage;
        public Integer notWornReason;
        public Integer recordCalibrationFlag;
        public Integer ambientLightIntensityFactor;
        /** 16 bits each. */
        public int[] temperatureData;
        public Integer stepRateMax;
        public Integer stepRateMin;
        public Integer breathingRate;
        public Integer breathingRateConfidence;
        public Integer activityStatus;
        public Integer totalCalories;
        public Integer basalMetabolicCalories;
        public Integer exerciseCalories;
        public Integer hardAdt;
        public Integer lowBloodPressure;
        public Integer highBloodPressure;

        public HistoryRecord() {
        }

        public HistoryRecord(long time, int steps, int heartRate, int bloodOxygen, int hrv, int stress, int temperature) {
            this.time = time;
            this.steps = steps;
            this.heartRate = heartRate;
            this.bloodOxygen = bloodOxygen;
            this.hrv = hrv;
            this.stress = stress;
            this.temperature = temperature;
        }
    }

    /**
     * One GoMore sleep session: its start and one stage per 60-second epoch (0 wake, 1 REM, 2 light,
     * 3 deep, as SleepMergeUtil reads them). The overview's times, counts and ratios are computed
     * from the stages; the scores are kept as they are.
     */
    public static class SleepSession {
        /** Epoch seconds. */
        public long startTs;
        public int[] stages = new int[0];
        /** 1 for a night sleep. */
        public int type = 1;
        public int score;
        public float totalSleepTimeScore;
        public float sleepEfficiencyScore;
        public float wakeTimeScore;
        public float deepRatioScore;
        public float remRatioScore;
        public float sriScore;
        public float hrvScore;
        public int sri;
        public float nightlyRmssd;
        public float sleepScore;
        public int endSleepType;

        public SleepSession() {
        }

        public SleepSession(long startTs, int[] stages) {
            this.startTs = startTs;
            this.stages = stages;
        }
    }
}
