/*
 * Turns each plan of a list into a pair of its content and the plan itself. The captured keyword
 * is highlighted in the content with the search-key color, and input order is kept.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import app.view.util.TextViewExtKt;
import app.view.util.ResourceExtKt;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.ArrayList;
import java.util.List;

final class SearchHighlightFunction extends Lambda<List<? extends Pair<? extends CharSequence, ? extends PlanEntity>>> implements Function1<List<PlanEntity>, List<? extends Pair<? extends CharSequence, ? extends PlanEntity>>> {
    final String keyword;

    SearchHighlightFunction(String keyword) {
        super(1);
        this.keyword = keyword;
    }

    @Override
    public final List<Pair<CharSequence, PlanEntity>> invoke(List<PlanEntity> list) {
        Intrinsics.checkNotNullParameter(list, "it");
        String query = keyword;
        // Sized from the input, since exactly one pair is added per plan. An empty list gives an
        // empty result.
        ArrayList<Pair<CharSequence, PlanEntity>> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (PlanEntity plan : list) {
            String content = plan.getContent();
            // A plan with null content fails here rather than being skipped.
            Intrinsics.checkNotNullExpressionValue(content, "getContent(...)");
            // The color is resolved again on each iteration.
            CharSequence highlighted = TextViewExtKt.highlightKeyword(content, query, ResourceExtKt.getColor(cn.cynevik.android.R.color.color_search_key));
            result.add(new Pair<>(highlighted, plan));
        }
        return result;
    }
}
