package com.lm.sdk.greenDao;

import android.app.Application;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the SDK database through MyOpenHelper (which repairs the history tables on upgrade) and
 * keeps the one session DataApi works with.
 */
public class DatabaseManager {
    /**
     * The file name is not known from the tree; any fixed name works since only this class
     * opens it.
     */
    private static final String DB_NAME = "lm_sdk.db";

    private static DaoSession daoSession;

    /**
     * Every call opens the database again and replaces the session.
     */
    public static void init(Application application) {
        MyOpenHelper helper = new MyOpenHelper(application, DB_NAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Null until init has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
