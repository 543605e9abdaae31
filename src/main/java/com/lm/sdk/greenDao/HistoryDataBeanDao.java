/*
 * Stores and loads HistoryDataBean objects in the HISTORY_DATA_BEAN SQLite table through
 * greenDAO's AbstractDao, using a Long key held in the auto-incremented _id column. Each Property
 * ordinal ties one bean field to one column. bindValues writes the field to statement parameter
 * ordinal + 1, and both readEntity methods read it from cursor column offset + ordinal. The
 * fourteen primitive fields at ordinals 2 to 15 map to NOT NULL columns and are always written,
 * while id and every String, byte[] and Integer field is nullable and keeps null through a save
 * and a load. After an insert, updateKeyAfterInsert puts SQLite's new row id on the bean, where
 * getKey and hasKey read it.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.HistoryDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_DATA_BEAN".
 *
 * The columns and their order are MyOpenHelper's required column list. timeZone and
 * stepCountingType are not stored and read back as 0.
*/
public class HistoryDataBeanDao extends AbstractDao<HistoryDataBean, Long> {

    /**
     * The base class takes the table name for the statements it builds from this constant, while
     * createTable and dropTable spell the name out in their own SQL. All three must stay
     * identical, or generated queries will target a table that was never created.
     */
    public static final String TABLENAME = "HISTORY_DATA_BEAN";

    /**
     * Properties of entity HistoryDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property whose primary-key flag is true. Its column is named _id
         * instead of following the upper-case naming of the others, and its boxed Long type lets a
         * new bean have no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, so MAC is read at cursor offset + 1 and bound as parameter 2. The String type
         * gives a nullable TEXT column.
         */
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * The properties typed long.class or int.class, ordinals 2 to 15, back the NOT NULL
         * columns. readEntity reads them without an isNull check, and bindValues writes them
         * unconditionally.
         */
        public final static Property TotalNumber = new Property(2, long.class, "totalNumber", false, "TOTAL_NUMBER");
        public final static Property IndexNumber = new Property(3, long.class, "indexNumber", false, "INDEX_NUMBER");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property StepCount = new Property(5, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property HeartRate = new Property(6, int.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodOxygen = new Property(7, int.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property HeartRateVariability = new Property(8, int.class, "heartRateVariability", false, "HEART_RATE_VARIABILITY");
        public final static Property StressIndex = new Property(9, int.class, "stressIndex", false, "STRESS_INDEX");
        public final static Property Temperature = new Property(10, int.class, "temperature", false, "TEMPERATURE");
        public final static Property ExerciseIntensity = new Property(11, int.class, "exerciseIntensity", false, "EXERCISE_INTENSITY");
        public final static Property SleepType = new Property(12, int.class, "sleepType", false, "SLEEP_TYPE");
        public final static Property MeasurementMarker = new Property(13, int.class, "measurementMarker", false, "MEASUREMENT_MARKER");
        public final static Property Reserve = new Property(14, int.class, "reserve", false, "RESERVE");
        public final static Property RrCount = new Property(15, int.class, "rrCount", false, "RR_COUNT");
        /**
         * The only byte[] property; it is stored in a BLOB column, bound with bindBlob and read
         * with getBlob.
         */
        public final static Property RrBytes = new Property(16, byte[].class, "rrBytes", false, "RR_BYTES");
        public final static Property RrBytesString = new Property(17, String.class, "rrBytesString", false, "RR_BYTES_STRING");
        public final static Property RespiratoryRate = new Property(18, String.class, "respiratoryRate", false, "RESPIRATORY_RATE");
        /**
         * From here to the end every type is a boxed Integer or a String, so these columns accept
         * NULL and map it to a Java null.
         */
        public final static Property MeasureType = new Property(19, Integer.class, "measureType", false, "MEASURE_TYPE");
        public final static Property StepsPerUnitTime = new Property(20, Integer.class, "stepsPerUnitTime", false, "STEPS_PER_UNIT_TIME");
        public final static Property AccumulationFlag = new Property(21, Integer.class, "accumulationFlag", false, "ACCUMULATION_FLAG");
        public final static Property BatteryLevel = new Property(22, Integer.class, "batteryLevel", false, "BATTERY_LEVEL");
        public final static Property BatteryVoltage = new Property(23, Integer.class, "batteryVoltage", false, "BATTERY_VOLTAGE");
        public final static Property NotWornReason = new Property(24, Integer.class, "notWornReason", false, "NOT_WORN_REASON");
        public final static Property RecordCalibrationFlag = new Property(25, Integer.class, "recordCalibrationFlag", false, "RECORD_CALIBRATION_FLAG");
        public final static Property AmbientLightIntensityFactor = new Property(26, Integer.class, "ambientLightIntensityFactor", false, "AMBIENT_LIGHT_INTENSITY_FACTOR");
        public final static Property BreathingRate = new Property(27, Integer.class, "breathingRate", false, "BREATHING_RATE");
        public final static Property ActivityStatus = new Property(28, Integer.class, "activityStatus", false, "ACTIVITY_STATUS");
        public final static Property StepRateMax = new Property(29, Integer.class, "stepRateMax", false, "STEP_RATE_MAX");
        public final static Property StepRateMin = new Property(30, Integer.class, "stepRateMin", false, "STEP_RATE_MIN");
        public final static Property BreathingRateConfidence = new Property(31, Integer.class, "breathingRateConfidence", false, "BREATHING_RATE_CONFIDENCE");
        public final static Property TotalCalories = new Property(32, Integer.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property BasalMetabolicCalories = new Property(33, Integer.class, "basalMetabolicCalories", false, "BASAL_METABOLIC_CALORIES");
        public final static Property ExerciseCalories = new Property(34, Integer.class, "exerciseCalories", false, "EXERCISE_CALORIES");
        public final static Property HardAdt = new Property(35, Integer.class, "hardAdt", false, "HARD_ADT");
        /**
         * Column position 36, yet the entity constructor takes this value right after
         * ambientLightIntensityFactor, so the constructor-based readEntity reads offset + 36 in
         * that earlier argument slot.
         */
        public final static Property TemperatureData = new Property(36, String.class, "temperatureData", false, "TEMPERATURE_DATA");
        public final static Property HighBloodPressure = new Property(37, Integer.class, "highBloodPressure", false, "HIGH_BLOOD_PRESSURE");
        /**
         * Highest ordinal. A property appended after it would need ordinal 39, parameter 40 in
         * both bindValues overloads, a column added to createTable and a read at offset + 39 in
         * both readEntity methods.
         */
        public final static Property LowBloodPressure = new Property(38, Integer.class, "lowBloodPressure", false, "LOW_BLOOD_PRESSURE");
    }


    /**
     * Passes the configuration to AbstractDao with no DaoSession, so the DAO holds no session
     * reference.
     */
    public HistoryDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the configuration and the owning session to the base class; none of this class's own
     * methods refer to the session.
     */
    public HistoryDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it
        // against a database that already has the table then leaves that table and its rows
        // unchanged instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every Property above has its column here. Both bindValues overloads and both readEntity
        // methods address values by ordinal, so a column added or removed here needs the same
        // change in Properties and in those four methods. AUTOINCREMENT keeps SQLite from handing
        // out again the _id of a deleted row, and the NOT NULL columns match the primitive fields
        // that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC\" TEXT ," + // 1: mac
                "\"TOTAL_NUMBER\" INTEGER NOT NULL ," + // 2: totalNumber
                "\"INDEX_NUMBER\" INTEGER NOT NULL ," + // 3: indexNumber
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"STEP_COUNT\" INTEGER NOT NULL ," + // 5: stepCount
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 6: heartRate
                "\"BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 7: bloodOxygen
                "\"HEART_RATE_VARIABILITY\" INTEGER NOT NULL ," + // 8: heartRateVariability
                "\"STRESS_INDEX\" INTEGER NOT NULL ," + // 9: stressIndex
                "\"TEMPERATURE\" INTEGER NOT NULL ," + // 10: temperature
                "\"EXERCISE_INTENSITY\" INTEGER NOT NULL ," + // 11: exerciseIntensity
                "\"SLEEP_TYPE\" INTEGER NOT NULL ," + // 12: sleepType
                "\"MEASUREMENT_MARKER\" INTEGER NOT NULL ," + // 13: measurementMarker
                "\"RESERVE\" INTEGER NOT NULL ," + // 14: reserve
                "\"RR_COUNT\" INTEGER NOT NULL ," + // 15: rrCount
                "\"RR_BYTES\" BLOB ," + // 16: rrBytes
                "\"RR_BYTES_STRING\" TEXT ," + // 17: rrBytesString
                "\"RESPIRATORY_RATE\" TEXT ," + // 18: respiratoryRate
                "\"MEASURE_TYPE\" INTEGER ," + // 19: measureType
                "\"STEPS_PER_UNIT_TIME\" INTEGER ," + // 20: stepsPerUnitTime
                "\"ACCUMULATION_FLAG\" INTEGER ," + // 21: accumulationFlag
                "\"BATTERY_LEVEL\" INTEGER ," + // 22: batteryLevel
                "\"BATTERY_VOLTAGE\" INTEGER ," + // 23: batteryVoltage
                "\"NOT_WORN_REASON\" INTEGER ," + // 24: notWornReason
                "\"RECORD_CALIBRATION_FLAG\" INTEGER ," + // 25: recordCalibrationFlag
                "\"AMBIENT_LIGHT_INTENSITY_FACTOR\" INTEGER ," + // 26: ambientLightIntensityFactor
                "\"BREATHING_RATE\" INTEGER ," + // 27: breathingRate
                "\"ACTIVITY_STATUS\" INTEGER ," + // 28: activityStatus
                "\"STEP_RATE_MAX\" INTEGER ," + // 29: stepRateMax
                "\"STEP_RATE_MIN\" INTEGER ," + // 30: stepRateMin
                "\"BREATHING_RATE_CONFIDENCE\" INTEGER ," + // 31: breathingRateConfidence
                "\"TOTAL_CALORIES\" INTEGER ," + // 32: totalCalories
                "\"BASAL_METABOLIC_CALORIES\" INTEGER ," + // 33: basalMetabolicCalories
                "\"EXERCISE_CALORIES\" INTEGER ," + // 34: exerciseCalories
                "\"HARD_ADT\" INTEGER ," + // 35: hardAdt
                "\"TEMPERATURE_DATA\" TEXT ," + // 36: temperatureData
                "\"HIGH_BLOOD_PRESSURE\" INTEGER ," + // 37: highBloodPressure
                "\"LOW_BLOOD_PRESSURE\" INTEGER );"); // 38: lowBloodPressure
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all of its rows. With ifExists false, SQLite raises an
        // error when the table is absent, so pass false only when the table is known to exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Values are bound in column order; bind index = property ordinal + 1. A null value
     * is left unbound, which stores NULL (for the id, SQLite then assigns a new row id).
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryDataBean entity) {
        // The statement can be reused for several beans in a row. Clearing it first means a field
        // that is null on this bean stores NULL rather than the value bound for the previous bean.
        stmt.clearBindings();

        Long id = entity.getId();
        // A non-null id is written explicitly. A plain insert of a bean whose id already exists in
        // the table therefore fails on the primary key, whereas an insert-or-replace statement
        // overwrites that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // Primitive getters cannot return null, so parameters 3 to 16 are bound without checks.
        // int values widen to long: a heart rate of 72 is bound as 72L and read back by getInt as
        // 72.
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());

        // rrBytes, ordinal 16, goes to parameter 17; it is the only value bound with bindBlob.
        byte[] rrBytes = entity.getRrBytes();
        if (rrBytes != null) {
            stmt.bindBlob(17, rrBytes);
        }

        String rrBytesString = entity.getRrBytesString();
        if (rrBytesString != null) {
            stmt.bindString(18, rrBytesString);
        }

        // respiratoryRate is declared as a String, so it is stored as TEXT rather than as a
        // number.
        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(19, respiratoryRate);
        }

        // The null check must come before bindLong, because passing a null Integer would throw
        // NullPointerException while unboxing. A set value such as 2 is unboxed and widened to 2L.
        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(20, measureType);
        }

        Integer stepsPerUnitTime = entity.getStepsPerUnitTime();
        if (stepsPerUnitTime != null) {
            stmt.bindLong(21, stepsPerUnitTime);
        }

        Integer accumulationFlag = entity.getAccumulationFlag();
        if (accumulationFlag != null) {
            stmt.bindLong(22, accumulationFlag);
        }

        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(23, batteryLevel);
        }

        Integer batteryVoltage = entity.getBatteryVoltage();
        if (batteryVoltage != null) {
            stmt.bindLong(24, batteryVoltage);
        }

        Integer notWornReason = entity.getNotWornReason();
        if (notWornReason != null) {
            stmt.bindLong(25, notWornReason);
        }

        Integer recordCalibrationFlag = entity.getRecordCalibrationFlag();
        if (recordCalibrationFlag != null) {
            stmt.bindLong(26, recordCalibrationFlag);
        }

        Integer ambientLightIntensityFactor = entity.getAmbientLightIntensityFactor();
        if (ambientLightIntensityFactor != null) {
            stmt.bindLong(27, ambientLightIntensityFactor);
        }

        Integer breathingRate = entity.getBreathingRate();
        if (breathingRate != null) {
            stmt.bindLong(28, breathingRate);
        }

        Integer activityStatus = entity.getActivityStatus();
        if (activityStatus != null) {
            stmt.bindLong(29, activityStatus);
        }

        Integer stepRateMax = entity.getStepRateMax();
        if (stepRateMax != null) {
            stmt.bindLong(30, stepRateMax);
        }

        Integer stepRateMin = entity.getStepRateMin();
        if (stepRateMin != null) {
            stmt.bindLong(31, stepRateMin);
        }

        Integer breathingRateConfidence = entity.getBreathingRateConfidence();
        if (breathingRateConfidence != null) {
            stmt.bindLong(32, breathingRateConfidence);
        }

        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(33, totalCalories);
        }

        Integer basalMetabolicCalories = entity.getBasalMetabolicCalories();
        if (basalMetabolicCalories != null) {
            stmt.bindLong(34, basalMetabolicCalories);
        }

        Integer exerciseCalories = entity.getExerciseCalories();
        if (exerciseCalories != null) {
            stmt.bindLong(35, exerciseCalories);
        }

        Integer hardAdt = entity.getHardAdt();
        if (hardAdt != null) {
            stmt.bindLong(36, hardAdt);
        }

        // temperatureData is the only String among the trailing fields and is written at parameter
        // 37, one past its ordinal 36.
        String temperatureData = entity.getTemperatureData();
        if (temperatureData != null) {
            stmt.bindString(37, temperatureData);
        }

        // High then low blood pressure occupy parameters 38 and 39, following ordinals 37 and 38.
        Integer highBloodPressure = entity.getHighBloodPressure();
        if (highBloodPressure != null) {
            stmt.bindLong(38, highBloodPressure);
        }

        Integer lowBloodPressure = entity.getLowBloodPressure();
        if (lowBloodPressure != null) {
            stmt.bindLong(39, lowBloodPressure);
        }
    }

    /**
     * Same bindings, applied to Android's SQLiteStatement instead of greenDAO's DatabaseStatement
     * wrapper. The base class calls whichever overload fits the statement it holds, so both must
     * be edited together or the two paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryDataBean entity) {
        stmt.clearBindings();

        // Numbering matches the other overload: parameter 1 is id, 2 is mac, 3 to 16 are the
        // primitives and 17 to 39 are the nullable fields.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // These are bound even when zero, since a primitive 0 is a real value for its NOT NULL
        // column and cannot signal absence.
        stmt.bindLong(3, entity.getTotalNumber());
        stmt.bindLong(4, entity.getIndexNumber());
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getStepCount());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getBloodOxygen());
        stmt.bindLong(9, entity.getHeartRateVariability());
        stmt.bindLong(10, entity.getStressIndex());
        stmt.bindLong(11, entity.getTemperature());
        stmt.bindLong(12, entity.getExerciseIntensity());
        stmt.bindLong(13, entity.getSleepType());
        stmt.bindLong(14, entity.getMeasurementMarker());
        stmt.bindLong(15, entity.getReserve());
        stmt.bindLong(16, entity.getRrCount());

        byte[] rrBytes = entity.getRrBytes();
        if (rrBytes != null) {
            stmt.bindBlob(17, rrBytes);
        }

        String rrBytesString = entity.getRrBytesString();
        if (rrBytesString != null) {
            stmt.bindString(18, rrBytesString);
        }

        String respiratoryRate = entity.getRespiratoryRate();
        if (respiratoryRate != null) {
            stmt.bindString(19, respiratoryRate);
        }

        // Each boxed value is checked for null before it is unboxed into bindLong, which would
        // otherwise throw.
        Integer measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindLong(20, measureType);
        }

        Integer stepsPerUnitTime = entity.getStepsPerUnitTime();
        if (stepsPerUnitTime != null) {
            stmt.bindLong(21, stepsPerUnitTime);
        }

        Integer accumulationFlag = entity.getAccumulationFlag();
        if (accumulationFlag != null) {
            stmt.bindLong(22, accumulationFlag);
        }

        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(23, batteryLevel);
        }

        Integer batteryVoltage = entity.getBatteryVoltage();
        if (batteryVoltage != null) {
            stmt.bindLong(24, batteryVoltage);
        }

        Integer notWornReason = entity.getNotWornReason();
        if (notWornReason != null) {
            stmt.bindLong(25, notWornReason);
        }

        Integer recordCalibrationFlag = entity.getRecordCalibrationFlag();
        if (recordCalibrationFlag != null) {
            stmt.bindLong(26, recordCalibrationFlag);
        }

        Integer ambientLightIntensityFactor = entity.getAmbientLightIntensityFactor();
        if (ambientLightIntensityFactor != null) {
            stmt.bindLong(27, ambientLightIntensityFactor);
        }

        Integer breathingRate = entity.getBreathingRate();
        if (breathingRate != null) {
            stmt.bindLong(28, breathingRate);
        }

        Integer activityStatus = entity.getActivityStatus();
        if (activityStatus != null) {
            stmt.bindLong(29, activityStatus);
        }

        Integer stepRateMax = entity.getStepRateMax();
        if (stepRateMax != null) {
            stmt.bindLong(30, stepRateMax);
        }

        Integer stepRateMin = entity.getStepRateMin();
        if (stepRateMin != null) {
            stmt.bindLong(31, stepRateMin);
        }

        Integer breathingRateConfidence = entity.getBreathingRateConfidence();
        if (breathingRateConfidence != null) {
            stmt.bindLong(32, breathingRateConfidence);
        }

        Integer totalCalories = entity.getTotalCalories();
        if (totalCalories != null) {
            stmt.bindLong(33, totalCalories);
        }

        Integer basalMetabolicCalories = entity.getBasalMetabolicCalories();
        if (basalMetabolicCalories != null) {
            stmt.bindLong(34, basalMetabolicCalories);
        }

        Integer exerciseCalories = entity.getExerciseCalories();
        if (exerciseCalories != null) {
            stmt.bindLong(35, exerciseCalories);
        }

        Integer hardAdt = entity.getHardAdt();
        if (hardAdt != null) {
            stmt.bindLong(36, hardAdt);
        }

        String temperatureData = entity.getTemperatureData();
        if (temperatureData != null) {
            stmt.bindString(37, temperatureData);
        }

        Integer highBloodPressure = entity.getHighBloodPressure();
        if (highBloodPressure != null) {
            stmt.bindLong(38, highBloodPressure);
        }

        // Parameter 39 closes the statement; it is one more than the highest ordinal, 38.
        Integer lowBloodPressure = entity.getLowBloodPressure();
        if (lowBloodPressure != null) {
            stmt.bindLong(39, lowBloodPressure);
        }
    }

    /**
     * Reads only _id at the given offset and returns null when that column is NULL. The base class
     * can use this key to find a bean it already loaded before building a new one through
     * readEntity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Arguments follow the entity constructor's parameter order, which is not the column
     * order; each one is read from its own column offset.
     */
    @Override
    public HistoryDataBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of _id. With offset 0, MAC is column 1; a joined query
        // that places these columns after five others passes offset 5 and reads MAC from column 6.
        // Nullable columns pass through isNull so that SQL NULL becomes Java null, while columns 2
        // to 15 are read directly. After ambientLightIntensityFactor the slots take
        // temperatureData (offset + 36), stepRateMax and stepRateMin (29, 30), breathingRate (27),
        // breathingRateConfidence (31) and activityStatus (28), then continue from 32 upward.
        HistoryDataBean entity = new HistoryDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getLong(offset + 2), // totalNumber
            cursor.getLong(offset + 3), // indexNumber
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // stepCount
            cursor.getInt(offset + 6), // heartRate
            cursor.getInt(offset + 7), // bloodOxygen
            cursor.getInt(offset + 8), // heartRateVariability
            cursor.getInt(offset + 9), // stressIndex
            cursor.getInt(offset + 10), // temperature
            cursor.getInt(offset + 11), // exerciseIntensity
            cursor.getInt(offset + 12), // sleepType
            cursor.getInt(offset + 13), // measurementMarker
            cursor.getInt(offset + 14), // reserve
            cursor.getInt(offset + 15), // rrCount
            cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16), // rrBytes
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // rrBytesString
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // respiratoryRate
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // measureType
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // stepsPerUnitTime
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // accumulationFlag
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // batteryLevel
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // batteryVoltage
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // notWornReason
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // recordCalibrationFlag
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // ambientLightIntensityFactor
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // temperatureData
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // stepRateMax
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // stepRateMin
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // breathingRate
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // breathingRateConfidence
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // activityStatus
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // totalCalories
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // basalMetabolicCalories
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // exerciseCalories
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // hardAdt
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // highBloodPressure
            cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38) // lowBloodPressure
        );
        // The returned bean already holds the row's id, so getKey and hasKey work on it without an
        // insert.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing bean in column order, using setters instead of the
     * constructor, so an instance already in use is reloaded in place. A NULL in a nullable column
     * replaces any previous value with null.
     */
    @Override
    public void readEntity(Cursor cursor, HistoryDataBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Primitive columns are read directly; they are declared NOT NULL and every insert binds
        // them.
        entity.setTotalNumber(cursor.getLong(offset + 2));
        entity.setIndexNumber(cursor.getLong(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setStepCount(cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.getInt(offset + 6));
        entity.setBloodOxygen(cursor.getInt(offset + 7));
        entity.setHeartRateVariability(cursor.getInt(offset + 8));
        entity.setStressIndex(cursor.getInt(offset + 9));
        entity.setTemperature(cursor.getInt(offset + 10));
        entity.setExerciseIntensity(cursor.getInt(offset + 11));
        entity.setSleepType(cursor.getInt(offset + 12));
        entity.setMeasurementMarker(cursor.getInt(offset + 13));
        entity.setReserve(cursor.getInt(offset + 14));
        entity.setRrCount(cursor.getInt(offset + 15));
        entity.setRrBytes(cursor.isNull(offset + 16) ? null : cursor.getBlob(offset + 16));
        entity.setRrBytesString(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRespiratoryRate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMeasureType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setStepsPerUnitTime(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAccumulationFlag(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBatteryLevel(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBatteryVoltage(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setNotWornReason(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setRecordCalibrationFlag(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setAmbientLightIntensityFactor(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setBreathingRate(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setActivityStatus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setStepRateMax(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setStepRateMin(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setBreathingRateConfidence(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setTotalCalories(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setBasalMetabolicCalories(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setExerciseCalories(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setHardAdt(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        // Here temperatureData is set at its column position, unlike the constructor path, which
        // passes it early in the argument list.
        entity.setTemperatureData(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setHighBloodPressure(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setLowBloodPressure(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
     }
    
    /**
     * rowId is the value SQLite returned for the insert. Since _id is the INTEGER PRIMARY KEY, it
     * equals the new row's _id: the first bean inserted with a null id into an empty table gets 1,
     * which is set on the bean and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HistoryDataBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Accepts a null entity and returns null rather than dereferencing it. Otherwise the key is
     * whatever id the bean holds, which is still null before the first insert.
     */
    @Override
    public Long getKey(HistoryDataBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without a check, so it expects a non-null bean. greenDAO's save inserts
     * when this is false and updates when it is true, so a bean holding id 5 updates row 5.
     */
    @Override
    public boolean hasKey(HistoryDataBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that beans of this type have setters, so it may write
     * generated ids and reloaded values back into existing instances.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
