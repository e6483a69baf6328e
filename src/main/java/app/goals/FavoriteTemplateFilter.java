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

final class FavoriteTemplateFilter extends dp.t_2<oo.p_2> implements cp.l_2<List<GoalTemplate>, oo.p_2> {

    public static final FavoriteTemplateFilter INSTANCE = new FavoriteTemplateFilter();

    FavoriteTemplateFilter() {
        super(1);
    }

    @Override
    public final oo.p_2 k(List<GoalTemplate> it) {
        dp.s_2.f(it, "it");
        AbstractDao goalTemplateFavoritesDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        List list = goalTemplateFavoritesDao.queryBuilder().y(GoalTemplateFavoritesDao.Properties.User_id.b(UserSession.getUserIdInt())).y(GoalTemplateFavoritesDao.Properties.Is_deleted.b(Boolean.FALSE)).q();
        dp.s_2.e(list, "list(...)");
        Iterable favorites = list;
        List templateIds = new ArrayList(po.o_2.p(favorites, 10));
        for (Object item : favorites) {
            GoalTemplateFavorites goalTemplateFavorites = (GoalTemplateFavorites) item;
            templateIds.add(goalTemplateFavorites.getTemplate_id());
        }
        // The hash set makes each template check constant-time instead of scanning all favourites
        // per template.
        HashSet templateFavCache = po.o_2.Z(templateIds);
        Iterable<GoalTemplate> templates = it;
        List favoriteTemplates = new ArrayList();
        for (GoalTemplate template : templates) {
            // A template matches only when its id equals a stored template id. Duplicate
            // favourites do not duplicate templates.
            if (templateFavCache.contains(template.getId())) {
                favoriteTemplates.add(template);
            }
        }
        // The second element of the pair is always null here.
        return new oo.p_2<>(favoriteTemplates, null);
    }
}
