/*
 * Exposes the RemindDataSource contract by forwarding each call unchanged to a
 * RemindDataSourceImpl, so callers need no context or DAO session. Only interface methods are
 * forwarded; countBetween on the implementation is not reachable here.
 */
package reminder.data;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;

public class RemindDataSourceProxy implements RemindDataSource {

    /**
     * Built when the proxy is constructed, from the application singleton's context and DAO
     * session, so the application must be initialized first. Each proxy owns a separate
     * implementation.
     */
    private final RemindDataSource delegate = new RemindDataSourceImpl(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession());

    @Override
    public List<RemindEntity> listByDateRange(String sid, long startTime, long endTime) {
        return delegate.listByDateRange(sid, startTime, endTime);
    }

    @Override
    public void unstick(String sid, Long clientId) {
        delegate.unstick(sid, clientId);
    }

    @Override
    public void initDefaultReminders(String sid, long installTime) {
        delegate.initDefaultReminders(sid, installTime);
    }

    @Override
    public Observable<List<RemindEntity>> observeAll(int userId) {
        return delegate.observeAll(userId);
    }

    @Override
    public Observable<RemindEntity> insertReminder(RemindEntity entity) {
        return delegate.insertReminder(entity);
    }

    @Override
    public Observable<RemindEntity> observeReminder(int userId, long reminderId) {
        return delegate.observeReminder(userId, reminderId);
    }

    @Override
    public Completable updateReminder(String sid, RemindEntity entity) {
        return delegate.updateReminder(sid, entity);
    }

    @Override
    public Observable<RemindEntity> observeByServerId(int userId, long serverId) {
        return delegate.observeByServerId(userId, serverId);
    }

    @Override
    public Observable<RemindEntity> saveReminder(Long reminderId, RemindEntity entity) {
        return delegate.saveReminder(reminderId, entity);
    }

    @Override
    public Observable<RemindEntity> observeSticky(int userId) {
        return delegate.observeSticky(userId);
    }

}
