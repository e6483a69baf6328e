/*
 * Adds the current user's favorite-template count to the incoming count and emits the total as a
 * single-item Observable. The count query runs synchronously inside invoke, on whatever thread
 * calls it.
 */
package app.goals;

import app.base.util.UserSession;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import org.greenrobot.greendao.AbstractDao;

final class FavoriteCountQuery extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends Long>> implements kotlin.jvm.functions.Function1<Long, io.reactivex.ObservableSource<? extends Long>> {
    public static final FavoriteCountQuery INSTANCE = new FavoriteCountQuery();

    FavoriteCountQuery() {
        super(1);
    }

    @Override
    public final io.reactivex.ObservableSource<? extends Long> invoke(Long it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        AbstractDao goalFavDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        // Only rows with this user's id and Is_deleted false are counted; for example, an incoming
        // 3 with two such rows yields 5.
        long goalFavCount = goalFavDao.queryBuilder().where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt())).where(GoalTemplateFavoritesDao.Properties.Is_deleted.eq(Boolean.FALSE)).count();
        return io.reactivex.Observable.just(Long.valueOf(it.longValue() + goalFavCount));
    }
}
