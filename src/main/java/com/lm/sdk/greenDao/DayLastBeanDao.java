/*
 * Maps DayLastBean objects to rows of DAY_LAST_BEAN for greenDAO. Each property's ordinal is its
 * cursor offset and one less than its bind index. createTable and dropTable manage the table, and
 * bindValues writes an entity into an insert or update statement. readKey and the readEntity
 * methods turn a cursor row back into a key or an entity, and updateKeyAfterInsert stores the row
 * id SQLite assigns.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.DayLastBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DAY_LAST_BEAN".
*/
public class DayLastBeanDao extends AbstractDao<DayLastBean, Long> {

    /**
     * Must match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DAY_LAST_BEAN";

    /**
     * Properties of entity DayLastBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 follow the column order in createTable, and _id is the only primary key
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        /**
         * These properties are primitive int, so their columns are NOT NULL and are read without a
         * null check.
         */
        public final static Property HighHeartRate = new Property(3, int.class, "highHeartRate", false, "HIGH_HEART_RATE");
        public final static Property LowHeartRate = new Property(4, int.class, "lowHeartRate", false, "LOW_HEART_RATE");
        public final static Property HighBloodOxygen = new Property(5, int.class, "highBloodOxygen", false, "HIGH_BLOOD_OXYGEN");
        public final static Property LowBloodOxygen = new Property(6, int.class, "lowBloodOxygen", false, "LOW_BLOOD_OXYGEN");
        public final static Property StepCount = new Property(7, int.class, "stepCount", false, "STEP_COUNT");
    }


    public DayLastBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DayLastBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, a repeated create does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE and MAC accept NULL, while the four counts must have values; AUTOINCREMENT stops
        // SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_LAST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT ," + // 1: date
                "\"MAC\" TEXT ," + // 2: mac
                "\"HIGH_HEART_RATE\" INTEGER NOT NULL ," + // 3: highHeartRate
                "\"LOW_HEART_RATE\" INTEGER NOT NULL ," + // 4: lowHeartRate
                "\"HIGH_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 5: highBloodOxygen
                "\"LOW_BLOOD_OXYGEN\" INTEGER NOT NULL ," + // 6: lowBloodOxygen
                "\"STEP_COUNT\" INTEGER NOT NULL );"); // 7: stepCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an SQL error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_LAST_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Values are bound in column order; bind index = property ordinal + 1. A null value
     * is left unbound, which stores NULL (for the id, SQLite then assigns a new row id).
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DayLastBean entity) {
        // Clearing first keeps a null field of this entity from carrying over the previous
        // entity's binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        // Primitive ints are always bound, so a stepCount of 0 stores 0, not NULL.
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform statement type; when columns
     * change, both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DayLastBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        stmt.bindLong(4, entity.getHighHeartRate());
        stmt.bindLong(5, entity.getLowHeartRate());
        stmt.bindLong(6, entity.getHighBloodOxygen());
        stmt.bindLong(7, entity.getLowBloodOxygen());
        stmt.bindLong(8, entity.getStepCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, and offset lets the entity's columns start later
        // in a joined cursor: offset 3 reads _id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Arguments follow the entity constructor's parameter order, which is not the column
     * order; each one is read from its own column offset.
     */
    @Override
    public DayLastBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong and getString cannot
        // express NULL as a Java null.
        DayLastBean entity = new DayLastBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.getInt(offset + 3), // highHeartRate
            cursor.getInt(offset + 4), // lowHeartRate
            cursor.getInt(offset + 5), // highBloodOxygen
            cursor.getInt(offset + 6), // lowBloodOxygen
            cursor.getInt(offset + 7) // stepCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DayLastBean entity, int offset) {
        // Overwrites every field of an existing object from the row, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHighHeartRate(cursor.getInt(offset + 3));
        entity.setLowHeartRate(cursor.getInt(offset + 4));
        entity.setHighBloodOxygen(cursor.getInt(offset + 5));
        entity.setLowBloodOxygen(cursor.getInt(offset + 6));
        entity.setStepCount(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DayLastBean entity, long rowId) {
        // rowId is the id SQLite gave the new row: an entity inserted with a null id and stored as
        // row 12 leaves with id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DayLastBean entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DayLastBean entity) {
        // An entity without an id counts as not yet stored; the entity itself must not be null
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run UPDATE statements for this entity.
        return true;
    }
    
}
