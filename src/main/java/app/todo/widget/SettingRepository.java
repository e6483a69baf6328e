/*
 * Generic per-widget settings store on greenDAO. A subclass supplies the DAO, the user id, widget
 * id and deleted columns, a factory for new rows and an in-memory delete step. The base finds the
 * live row for a user and widget, creates and inserts one if none exists, and writes deletions
 * back. The lookup and create methods synchronize on the instance, so a query-then-insert cannot
 * interleave with another through the same repository. fetchAsync and deleteAsync wrap these in
 * RxJava Singles.
 */
package app.todo.widget;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class SettingRepository<Setting, Dao extends AbstractDao<Setting, Long>> {

    public abstract Property getUserIdProperty();

    public abstract Property getAppWidgetIdProperty();

    public abstract Property getDeletedProperty();

    public abstract Dao getDao();

    public abstract void markDeleted(Setting setting);

    public abstract Setting createSetting(long userId, int appWidgetId);

    // Matches only rows whose deleted column is false. No ordering is set, so if several live rows
    // share a user and widget, the database picks the one returned.
    public final synchronized Setting query(long userId, int appWidgetId) {
        Property userIdProperty = getUserIdProperty();
        Property appWidgetIdProperty = getAppWidgetIdProperty();
        Property deletedProperty = getDeletedProperty();

        // First non-deleted setting of this user and widget
        List<Setting> settings = getDao().queryBuilder()
                .where(userIdProperty.eq(userId),
                        appWidgetIdProperty.eq(appWidgetId),
                        deletedProperty.eq(false)
                )
                .limit(1).list();
        if (settings.isEmpty()) {
            return null;
        }
        return settings.get(0);
    }

    // Returns the existing live row if there is one, so repeated calls do not insert duplicates
    // through this instance.
    public final synchronized Setting createAndInsert(long userId, int appWidgetId) {
        Setting query = query(userId, appWidgetId);
        if (query != null) {
            return query;
        }

        Setting newSetting = createSetting(userId, appWidgetId);
        getDao().insert(newSetting);
        return newSetting;
    }

    // Nothing runs until subscription. The lookup and any insert then run on the subscribing
    // thread unless subscribeOn moves them.
    public final Single<Setting> fetchAsync(final long userId, final int appWidgetId) {
        return Single.create(emitter -> fetchFromEmitter(SettingRepository.this, userId, appWidgetId, emitter));
    }

    // Emits true even when no row matched, because markDeleted returns quietly in that case.
    public final Single<Boolean> deleteAsync(long userId, int appWidgetId) {
        return Single.create(emitter -> deleteFromEmitter(SettingRepository.this, userId, appWidgetId, emitter));
    }

    // A DAO exception thrown here reaches the subscriber as onError, because Single.create catches
    // throws from its source.
    private static void fetchFromEmitter(SettingRepository settingRepository, long userId, int appWidgetId, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(settingRepository, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");

        Object orCreate = settingRepository.getOrCreate(userId, appWidgetId);
        emitter.onSuccess(orCreate);
    }

    private static void deleteFromEmitter(SettingRepository settingRepository, long userId, int appWidgetId, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(settingRepository, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");

        settingRepository.markDeleted(userId, appWidgetId);
        emitter.onSuccess(true);
    }

    // The subclass hook only changes the entity in memory; updateSetting then writes that change
    // to the database.
    public final synchronized void markDeleted(long userId, int appWidgetId) {
        Setting setting = query(userId, appWidgetId);
        if (setting == null) {
            return;
        }
        markDeleted(setting);
        updateSetting(setting);
    }

    public final synchronized Setting getOrCreate(long userId, int appWidgetId) {
        Setting query = query(userId, appWidgetId);
        // createAndInsert queries again; this nests safely because the monitor is re-entrant and
        // already held.
        return query == null ? createAndInsert(userId, appWidgetId) : query;
    }

    public final void updateSetting(Setting setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        getDao().update(setting);
    }
}
