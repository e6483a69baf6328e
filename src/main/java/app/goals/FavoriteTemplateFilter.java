/*
 * Narrows a template list to the templates the current user has marked as favorites, returned as
 * the first element of a Pair whose second element is null. On each call, favorites are read
 * synchronously from the database and reduced to a set of template ids, and the templates are then
 * filtered against that set.
 */
package app.goals;

import app.base.util.UserSession;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class FavoriteTemplateFilter extends kotlin.jvm.internal.Lambda<kotlin.Pair> implements kotlin.jvm.functions.Function1<List<GoalTemplate>, kotlin.Pair> {

    public static final FavoriteTemplateFilter INSTANCE = new FavoriteTemplateFilter();

    FavoriteTemplateFilter() {
        super(1);
    }

    @Override
    public final kotlin.Pair invoke(List<GoalTemplate> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        AbstractDao goalTemplateFavoritesDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        // Rows with Is_deleted true are excluded, so only this user's active favorites count.
        List list = goalTemplateFavoritesDao.queryBuilder().where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt())).where(GoalTemplateFavoritesDao.Properties.Is_deleted.eq(Boolean.FALSE)).list();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        Iterable favorites = list;
        List templateIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(favorites, 10));
        for (Object item : favorites) {
            GoalTemplateFavorites goalTemplateFavorites = (GoalTemplateFavorites) item;
            templateIds.add(goalTemplateFavorites.getTemplate_id());
        }
        // A hash set makes each membership test constant time and collapses duplicate favorite
        // rows for the same template.
        HashSet templateFavCache = kotlin.collections.CollectionsKt.toHashSet(templateIds);
        Iterable<GoalTemplate> templates = it;
        List favoriteTemplates = new ArrayList();
        // Input order is kept, and a template that repeats in the input stays repeated in the
        // result.
        for (GoalTemplate template : templates) {
            if (templateFavCache.contains(template.getId())) {
                favoriteTemplates.add(template);
            }
        }
        return new kotlin.Pair<>(favoriteTemplates, null);
    }
}
