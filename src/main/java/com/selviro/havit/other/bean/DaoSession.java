/*
 * DaoMaster.newSession builds it from the configs that DaoMaster registered. Each session clones
 * every config and gives the clone its own identity scope, so entities cached in one session are
 * not shared with another.
 */
package com.selviro.havit.other.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, all over the same database.
 */
public class DaoSession extends AbstractDaoSession {

    private final EqInfoDao eqInfoDao;
    private final DeviceInfoDao deviceInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config unchanged; initIdentityScope then sets the cache
        // type, which is Session when the no-argument newSession is used.
        DaoConfig eqInfoDaoConfig = daoConfigMap.get(EqInfoDao.class).clone();
        eqInfoDaoConfig.initIdentityScope(type);
        DaoConfig deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        eqInfoDao = new EqInfoDao(eqInfoDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);

        // Registering each DAO by entity class lets the base session's generic calls find the DAO
        // for an entity.
        registerDao(EqInfo.class, eqInfoDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
    }

    public EqInfoDao getEqInfoDao() {
        return eqInfoDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }
}
