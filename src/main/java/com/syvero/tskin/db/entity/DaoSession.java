/*
 * Creates and holds the greenDAO DAOs for the two skin entities, TSkinUserMapping and
 * TSkinResource, on one shared database handle. The constructor copies each DAO's config from the
 * supplied map and sets up its identity scope of the given type. It then builds the DAO and
 * registers it against its entity class, so the session's generic entity methods can find it.
 */
package com.syvero.tskin.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tSkinUserMappingDaoConfig;
    private final DaoConfig tSkinResourceDaoConfig;

    private final TSkinUserMappingDao tSkinUserMappingDao;
    private final TSkinResourceDao tSkinResourceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config copy, so its identity-scope cache is not
        // shared with other sessions built from the same map; the map must contain entries for
        // both DAO classes.
        tSkinUserMappingDaoConfig = daoConfigMap.get(TSkinUserMappingDao.class).clone();
        tSkinUserMappingDaoConfig.initIdentityScope(type);

        tSkinResourceDaoConfig = daoConfigMap.get(TSkinResourceDao.class).clone();
        tSkinResourceDaoConfig.initIdentityScope(type);

        tSkinUserMappingDao = new TSkinUserMappingDao(tSkinUserMappingDaoConfig, this);
        tSkinResourceDao = new TSkinResourceDao(tSkinResourceDaoConfig, this);

        registerDao(TSkinUserMapping.class, tSkinUserMappingDao);
        registerDao(TSkinResource.class, tSkinResourceDao);
    }
    
    /**
     * Empties both identity-scope caches, so later loads read from the database instead of
     * returning cached entity instances.
     */
    public void clear() {
        tSkinUserMappingDaoConfig.clearIdentityScope();
        tSkinResourceDaoConfig.clearIdentityScope();
    }

    public TSkinUserMappingDao getTSkinUserMappingDao() {
        return tSkinUserMappingDao;
    }

    public TSkinResourceDao getTSkinResourceDao() {
        return tSkinResourceDao;
    }

}
