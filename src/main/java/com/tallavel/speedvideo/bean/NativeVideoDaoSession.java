/*
 * Builds the session's one DAO from the master's shared config, with the copy given this session's
 * identity scope.
 */
package com.tallavel.speedvideo.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of NativeVideoDaoMaster, holding the DAO of NativeVideoBean.
 */
public class NativeVideoDaoSession extends AbstractDaoSession {

    private final NativeVideoBeanDao nativeVideoBeanDao;

    public NativeVideoDaoSession(Database db, IdentityScopeType type,
                                 Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so the scope set next belongs to this session alone and other
        // sessions keep theirs.
        DaoConfig nativeVideoBeanDaoConfig = daoConfigMap.get(NativeVideoBeanDao.class).clone();
        nativeVideoBeanDaoConfig.initIdentityScope(type);
        nativeVideoBeanDao = new NativeVideoBeanDao(nativeVideoBeanDaoConfig, this);
        // Registering the DAO lets the session's generic calls find it by entity class.
        registerDao(NativeVideoBean.class, nativeVideoBeanDao);
    }

    public NativeVideoBeanDao getNativeVideoBeanDao() {
        return nativeVideoBeanDao;
    }
}
