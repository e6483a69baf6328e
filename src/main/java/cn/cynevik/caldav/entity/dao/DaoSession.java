/*
 * Builds one session over the store. For each of the three tables it clones the master's
 * DaoConfig, gives the clone its own identity scope of the requested type, and then creates and
 * registers that table's DAO with it. Because the configs are clones, sessions made from the same
 * DaoMaster keep separate entity caches, and clear only empties this session's caches.
 */
package cn.cynevik.caldav.entity.dao;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session of the CalDAV store: one DAO per table, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig calAccountDaoConfig;
    private final DaoConfig calCalendarDaoConfig;
    private final DaoConfig calEventDaoConfig;

    private final CalAccountDao calAccountDao;
    private final CalCalendarDao calCalendarDao;
    private final CalEventDao calEventDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // clone() keeps the master's shared config free of this session's identity scope. The map
        // must already hold CalAccountDao, which DaoMaster registers.
        calAccountDaoConfig = daoConfigMap.get(CalAccountDao.class).clone();
        calAccountDaoConfig.initIdentityScope(type);
        calCalendarDaoConfig = daoConfigMap.get(CalCalendarDao.class).clone();
        calCalendarDaoConfig.initIdentityScope(type);
        calEventDaoConfig = daoConfigMap.get(CalEventDao.class).clone();
        calEventDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have a scope, because each DAO takes its
        // config here.
        calAccountDao = new CalAccountDao(calAccountDaoConfig, this);
        calCalendarDao = new CalCalendarDao(calCalendarDaoConfig, this);
        calEventDao = new CalEventDao(calEventDaoConfig, this);

        // Registering each DAO by entity class lets the session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(CalAccount.class, calAccountDao);
        registerDao(CalCalendar.class, calCalendarDao);
        registerDao(CalEvent.class, calEventDao);
    }

    /** Empties the identity scopes, so the next loads read the rows again. */
    public void clear() {
        calAccountDaoConfig.clearIdentityScope();
        calCalendarDaoConfig.clearIdentityScope();
        calEventDaoConfig.clearIdentityScope();
    }

    public CalAccountDao getCalAccountDao() {
        return calAccountDao;
    }

    public CalCalendarDao getCalCalendarDao() {
        return calCalendarDao;
    }

    public CalEventDao getCalEventDao() {
        return calEventDao;
    }
}
