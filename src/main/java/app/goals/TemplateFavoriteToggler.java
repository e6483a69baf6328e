package app.goals;

import app.base.util.UserSession;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import org.greenrobot.greendao.AbstractDao;

final class TemplateFavoriteToggler extends dp.t_2<GoalTemplate> implements cp.l_2<GoalTemplate, GoalTemplate> {

    final boolean $favorite;

    @Override
    public final GoalTemplate k(GoalTemplate it) {
        dp.s_2.f(it, "it");
        AbstractDao favDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        if ($favorite) {
            // Checks for a live favourite first, so favouriting twice still leaves a single row.
            if (favDao.queryBuilder().y(GoalTemplateFavoritesDao.Properties.User_id.b(Integer.valueOf(UserSession.getUserIdInt()))).y(GoalTemplateFavoritesDao.Properties.Template_id.b(it.getId())).y(GoalTemplateFavoritesDao.Properties.Is_deleted.b(Boolean.FALSE)).l() == 0L) {
                GoalTemplateFavorites favorites = new GoalTemplateFavorites();
                Number id = it.getId();
                dp.s_2.e(id, "getId(...)");
                favorites.setTemplate_id(id.longValue());
                favorites.setUser_id(UserSession.getUserIdInt());
                favorites.setModifiedOnCreate();
                favDao.insert(favorites);
            }
        } else {
            // Unfavouriting does not remove the row. It marks the found live row deleted and
            // updates it.
            GoalTemplateFavorites favorites2 = (GoalTemplateFavorites) favDao.queryBuilder().y(GoalTemplateFavoritesDao.Properties.User_id.b(UserSession.getUserIdInt())).y(GoalTemplateFavoritesDao.Properties.Template_id.b(it.getId())).y(GoalTemplateFavoritesDao.Properties.Is_deleted.b(Boolean.FALSE)).p(1).w();
            // No live favourite means there is nothing to change.
            if (favorites2 != null) {
                favorites2.setModifiedOnDelete();
                favDao.update(favorites2);
            }
        }
        // The flag is set to the requested state even when no row changed.
        it.setFav($favorite);
        return it;
    }

    TemplateFavoriteToggler(boolean $favorite) {
        super(1);
        this.$favorite = $favorite;
    }
}
