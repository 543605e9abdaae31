/*
 * Wraps one greenDAO session to store and read history records, history error records and day-last
 * records. The shared instance must get init before any other call, because every method reads the
 * session that init stores. History inserts skip records whose time and MAC are already stored,
 * and then write the rest in one transaction. Reads filter by an inclusive time range and, in some
 * overloads, by MAC.
 */
package com.lm.sdk;

import android.app.Application;

import com.lm.sdk.greenDao.DaoSession;
import com.lm.sdk.greenDao.DatabaseManager;
import com.lm.sdk.greenDao.HistoryDataBeanDao;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import java.util.ArrayList;
import java.util.List;

public class DataApi {

    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    public static final DataApi instance = new DataApi();
    private DataApi() {

    }
    /**
     * Null until init runs, so any query made before init throws NullPointerException.
     */
    private DaoSession daoSession;

    public void init(Application application) {
        // The manager is initialized first so that getDaoSession returns a session for this
        // application.
        DatabaseManager.init(application);
        daoSession = DatabaseManager.getDaoSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Checks each record against stored rows one by one, then inserts only the unseen ones.
     * Exceptions are printed and not rethrown.
     */
    public void insertBatch(List<HistoryDataBean> entityList) {
        try {
            List<HistoryDataBean> list = new ArrayList<>();
            for (HistoryDataBean data : entityList) {
                // A null measure type is stored as 0.
                if (data.getMeasureType() == null) {
                    data.setMeasureType(0);
                }

                // For example, if a row with time 1000 and MAC "AA" already exists, count is 1 and
                // the incoming record is dropped.
                long count = daoSession.getHistoryDataBeanDao().queryBuilder()
                        .where(HistoryDataBeanDao.Properties.Time.eq(data.getTime()),
                                HistoryDataBeanDao.Properties.Mac.eq(data.getMac()))
                        .count();

                if (count == 0) {
                    list.add(data);
                }
            }
            // An empty list is passed when every record was a duplicate.
            daoSession.getHistoryDataBeanDao().insertOrReplaceInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Between includes both ends; no sort order is set here.
     */
    public List<HistoryDataBean> queryHistoryData(long start, long end, String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder()
                .where(HistoryDataBeanDao.Properties.Time.between(start, end),
                        HistoryDataBeanDao.Properties.Mac.eq(mac))
                .list();
    }

    /**
     * Matches records from every MAC, oldest first.
     */
    public List<HistoryDataBean> queryHistoryData(long start, long end) {
        return daoSession.getHistoryDataBeanDao().queryBuilder()
                .where(HistoryDataBeanDao.Properties.Time.between(start, end))
                .orderAsc( HistoryDataBeanDao.Properties.Time)
                .list();
    }

    public List<HistoryDataBean> queryHistoryAllData() {
        return daoSession.getHistoryDataBeanDao().queryBuilder()
                .orderAsc(HistoryDataBeanDao.Properties.Time)
                .list();
    }

    public void deleteHistoryData() {
        daoSession.getHistoryDataBeanDao().deleteAll();
    }


    public List<HistoryDataBean> queryHistoryDataOrderByTimeAsc(long start, long end, String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder()
                .orderAsc(HistoryDataBeanDao.Properties.Time)
                .where(HistoryDataBeanDao.Properties.Time.between(start, end),
                        HistoryDataBeanDao.Properties.Mac.eq(mac))
                .list();
    }

    /**
     * Highest step count first within the time range and MAC.
     */
    public List<HistoryDataBean> queryHistoryDataOrderByStepCountDesc(long start, long end, String mac) {
        return daoSession.getHistoryDataBeanDao().queryBuilder()
                .orderDesc(HistoryDataBeanDao.Properties.StepCount)
                .where(HistoryDataBeanDao.Properties.Time.between(start, end),
                        HistoryDataBeanDao.Properties.Mac.eq(mac))
                .list();
    }

    public void insertHistoryErrorBatch(List<HistoryDataErrorBean> dataErrorBeans) {
        // Has no duplicate check, unlike insertBatch; rows that share a key are replaced.
        daoSession.getHistoryDataErrorBeanDao().insertOrReplaceInTx(dataErrorBeans);
    }

    public List<HistoryDataErrorBean> queryHistoryErrorAllData() {
        return daoSession.getHistoryDataErrorBeanDao()
                .queryBuilder()
                .list();
    }

    public void deleteHistoryErrorBatch() {
        daoSession.getHistoryDataErrorBeanDao().deleteAll();
    }

    public List<DayLastBean> queryDayLastData() {
        return daoSession.getDayLastBeanDao()
                .queryBuilder()
                .list();
    }


}
