/*
 * Builds the four DAOs for each session from the master's DaoConfigs and registers each one under
 * its entity class. The base session's generic calls for an entity then go to the matching DAO,
 * and the getters return the same DAO objects for the session's whole life.
 */
package com.lm.sdk.greenDao;

import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HistoryDataErrorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, all sharing the session's database and identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dayLastBeanDaoConfig;
    private final DaoConfig greenAndIrBeanDaoConfig;
    private final DaoConfig historyDataBeanDaoConfig;
    private final DaoConfig historyDataErrorBeanDaoConfig;

    private final DayLastBeanDao dayLastBeanDao;
    private final GreenAndIrBeanDao greenAndIrBeanDao;
    private final HistoryDataBeanDao historyDataBeanDao;
    private final HistoryDataErrorBeanDao historyDataErrorBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so sessions from one DaoMaster share
        // table metadata but not cached entities. The get returns null, and this line fails, for
        // any DAO class that DaoMaster did not register.
        dayLastBeanDaoConfig = daoConfigMap.get(DayLastBeanDao.class).clone();
        dayLastBeanDaoConfig.initIdentityScope(type);

        greenAndIrBeanDaoConfig = daoConfigMap.get(GreenAndIrBeanDao.class).clone();
        greenAndIrBeanDaoConfig.initIdentityScope(type);

        historyDataBeanDaoConfig = daoConfigMap.get(HistoryDataBeanDao.class).clone();
        historyDataBeanDaoConfig.initIdentityScope(type);

        historyDataErrorBeanDaoConfig = daoConfigMap.get(HistoryDataErrorBeanDao.class).clone();
        historyDataErrorBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs have an identity scope, so the entities they load
        // are cached per session.
        dayLastBeanDao = new DayLastBeanDao(dayLastBeanDaoConfig, this);
        greenAndIrBeanDao = new GreenAndIrBeanDao(greenAndIrBeanDaoConfig, this);
        historyDataBeanDao = new HistoryDataBeanDao(historyDataBeanDaoConfig, this);
        historyDataErrorBeanDao = new HistoryDataErrorBeanDao(historyDataErrorBeanDaoConfig, this);

        // The base session's insert, update, delete and load find the DAO here by the entity's
        // class.
        registerDao(DayLastBean.class, dayLastBeanDao);
        registerDao(GreenAndIrBean.class, greenAndIrBeanDao);
        registerDao(HistoryDataBean.class, historyDataBeanDao);
        registerDao(HistoryDataErrorBean.class, historyDataErrorBeanDao);
    }

    public DayLastBeanDao getDayLastBeanDao() {
        return dayLastBeanDao;
    }

    public GreenAndIrBeanDao getGreenAndIrBeanDao() {
        return greenAndIrBeanDao;
    }

    public HistoryDataBeanDao getHistoryDataBeanDao() {
        return historyDataBeanDao;
    }

    public HistoryDataErrorBeanDao getHistoryDataErrorBeanDao() {
        return historyDataErrorBeanDao;
    }

}
