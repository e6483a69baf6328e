/*
 * Inserts the whole template list through the captured DAO's insertInTx, one transaction for the
 * batch, and returns the same list so the next step in a chain receives it.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.calendar.android.dao.GoalTemplateDao;

import java.util.ArrayList;

final class TemplateInserter extends kotlin.jvm.internal.Lambda<ArrayList<GoalTemplate>> implements kotlin.jvm.functions.Function1<ArrayList<GoalTemplate>, ArrayList<GoalTemplate>> {

    final GoalTemplateDao $dao;

    @Override
    public final ArrayList<GoalTemplate> invoke(ArrayList<GoalTemplate> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        this.$dao.insertInTx(it);
        return it;
    }

    TemplateInserter(GoalTemplateDao $dao) {
        super(1);
        this.$dao = $dao;
    }
}
