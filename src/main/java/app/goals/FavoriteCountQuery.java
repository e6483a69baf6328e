package app.goals;

import app.base.util.UserSession;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import org.greenrobot.greendao.AbstractDao;

final class FavoriteCountQuery extends dp.t_2<on.o_2<? extends Long>> implements cp.l_2<Long, on.o_2<? extends Long>> {
    public static final FavoriteCountQuery INSTANCE = new FavoriteCountQuery();

    FavoriteCountQuery() {
        super(1);
    }

    @Override
    public final on.o_2<? extends Long> k(Long it) {
        dp.s_2.f(it, "it");
        AbstractDao goalFavDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        long goalFavCount = goalFavDao.queryBuilder().y(GoalTemplateFavoritesDao.Properties.User_id.b(UserSession.getUserIdInt())).y(GoalTemplateFavoritesDao.Properties.Is_deleted.b(Boolean.FALSE)).l();
        return on.l_2.c0(Long.valueOf(it.longValue() + goalFavCount));
    }
}
