package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

import java.util.List;

/**
 * View callback given search results, each pairing text with a plan.
 */
public interface PlanSearchCallback extends BaseView {
    void onSearchResults(List<? extends kotlin.Pair<? extends CharSequence, ? extends PlanEntity>> results);
}
