/*
 * Records or withdraws the current user's favorite on a template in the favorites table, then sets
 * the template's fav flag to match and returns the same template. The database work runs
 * synchronously inside invoke.
 */
package app.goals;

import app.base.util.UserSession;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import org.greenrobot.greendao.AbstractDao;

final class TemplateFavoriteToggler extends kotlin.jvm.internal.Lambda<GoalTemplate> implements kotlin.jvm.functions.Function1<GoalTemplate, GoalTemplate> {

    final boolean $favorite;

    @Override
    public final GoalTemplate invoke(GoalTemplate it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        AbstractDao favDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        if ($favorite) {
            // A new row is inserted only when no active row for this user and template exists, so
            // favoriting the same template again adds no duplicate.
            if (favDao.queryBuilder().where(GoalTemplateFavoritesDao.Properties.User_id.eq(Integer.valueOf(UserSession.getUserIdInt()))).where(GoalTemplateFavoritesDao.Properties.Template_id.eq(it.getId())).where(GoalTemplateFavoritesDao.Properties.Is_deleted.eq(Boolean.FALSE)).count() == 0L) {
                GoalTemplateFavorites favorites = new GoalTemplateFavorites();
                Number id = it.getId();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                favorites.setTemplate_id(id.longValue());
                favorites.setUser_id(UserSession.getUserIdInt());
                favorites.setModifiedOnCreate();
                favDao.insert(favorites);
            }
        } else {
            // Un-favoriting keeps the row: the first active match gets setModifiedOnDelete and is
            // updated, and if there is no match nothing is written.
            GoalTemplateFavorites favorites2 = (GoalTemplateFavorites) favDao.queryBuilder().where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt())).where(GoalTemplateFavoritesDao.Properties.Template_id.eq(it.getId())).where(GoalTemplateFavoritesDao.Properties.Is_deleted.eq(Boolean.FALSE)).limit(1).unique();
            if (favorites2 != null) {
                favorites2.setModifiedOnDelete();
                favDao.update(favorites2);
            }
        }
        // The flag is set even when no row was inserted or updated, so it reflects the request
        // rather than what changed in the table.
        it.setFav($favorite);
        return it;
    }

    TemplateFavoriteToggler(boolean $favorite) {
        super(1);
        this.$favorite = $favorite;
    }
}
