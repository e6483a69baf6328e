package cn.cynevik.caldav.entity.dao;

import java.util.Map;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the CalDAV store: one DAO per table of DaoMaster.
 */
public class DaoSession extends AbstractDaoSession {

    private final CalAccountDao calAccountDao;
    private final CalCalendarDao calCalendarDao;
    private final CalEventDao calEventDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig accountConfig = daoConfigMap.get(CalAccountDao.class).clone();
        accountConfig.initIdentityScope(type);
        DaoConfig calendarConfig = daoConfigMap.get(CalCalendarDao.class).clone();
        calendarConfig.initIdentityScope(type);
        DaoConfig eventConfig = daoConfigMap.get(CalEventDao.class).clone();
        eventConfig.initIdentityScope(type);

        calAccountDao = new CalAccountDao(accountConfig, this);
        calCalendarDao = new CalCalendarDao(calendarConfig, this);
        calEventDao = new CalEventDao(eventConfig, this);

        registerDao(CalAccount.class, calAccountDao);
        registerDao(CalCalendar.class, calCalendarDao);
        registerDao(CalEvent.class, calEventDao);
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
