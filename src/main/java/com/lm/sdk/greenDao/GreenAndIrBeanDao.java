/*
 * Maps GreenAndIrBean objects to rows of a SQLite table with forty integer columns, in four groups
 * of ten, using greenDAO's AbstractDao. Each group has the same shape: one boolean stored as 0 or
 * 1, followed by int and long values. Writing goes through bindValues, which copies the getters
 * into statement parameters 1 to 40. Reading goes through readEntity, which pulls cursor columns
 * offset+0 to offset+39 back into the constructor or the setters. Column order is the contract
 * they share, so the Properties ordinals, the CREATE TABLE column order, bind indices minus one
 * and cursor offsets must all agree. The table has no primary key, so the key type is Void and
 * every key hook returns null or false.
 */
package com.lm.sdk.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lm.sdk.mode.GreenAndIrBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GREEN_AND_IR_BEAN".
*/
public class GreenAndIrBeanDao extends AbstractDao<GreenAndIrBean, Void> {

    /**
     * createTable and dropTable write this same name literally into their SQL, so renaming it here
     * alone would leave those statements pointing at the old table.
     */
    public static final String TABLENAME = "GREEN_AND_IR_BEAN";

    /**
     * Properties of entity GreenAndIrBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the entity field name, a primary-key
         * flag (false for all forty) and the column name. The ordinal is the column's position, so
         * Green1_A at ordinal 0 is read from cursor column offset+0 and bound at parameter 1.
         * Column names double the underscore (green1_A becomes GREEN1__A), so queries should use
         * these constants rather than retyped names.
         */
        public final static Property Green1_A = new Property(0, boolean.class, "green1_A", false, "GREEN1__A");
        public final static Property Green1_B = new Property(1, int.class, "green1_B", false, "GREEN1__B");
        public final static Property Green1_C = new Property(2, int.class, "green1_C", false, "GREEN1__C");
        public final static Property Green1_D = new Property(3, int.class, "green1_D", false, "GREEN1__D");
        public final static Property Green1_E = new Property(4, long.class, "green1_E", false, "GREEN1__E");
        public final static Property Green1_F = new Property(5, int.class, "green1_F", false, "GREEN1__F");
        public final static Property Green1_G = new Property(6, int.class, "green1_G", false, "GREEN1__G");
        public final static Property Green1_H = new Property(7, long.class, "green1_H", false, "GREEN1__H");
        public final static Property Green1_I = new Property(8, long.class, "green1_I", false, "GREEN1__I");
        public final static Property Green1_J = new Property(9, long.class, "green1_J", false, "GREEN1__J");
        /**
         * The second group starts at ordinal 10 and the groups are ten apart, so the same letter
         * in the next group sits ten columns later: Green1_E is at 4 and Green2_E is at 14.
         */
        public final static Property Green2_A = new Property(10, boolean.class, "green2_A", false, "GREEN2__A");
        public final static Property Green2_B = new Property(11, int.class, "green2_B", false, "GREEN2__B");
        public final static Property Green2_C = new Property(12, int.class, "green2_C", false, "GREEN2__C");
        public final static Property Green2_D = new Property(13, int.class, "green2_D", false, "GREEN2__D");
        public final static Property Green2_E = new Property(14, long.class, "green2_E", false, "GREEN2__E");
        public final static Property Green2_F = new Property(15, int.class, "green2_F", false, "GREEN2__F");
        public final static Property Green2_G = new Property(16, int.class, "green2_G", false, "GREEN2__G");
        public final static Property Green2_H = new Property(17, long.class, "green2_H", false, "GREEN2__H");
        public final static Property Green2_I = new Property(18, long.class, "green2_I", false, "GREEN2__I");
        public final static Property Green2_J = new Property(19, long.class, "green2_J", false, "GREEN2__J");
        /**
         * Ir1 columns take ordinals 20 to 29 and Ir2 columns take 30 to 39, which gives 40 columns
         * in all; the last one, Ir2_J, is bound at parameter 40.
         */
        public final static Property Ir1_A = new Property(20, boolean.class, "ir1_A", false, "IR1__A");
        public final static Property Ir1_B = new Property(21, int.class, "ir1_B", false, "IR1__B");
        public final static Property Ir1_C = new Property(22, int.class, "ir1_C", false, "IR1__C");
        public final static Property Ir1_D = new Property(23, int.class, "ir1_D", false, "IR1__D");
        public final static Property Ir1_E = new Property(24, long.class, "ir1_E", false, "IR1__E");
        public final static Property Ir1_F = new Property(25, int.class, "ir1_F", false, "IR1__F");
        public final static Property Ir1_G = new Property(26, int.class, "ir1_G", false, "IR1__G");
        public final static Property Ir1_H = new Property(27, long.class, "ir1_H", false, "IR1__H");
        public final static Property Ir1_I = new Property(28, long.class, "ir1_I", false, "IR1__I");
        public final static Property Ir1_J = new Property(29, long.class, "ir1_J", false, "IR1__J");
        public final static Property Ir2_A = new Property(30, boolean.class, "ir2_A", false, "IR2__A");
        public final static Property Ir2_B = new Property(31, int.class, "ir2_B", false, "IR2__B");
        public final static Property Ir2_C = new Property(32, int.class, "ir2_C", false, "IR2__C");
        public final static Property Ir2_D = new Property(33, int.class, "ir2_D", false, "IR2__D");
        public final static Property Ir2_E = new Property(34, long.class, "ir2_E", false, "IR2__E");
        public final static Property Ir2_F = new Property(35, int.class, "ir2_F", false, "IR2__F");
        public final static Property Ir2_G = new Property(36, int.class, "ir2_G", false, "IR2__G");
        public final static Property Ir2_H = new Property(37, long.class, "ir2_H", false, "IR2__H");
        public final static Property Ir2_I = new Property(38, long.class, "ir2_I", false, "IR2__I");
        public final static Property Ir2_J = new Property(39, long.class, "ir2_J", false, "IR2__J");
    }


    /**
     * Constructor without a session; the DaoConfig supplies the table metadata that the base class
     * works from.
     */
    public GreenAndIrBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO belongs to a DaoSession; it passes the session to the base
     * class along with the config.
     */
    public GreenAndIrBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "GREEN_AND_IR_BEAN" (...). Calling it on a database that already has the table then does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is INTEGER NOT NULL and none is declared a primary key, so each row has
        // only SQLite's implicit rowid, which this DAO never reads. Booleans share the INTEGER
        // type because bindValues writes them as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"GREEN_AND_IR_BEAN\" (" +
                "\"GREEN1__A\" INTEGER NOT NULL ," + // 0: green1_A
                "\"GREEN1__B\" INTEGER NOT NULL ," + // 1: green1_B
                "\"GREEN1__C\" INTEGER NOT NULL ," + // 2: green1_C
                "\"GREEN1__D\" INTEGER NOT NULL ," + // 3: green1_D
                "\"GREEN1__E\" INTEGER NOT NULL ," + // 4: green1_E
                "\"GREEN1__F\" INTEGER NOT NULL ," + // 5: green1_F
                "\"GREEN1__G\" INTEGER NOT NULL ," + // 6: green1_G
                "\"GREEN1__H\" INTEGER NOT NULL ," + // 7: green1_H
                "\"GREEN1__I\" INTEGER NOT NULL ," + // 8: green1_I
                "\"GREEN1__J\" INTEGER NOT NULL ," + // 9: green1_J
                "\"GREEN2__A\" INTEGER NOT NULL ," + // 10: green2_A
                "\"GREEN2__B\" INTEGER NOT NULL ," + // 11: green2_B
                "\"GREEN2__C\" INTEGER NOT NULL ," + // 12: green2_C
                "\"GREEN2__D\" INTEGER NOT NULL ," + // 13: green2_D
                "\"GREEN2__E\" INTEGER NOT NULL ," + // 14: green2_E
                "\"GREEN2__F\" INTEGER NOT NULL ," + // 15: green2_F
                "\"GREEN2__G\" INTEGER NOT NULL ," + // 16: green2_G
                "\"GREEN2__H\" INTEGER NOT NULL ," + // 17: green2_H
                "\"GREEN2__I\" INTEGER NOT NULL ," + // 18: green2_I
                "\"GREEN2__J\" INTEGER NOT NULL ," + // 19: green2_J
                "\"IR1__A\" INTEGER NOT NULL ," + // 20: ir1_A
                "\"IR1__B\" INTEGER NOT NULL ," + // 21: ir1_B
                "\"IR1__C\" INTEGER NOT NULL ," + // 22: ir1_C
                "\"IR1__D\" INTEGER NOT NULL ," + // 23: ir1_D
                "\"IR1__E\" INTEGER NOT NULL ," + // 24: ir1_E
                "\"IR1__F\" INTEGER NOT NULL ," + // 25: ir1_F
                "\"IR1__G\" INTEGER NOT NULL ," + // 26: ir1_G
                "\"IR1__H\" INTEGER NOT NULL ," + // 27: ir1_H
                "\"IR1__I\" INTEGER NOT NULL ," + // 28: ir1_I
                "\"IR1__J\" INTEGER NOT NULL ," + // 29: ir1_J
                "\"IR2__A\" INTEGER NOT NULL ," + // 30: ir2_A
                "\"IR2__B\" INTEGER NOT NULL ," + // 31: ir2_B
                "\"IR2__C\" INTEGER NOT NULL ," + // 32: ir2_C
                "\"IR2__D\" INTEGER NOT NULL ," + // 33: ir2_D
                "\"IR2__E\" INTEGER NOT NULL ," + // 34: ir2_E
                "\"IR2__F\" INTEGER NOT NULL ," + // 35: ir2_F
                "\"IR2__G\" INTEGER NOT NULL ," + // 36: ir2_G
                "\"IR2__H\" INTEGER NOT NULL ," + // 37: ir2_H
                "\"IR2__I\" INTEGER NOT NULL ," + // 38: ir2_I
                "\"IR2__J\" INTEGER NOT NULL );"); // 39: ir2_J
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true that case
        // is a no-op. Example: dropTable(db, true) runs DROP TABLE IF EXISTS "GREEN_AND_IR_BEAN".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GREEN_AND_IR_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an insert or update statement through greenDAO's Database
     * abstraction. The SQLiteStatement overload below does the same for Android's native statement
     * and must stay identical to it. Parameter numbers are 1-based, one above each Property
     * ordinal.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, GreenAndIrBean entity) {
        // greenDAO reuses compiled statements across entities, so bindings left from the previous
        // entity are cleared before the new values are bound.
        stmt.clearBindings();
 
        // Booleans are stored as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(1, entity.getGreen1_A() ? 1L: 0L);
        // int getters are widened to long for bindLong and land in the same INTEGER column type as
        // the long fields.
        stmt.bindLong(2, entity.getGreen1_B());
        stmt.bindLong(3, entity.getGreen1_C());
        stmt.bindLong(4, entity.getGreen1_D());
        // Example: Green1_E has ordinal 4, so it is bound at parameter 5 and read back from cursor
        // column offset+4.
        stmt.bindLong(5, entity.getGreen1_E());
        stmt.bindLong(6, entity.getGreen1_F());
        stmt.bindLong(7, entity.getGreen1_G());
        stmt.bindLong(8, entity.getGreen1_H());
        stmt.bindLong(9, entity.getGreen1_I());
        stmt.bindLong(10, entity.getGreen1_J());
        // Each group starts with its boolean, at parameters 1, 11, 21 and 31.
        stmt.bindLong(11, entity.getGreen2_A() ? 1L: 0L);
        stmt.bindLong(12, entity.getGreen2_B());
        stmt.bindLong(13, entity.getGreen2_C());
        stmt.bindLong(14, entity.getGreen2_D());
        stmt.bindLong(15, entity.getGreen2_E());
        stmt.bindLong(16, entity.getGreen2_F());
        stmt.bindLong(17, entity.getGreen2_G());
        stmt.bindLong(18, entity.getGreen2_H());
        stmt.bindLong(19, entity.getGreen2_I());
        stmt.bindLong(20, entity.getGreen2_J());
        stmt.bindLong(21, entity.getIr1_A() ? 1L: 0L);
        stmt.bindLong(22, entity.getIr1_B());
        stmt.bindLong(23, entity.getIr1_C());
        stmt.bindLong(24, entity.getIr1_D());
        stmt.bindLong(25, entity.getIr1_E());
        stmt.bindLong(26, entity.getIr1_F());
        stmt.bindLong(27, entity.getIr1_G());
        stmt.bindLong(28, entity.getIr1_H());
        stmt.bindLong(29, entity.getIr1_I());
        stmt.bindLong(30, entity.getIr1_J());
        stmt.bindLong(31, entity.getIr2_A() ? 1L: 0L);
        stmt.bindLong(32, entity.getIr2_B());
        stmt.bindLong(33, entity.getIr2_C());
        stmt.bindLong(34, entity.getIr2_D());
        stmt.bindLong(35, entity.getIr2_E());
        stmt.bindLong(36, entity.getIr2_F());
        stmt.bindLong(37, entity.getIr2_G());
        stmt.bindLong(38, entity.getIr2_H());
        stmt.bindLong(39, entity.getIr2_I());
        stmt.bindLong(40, entity.getIr2_J());
    }

    /**
     * Same mapping as the DatabaseStatement overload, for callers that hold a plain Android
     * SQLiteStatement. The two bodies must change together, or rows written by one path will not
     * match the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, GreenAndIrBean entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getGreen1_A() ? 1L: 0L);
        stmt.bindLong(2, entity.getGreen1_B());
        stmt.bindLong(3, entity.getGreen1_C());
        stmt.bindLong(4, entity.getGreen1_D());
        stmt.bindLong(5, entity.getGreen1_E());
        stmt.bindLong(6, entity.getGreen1_F());
        stmt.bindLong(7, entity.getGreen1_G());
        stmt.bindLong(8, entity.getGreen1_H());
        stmt.bindLong(9, entity.getGreen1_I());
        stmt.bindLong(10, entity.getGreen1_J());
        stmt.bindLong(11, entity.getGreen2_A() ? 1L: 0L);
        stmt.bindLong(12, entity.getGreen2_B());
        stmt.bindLong(13, entity.getGreen2_C());
        stmt.bindLong(14, entity.getGreen2_D());
        stmt.bindLong(15, entity.getGreen2_E());
        stmt.bindLong(16, entity.getGreen2_F());
        stmt.bindLong(17, entity.getGreen2_G());
        stmt.bindLong(18, entity.getGreen2_H());
        stmt.bindLong(19, entity.getGreen2_I());
        stmt.bindLong(20, entity.getGreen2_J());
        stmt.bindLong(21, entity.getIr1_A() ? 1L: 0L);
        stmt.bindLong(22, entity.getIr1_B());
        stmt.bindLong(23, entity.getIr1_C());
        stmt.bindLong(24, entity.getIr1_D());
        stmt.bindLong(25, entity.getIr1_E());
        stmt.bindLong(26, entity.getIr1_F());
        stmt.bindLong(27, entity.getIr1_G());
        stmt.bindLong(28, entity.getIr1_H());
        stmt.bindLong(29, entity.getIr1_I());
        stmt.bindLong(30, entity.getIr1_J());
        stmt.bindLong(31, entity.getIr2_A() ? 1L: 0L);
        stmt.bindLong(32, entity.getIr2_B());
        stmt.bindLong(33, entity.getIr2_C());
        stmt.bindLong(34, entity.getIr2_D());
        stmt.bindLong(35, entity.getIr2_E());
        stmt.bindLong(36, entity.getIr2_F());
        stmt.bindLong(37, entity.getIr2_G());
        stmt.bindLong(38, entity.getIr2_H());
        stmt.bindLong(39, entity.getIr2_I());
        stmt.bindLong(40, entity.getIr2_J());
    }

    /**
     * The table has no key column, so there is no key to read from the cursor and null is returned
     * for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public GreenAndIrBean readEntity(Cursor cursor, int offset) {
        // Reads one row whose first column sits at offset, which is non-zero when this entity's
        // columns follow other columns in the same cursor. The arguments go to the constructor in
        // ordinal order, so the constructor's parameter list must keep the same order as
        // Properties. Booleans are read with getShort and compared with 0, so a stored 1 gives
        // true and a stored 0 gives false.
        GreenAndIrBean entity = new GreenAndIrBean(
            cursor.getShort(offset + 0) != 0, // green1_A
            cursor.getInt(offset + 1), // green1_B
            cursor.getInt(offset + 2), // green1_C
            cursor.getInt(offset + 3), // green1_D
            cursor.getLong(offset + 4), // green1_E
            cursor.getInt(offset + 5), // green1_F
            cursor.getInt(offset + 6), // green1_G
            cursor.getLong(offset + 7), // green1_H
            cursor.getLong(offset + 8), // green1_I
            cursor.getLong(offset + 9), // green1_J
            cursor.getShort(offset + 10) != 0, // green2_A
            cursor.getInt(offset + 11), // green2_B
            cursor.getInt(offset + 12), // green2_C
            cursor.getInt(offset + 13), // green2_D
            cursor.getLong(offset + 14), // green2_E
            cursor.getInt(offset + 15), // green2_F
            cursor.getInt(offset + 16), // green2_G
            cursor.getLong(offset + 17), // green2_H
            cursor.getLong(offset + 18), // green2_I
            cursor.getLong(offset + 19), // green2_J
            cursor.getShort(offset + 20) != 0, // ir1_A
            cursor.getInt(offset + 21), // ir1_B
            cursor.getInt(offset + 22), // ir1_C
            cursor.getInt(offset + 23), // ir1_D
            cursor.getLong(offset + 24), // ir1_E
            cursor.getInt(offset + 25), // ir1_F
            cursor.getInt(offset + 26), // ir1_G
            cursor.getLong(offset + 27), // ir1_H
            cursor.getLong(offset + 28), // ir1_I
            cursor.getLong(offset + 29), // ir1_J
            cursor.getShort(offset + 30) != 0, // ir2_A
            cursor.getInt(offset + 31), // ir2_B
            cursor.getInt(offset + 32), // ir2_C
            cursor.getInt(offset + 33), // ir2_D
            cursor.getLong(offset + 34), // ir2_E
            cursor.getInt(offset + 35), // ir2_F
            cursor.getInt(offset + 36), // ir2_G
            cursor.getLong(offset + 37), // ir2_H
            cursor.getLong(offset + 38), // ir2_I
            cursor.getLong(offset + 39) // ir2_J
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GreenAndIrBean entity, int offset) {
        // Refills an existing entity from the row at offset instead of creating a new one. It
        // reads the same columns with the same getters as the constructor path above, so the two
        // must be edited together.
        entity.setGreen1_A(cursor.getShort(offset + 0) != 0);
        entity.setGreen1_B(cursor.getInt(offset + 1));
        entity.setGreen1_C(cursor.getInt(offset + 2));
        entity.setGreen1_D(cursor.getInt(offset + 3));
        entity.setGreen1_E(cursor.getLong(offset + 4));
        entity.setGreen1_F(cursor.getInt(offset + 5));
        entity.setGreen1_G(cursor.getInt(offset + 6));
        entity.setGreen1_H(cursor.getLong(offset + 7));
        entity.setGreen1_I(cursor.getLong(offset + 8));
        entity.setGreen1_J(cursor.getLong(offset + 9));
        entity.setGreen2_A(cursor.getShort(offset + 10) != 0);
        entity.setGreen2_B(cursor.getInt(offset + 11));
        entity.setGreen2_C(cursor.getInt(offset + 12));
        entity.setGreen2_D(cursor.getInt(offset + 13));
        entity.setGreen2_E(cursor.getLong(offset + 14));
        entity.setGreen2_F(cursor.getInt(offset + 15));
        entity.setGreen2_G(cursor.getInt(offset + 16));
        entity.setGreen2_H(cursor.getLong(offset + 17));
        entity.setGreen2_I(cursor.getLong(offset + 18));
        entity.setGreen2_J(cursor.getLong(offset + 19));
        entity.setIr1_A(cursor.getShort(offset + 20) != 0);
        entity.setIr1_B(cursor.getInt(offset + 21));
        entity.setIr1_C(cursor.getInt(offset + 22));
        entity.setIr1_D(cursor.getInt(offset + 23));
        entity.setIr1_E(cursor.getLong(offset + 24));
        entity.setIr1_F(cursor.getInt(offset + 25));
        entity.setIr1_G(cursor.getInt(offset + 26));
        entity.setIr1_H(cursor.getLong(offset + 27));
        entity.setIr1_I(cursor.getLong(offset + 28));
        entity.setIr1_J(cursor.getLong(offset + 29));
        entity.setIr2_A(cursor.getShort(offset + 30) != 0);
        entity.setIr2_B(cursor.getInt(offset + 31));
        entity.setIr2_C(cursor.getInt(offset + 32));
        entity.setIr2_D(cursor.getInt(offset + 33));
        entity.setIr2_E(cursor.getLong(offset + 34));
        entity.setIr2_F(cursor.getInt(offset + 35));
        entity.setIr2_G(cursor.getInt(offset + 36));
        entity.setIr2_H(cursor.getLong(offset + 37));
        entity.setIr2_I(cursor.getLong(offset + 38));
        entity.setIr2_J(cursor.getLong(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(GreenAndIrBean entity, long rowId) {
        // An insert produces a SQLite rowid, but there is no key property to store it in, so the
        // rowid is dropped and null is returned.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(GreenAndIrBean entity) {
        // Null here too: no field of the entity serves as a key, so operations that locate a
        // single row by key have nothing to work with.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(GreenAndIrBean entity) {
        // Returns false for every entity, telling the base class that no entity carries a key,
        // whether or not it has been inserted.
        return false;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Reports that entities of this type can be updated in place. This pairs with the
        // three-argument readEntity, which writes a row into an existing object.
        return true;
    }
    
}
