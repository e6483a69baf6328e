/*
 * Serves notes from a greenDAO store as RxJava Observables. Deletes and queries are wrapped in
 * Observable.defer, so the database work runs only when someone subscribes, on whatever scheduler
 * that subscriber picks. Inserts go through an AsyncDao built on the same DAO. The constructor
 * reads the DAO from the application-wide session, so the application instance must already exist
 * when this class is created.
 */
package app.note;

import app.model5.NoteItem;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.TimeNoteEntityDao;

import java.util.List;

import io.reactivex.Observable;

import rx.dao.AsyncDao;

import org.greenrobot.greendao.query.QueryBuilder;

public final class DatabaseNoteRepository implements NoteRepository {

    private final TimeNoteEntityDao timeNoteDao;

    private final AsyncDao<NoteItem, Long> entityCache;

    public DatabaseNoteRepository() {
        this.timeNoteDao = WMApplication.getInstance().getDaoSession().getTimeNoteEntityDao();
        this.entityCache = new AsyncDao<>(timeNoteDao);
    }

    /**
     * The row is deleted only on subscription. The same entity is then emitted back, so the caller
     * can remove it from its views.
     */
    public Observable<NoteItem> deleteNote(NoteItem entity) {
        final DatabaseNoteRepository self = this;
        return Observable.defer(() -> {
            self.timeNoteDao.delete(entity);
            return Observable.just(entity);
        });
    }

    public Observable<NoteItem> insertNote(NoteItem entity) {
        return entityCache.insertAsync(entity);
    }

    /**
     * This is a substring match on Content, wrapped in % on both sides. For example, key "tea"
     * matches "green tea" and "teapot". An empty key becomes "%%", which matches every non-null
     * Content.
     */
    public Observable<List<NoteItem>> searchNotes(String key) {
        final DatabaseNoteRepository self = this;
        return Observable.defer(() ->
                Observable.just(self.timeNoteDao.queryBuilder()
                        .where(TimeNoteEntityDao.Properties.Content
                                .like("%" + key + "%")).list()));
    }

    @Override
    public Observable<List<NoteItem>> getList(boolean orderByCreateTime) {
        final DatabaseNoteRepository self = this;
        return Observable.defer(() -> {
            QueryBuilder<NoteItem> queryBuilder = self.timeNoteDao.queryBuilder();
            if (orderByCreateTime) {
                queryBuilder.orderDesc(TimeNoteEntityDao.Properties.CreateOn);
            }
            return Observable.just(queryBuilder.list());
        });
    }

    /**
     * Matching on Id with eq expects at most one row. unique() fails if several match.
     */
    public Observable<NoteItem> getNoteById(long id) {
        final DatabaseNoteRepository self = this;
        return Observable.defer(() ->
                Observable.just(self.timeNoteDao
                        .queryBuilder()
                        .where(TimeNoteEntityDao.Properties.Id.eq(id)).unique()));
    }
}
