package com.lm.sdk.greenDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库管理类
 * 确保数据表结构完整性
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Tag for every log line here; debugTableStructure also checks it with Log.isLoggable to
     * decide whether to dump columns.
     */
    private static final String TAG = "DatabaseUpgrade";

    // 必需字段列表
    private static final List<ColumnInfo> ALL_REQUIRED_COLUMNS = Arrays.asList(
            new ColumnInfo("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
            new ColumnInfo("MAC", "TEXT"),
            new ColumnInfo("TOTAL_NUMBER", "INTEGER NOT NULL"),
            new ColumnInfo("INDEX_NUMBER", "INTEGER NOT NULL"),
            new ColumnInfo("TIME", "INTEGER NOT NULL"),
            new ColumnInfo("STEP_COUNT", "INTEGER NOT NULL"),
            new ColumnInfo("HEART_RATE", "INTEGER NOT NULL"),
            new ColumnInfo("BLOOD_OXYGEN", "INTEGER NOT NULL"),
            new ColumnInfo("HEART_RATE_VARIABILITY", "INTEGER NOT NULL"),
            new ColumnInfo("STRESS_INDEX", "INTEGER NOT NULL"),
            new ColumnInfo("TEMPERATURE", "INTEGER NOT NULL"),
            new ColumnInfo("EXERCISE_INTENSITY", "INTEGER NOT NULL"),
            new ColumnInfo("SLEEP_TYPE", "INTEGER NOT NULL"),
            new ColumnInfo("MEASUREMENT_MARKER", "INTEGER NOT NULL"),
            new ColumnInfo("RESERVE", "INTEGER NOT NULL"),
            new ColumnInfo("RR_COUNT", "INTEGER NOT NULL"),
            new ColumnInfo("RR_BYTES", "BLOB"),
            new ColumnInfo("RR_BYTES_STRING", "TEXT"),
            new ColumnInfo("RESPIRATORY_RATE", "TEXT"),
            new ColumnInfo("MEASURE_TYPE", "INTEGER"),
            new ColumnInfo("STEPS_PER_UNIT_TIME", "INTEGER"),
            new ColumnInfo("ACCUMULATION_FLAG", "INTEGER"),
            new ColumnInfo("BATTERY_LEVEL", "INTEGER"),
            new ColumnInfo("BATTERY_VOLTAGE", "INTEGER"),
            new ColumnInfo("NOT_WORN_REASON", "INTEGER"),
            new ColumnInfo("RECORD_CALIBRATION_FLAG", "INTEGER"),
            new ColumnInfo("AMBIENT_LIGHT_INTENSITY_FACTOR", "INTEGER"),
            new ColumnInfo("BREATHING_RATE", "INTEGER"),
            new ColumnInfo("ACTIVITY_STATUS", "INTEGER"),
            new ColumnInfo("STEP_RATE_MAX", "INTEGER"),
            new ColumnInfo("STEP_RATE_MIN", "INTEGER"),
            new ColumnInfo("BREATHING_RATE_CONFIDENCE", "INTEGER"),
            new ColumnInfo("TOTAL_CALORIES", "INTEGER"),
            new ColumnInfo("BASAL_METABOLIC_CALORIES", "INTEGER"),
            new ColumnInfo("EXERCISE_CALORIES", "INTEGER"),
            new ColumnInfo("HARD_ADT", "INTEGER"),
            new ColumnInfo("TEMPERATURE_DATA", "TEXT"),
            new ColumnInfo("HIGH_BLOOD_PRESSURE", "INTEGER"),
            new ColumnInfo("LOW_BLOOD_PRESSURE", "INTEGER")
    );

    // 需要处理为可空的INTEGER字段
    private static final List<String> NULLABLE_INTEGER_FIELDS = Arrays.asList(
            "MEASURE_TYPE", "STEPS_PER_UNIT_TIME", "ACCUMULATION_FLAG", "BATTERY_LEVEL",
            "BATTERY_VOLTAGE", "NOT_WORN_REASON", "RECORD_CALIBRATION_FLAG",
            "AMBIENT_LIGHT_INTENSITY_FACTOR", "BREATHING_RATE", "ACTIVITY_STATUS",
            "STEP_RATE_MAX", "STEP_RATE_MIN", "BREATHING_RATE_CONFIDENCE",
            "TOTAL_CALORIES", "BASAL_METABOLIC_CALORIES", "EXERCISE_CALORIES", "HARD_ADT",
            "HIGH_BLOOD_PRESSURE", "LOW_BLOOD_PRESSURE"
    );

    /**
     * Pairs a column name with the SQL type text used when adding it; the type may include
     * constraints that addColumnSafely strips before use.
     */
    public static class ColumnInfo {
        String name;
        String type;

        public ColumnInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Both constructors only pass their arguments to the DaoMaster.OpenHelper superclass.
     */
    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * The version numbers are only logged: the same repair sequence runs for any
     * oldVersion/newVersion pair.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "数据库升级: " + oldVersion + " -> " + newVersion);

        try {
            // 1. 确保表结构正确
            ensureTableStructure(db, "HISTORY_DATA_ERROR_BEAN");
            // Both tables are checked against the same ALL_REQUIRED_COLUMNS list.
            ensureTableStructure(db, "HISTORY_DATA_BEAN");

            // 2. 修复可空字段约束
            fixNullableIntegerFields(db, "HISTORY_DATA_ERROR_BEAN");
            fixNullableIntegerFields(db, "HISTORY_DATA_BEAN");

            Log.i(TAG, "数据库升级完成");

        } catch (Exception e) {
            // Most helpers catch and log their own exceptions, so this handler sees only what
            // escapes them.
            Log.e(TAG, "数据库升级失败", e);
            // 发生错误时尝试紧急修复
            tryEmergencyFix(db);
        }
    }

    /**
     * 确保表存在
     */
    private void ensureTableExists(Database db, String tableName) {
        // Used only as the fallback after a failed rebuild, so that the table exists even if its
        // data could not be restored.
        if (!isTableExists(db, tableName)) {
            createNewTable(db, tableName);
        }
    }

    /**
     * 确保表结构正确
     */
    private void ensureTableStructure(Database db, String tableName) {
        // A newly created table skips the missing-column check and the debug dump, so its columns
        // come from the DAO's createTable.
        if (!isTableExists(db, tableName)) {
            Log.w(TAG, "表不存在: " + tableName + "，创建新表");
            createNewTable(db, tableName);
            return;
        }

        // 检查并修复缺失字段
        fixMissingColumns(db, tableName);

        // 调试表结构
        debugTableStructure(db, tableName);
    }

    /**
     * 修复缺失的字段
     */
    private void fixMissingColumns(Database db, String tableName) {
        Set<String> existingColumns = getExistingColumns(db, tableName);
        boolean modified = false;

        for (ColumnInfo column : ALL_REQUIRED_COLUMNS) {
            // SQLite's ALTER TABLE ADD COLUMN cannot add a PRIMARY KEY column, so the key is never
            // added this way.
            if (column.name.equals("_id")) continue; // 跳过主键

            if (!existingColumns.contains(column.name.toUpperCase())) {
                Log.w(TAG, "发现缺失字段: " + tableName + "." + column.name);
                // Each missing column is added separately, and a failed add can rebuild the table
                // before the loop reaches the next column.
                addColumnSafely(db, tableName, column);
                modified = true;
            }
        }

        if (modified) {
            Log.i(TAG, "已修复表结构: " + tableName);
        } else {
            Log.i(TAG, "表结构完整: " + tableName);
        }
    }

    /**
     * 添加字段到表
     */
    private void addColumnSafely(Database db, String tableName, ColumnInfo column) {
        try {
            // 去掉ALTER TABLE不支持的约束
            String cleanType = column.type
                    .replace("PRIMARY KEY AUTOINCREMENT", "")
                    .replace("NOT NULL", "");

            // SQLite rejects ADD COLUMN with a PRIMARY KEY, or with NOT NULL and no non-null
            // default, so both are stripped; "INTEGER NOT NULL" becomes "INTEGER " and trims to
            // "INTEGER", which means every added column accepts NULL.
            String sql = "ALTER TABLE " + tableName +
                    " ADD COLUMN " + column.name +
                    " " + cleanType.trim();

            db.execSQL(sql);
            Log.i(TAG, "已添加字段: " + tableName + "." + column.name);

        } catch (Exception e) {
            Log.e(TAG, "添加字段失败: " + tableName + "." + column.name, e);

            // 某些情况下，可能需要重建表
            if (!column.type.contains("PRIMARY KEY")) { // 主键不能通过ALTER TABLE添加
                // Only "_id" contains PRIMARY KEY, and fixMissingColumns skips it, so a failure
                // from that caller always goes on to a rebuild.
                tryRebuildTable(db, tableName);
            }
        }
    }

    /**
     * 修复可空的INTEGER字段
     */
    private void fixNullableIntegerFields(Database db, String tableName) {
        if (!isTableExists(db, tableName)) {
            return;
        }

        try {
            boolean needsRebuild = false;
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                try {
                    // A result with no rows skips the scan, leaving needsRebuild false.
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex("name");
                        int notNullIndex = cursor.getColumnIndex("notnull");

                        do {
                            String columnName = cursor.getString(nameIndex);
                            int notNull = cursor.getInt(notNullIndex);

                            // 如果是应该可空的字段，但被设置为NOT NULL
                            if (NULLABLE_INTEGER_FIELDS.contains(columnName.toUpperCase()) && notNull == 1) {
                                Log.w(TAG, "发现字段 " + tableName + "." + columnName + " 错误地设置了NOT NULL约束");
                                // The rebuild is only flagged here and runs after the cursor is
                                // closed, because rebuilding drops the table this cursor is
                                // reading.
                                needsRebuild = true;

                                // 在SQLite中无法直接修改NOT NULL约束
                                // 使用默认值0作为没有测量的标记
                                try {
                                    // Turns any NULL in the column into 0, the marker for no
                                    // measurement, before the rows are copied. A failure is logged
                                    // and the scan and rebuild still go ahead.
                                    String updateSql = "UPDATE " + tableName + " SET " + columnName + " = 0 WHERE " + columnName + " IS NULL";
                                    db.execSQL(updateSql);
                                    Log.i(TAG, "已为" + tableName + "." + columnName + "字段设置默认值");
                                } catch (Exception e) {
                                    Log.e(TAG, "设置默认值失败: " + tableName + "." + columnName, e);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
            // At most one rebuild per table, however many columns were flagged.
            if (needsRebuild) {
                tryRebuildTable(db, tableName);
            }
        } catch (Exception e) {
            Log.e(TAG, "检查字段约束失败: " + tableName, e);
        }
    }

    /**
     * 获取表的现有字段
     */
    private Set<String> getExistingColumns(Database db, String tableName) {
        // Holds upper-cased names; it stays empty if the table has no columns, does not exist, or
        // the query fails.
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIdx = cursor.getColumnIndex("name");
                do {
                    columns.add(cursor.getString(nameIdx).toUpperCase());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "获取表列信息失败: " + tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * 调试表结构
     */
    private void debugTableStructure(Database db, String tableName) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                Log.d(TAG, "=== 表结构: " + tableName + " ===");
                if (cursor != null && cursor.moveToFirst()) {
                    int cidIdx = cursor.getColumnIndex("cid");
                    int nameIdx = cursor.getColumnIndex("name");
                    int typeIdx = cursor.getColumnIndex("type");
                    int notNullIdx = cursor.getColumnIndex("notnull");

                    do {
                        int cid = cursor.getInt(cidIdx);
                        String name = cursor.getString(nameIdx);
                        String type = cursor.getString(typeIdx);
                        int notNull = cursor.getInt(notNullIdx);

                        // A row with cid 4, name TIME, type INTEGER and notnull 1 logs as "列4:
                        // TIME (INTEGER) NOT NULL".
                        Log.d(TAG, String.format("列%d: %s (%s) %s", cid, name, type,
                                notNull == 1 ? "NOT NULL" : "NULL"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "调试表结构失败", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 创建新表
     */
    private void createNewTable(Database db, String tableName) {
        try {
            // Only these two names map to a DAO. Any other name creates nothing, yet the success
            // line below is still logged. createTable with false issues a plain CREATE TABLE,
            // which throws if the table already exists.
            if (tableName.equals("HISTORY_DATA_BEAN")) {
                HistoryDataBeanDao.createTable(db, false);
            } else if (tableName.equals("HISTORY_DATA_ERROR_BEAN")) {
                HistoryDataErrorBeanDao.createTable(db, false);
            }
            Log.i(TAG, "创建新表: " + tableName);
        } catch (Exception e) {
            Log.e(TAG, "创建表失败: " + tableName, e);
        }
    }

    /**
     * 尝试重建表
     */
    private void tryRebuildTable(Database db, String tableName) {
        Log.w(TAG, "尝试重建表: " + tableName);

        try {
            // 1. 创建备份表
            String backupTableName = tableName + "_BACKUP";
            // CREATE TABLE AS SELECT copies the rows and column names but not the constraints. The
            // backup name is fixed, so if a table with that name is left from an earlier failed
            // run, this fails first and the original table stays unchanged.
            String createBackupSql = "CREATE TABLE " + backupTableName +
                    " AS SELECT * FROM " + tableName;
            db.execSQL(createBackupSql);

            // 2. 删除原表
            String dropSql = "DROP TABLE IF EXISTS " + tableName;
            // After this drop, the rows exist only in the backup until the restore insert
            // succeeds.
            db.execSQL(dropSql);

            // 3. 创建新表
            createNewTable(db, tableName);

            // 4. 恢复数据
            Set<String> existingColumns = getExistingColumns(db, backupTableName);
            // If createNewTable failed, the new table has no columns; retainAll is then skipped,
            // the insert below fails, and the catch tries to create the table again, leaving the
            // backup in place.
            Set<String> newColumns = getExistingColumns(db, tableName);
            if (!newColumns.isEmpty()) existingColumns.retainAll(newColumns);
            // Only columns in both tables are copied. Columns found only in the backup are
            // dropped, and columns found only in the new table take their defaults.
            if (!existingColumns.isEmpty()) {
                StringBuilder columns = new StringBuilder();
                StringBuilder values = new StringBuilder();
                Iterator<String> iterator = existingColumns.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    String col = iterator.next();
                    if (count > 0) {
                        columns.append(", ");
                        values.append(", ");
                    }
                    columns.append(col);
                    values.append(col);
                    count++;
                }

                String restoreSql = "INSERT INTO " + tableName +
                        " (" + columns.toString() + ") SELECT " + values.toString() +
                        " FROM " + backupTableName;
                // Column and select lists come from the same iteration, so they line up. With
                // backup {MAC, TIME, OLD} and new {MAC, TIME, HEART_RATE}, this runs INSERT INTO T
                // (MAC, TIME) SELECT MAC, TIME FROM T_BACKUP, in HashSet order.
                db.execSQL(restoreSql);
            }

            // 5. 删除备份表
            db.execSQL("DROP TABLE IF EXISTS " + backupTableName);

            Log.i(TAG, "表重建成功: " + tableName);

        } catch (Exception e) {
            // A failure at any step lands here, and the backup table is not dropped on this path.
            Log.e(TAG, "表重建失败: " + tableName, e);
            // 如果重建失败，至少保证表存在
            ensureTableExists(db, tableName);
        }
    }

    /**
     * 紧急修复
     */
    private void tryEmergencyFix(Database db) {
        // Makes no schema change: it only replaces NULL with 0 in the optional integer columns
        // that exist in either table.
        Log.w(TAG, "尝试紧急修复");

        try {
            // 确保可空字段默认为0而不是null
            for (String field : NULLABLE_INTEGER_FIELDS) {
                // Each of the 19 fields is checked in both tables. Errors are swallowed per field,
                // so one failing column does not stop the rest.
                try {
                    // 为HISTORY_DATA_BEAN表设置默认值
                    if (isColumnExists(db, "HISTORY_DATA_BEAN", field)) {
                        String updateSql = "UPDATE HISTORY_DATA_BEAN SET " + field + " = 0 WHERE " + field + " IS NULL";
                        db.execSQL(updateSql);
                    }

                    // 为HISTORY_DATA_ERROR_BEAN表设置默认值
                    if (isColumnExists(db, "HISTORY_DATA_ERROR_BEAN", field)) {
                        String updateSql = "UPDATE HISTORY_DATA_ERROR_BEAN SET " + field + " = 0 WHERE " + field + " IS NULL";
                        db.execSQL(updateSql);
                    }
                } catch (Exception e) {
                    // 忽略错误
                }
            }

            Log.i(TAG, "紧急修复完成");
        } catch (Exception e) {
            Log.e(TAG, "紧急修复失败", e);
        }
    }

    /**
     * 检查表是否存在
     */
    private boolean isTableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // The name is bound as a parameter and compared with =, which is case-sensitive in
            // SQLite, so "history_data_bean" would not match.
            String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            // True when sqlite_master returns at least one row; a query error counts as absent.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Log.e(TAG, "检查表是否存在失败: " + tableName, e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 检查字段是否存在
     */
    private boolean isColumnExists(Database db, String tableName, String columnName) {
        if (!isTableExists(db, tableName)) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("name");
                do {
                    String column = cursor.getString(nameIndex);
                    // Compared ignoring case, like the upper-cased comparisons elsewhere;
                    // returning from here still closes the cursor in finally.
                    if (columnName.equalsIgnoreCase(column)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "检查字段是否存在失败", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
