/*
 * Turns a list of goal templates into a pair. The first element is always the original list. When
 * includeAll is set, the second is one template per category headed by a built-in entry; otherwise
 * it is null.
 */
package app.goals;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TemplateCategoryMapper extends Lambda<Pair<? extends List<GoalTemplate>, ? extends List<? extends GoalTemplate>>>
        implements Function1<List<GoalTemplate>, Pair<? extends List<GoalTemplate>, ? extends List<? extends GoalTemplate>>> {
    final boolean includeAll;

    TemplateCategoryMapper(boolean includeAll) {
        super(1);
        this.includeAll = includeAll;
    }

    @Override
    public final Pair<List<GoalTemplate>, List<GoalTemplate>> invoke(List<GoalTemplate> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (this.includeAll) {
            // First template of each category, after an "all" entry with category 0
            Map<Long, GoalTemplate> mp = new LinkedHashMap<>();
            mp.put(0L, new GoalTemplate(0L, 0L, "全部", "", "", 0, 0, 0));
            for (GoalTemplate template : it) {
                // Only the first template of each category is kept. A real template with category
                // 0 is dropped, because key 0 is already taken.
                if (!mp.containsKey(template.getCategory_id())) {
                    mp.put(template.getCategory_id(), template);
                }
            }
            return new Pair<>(it, CollectionsKt.toList(mp.values()));
        }
        return new Pair<>(it, null);
    }
}
