/*
 * Shows a list of plan categories in a toolbar screen with the back button replaced by a left text
 * action. Tapping a category posts a DailyItemSelectEvent with that category and the current tag,
 * then closes the hosting activity. Tapping the left text also closes the activity.
 */
package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import kotlin.jvm.functions.Function1;

import plan.event.DailyItemSelectEvent;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;

import plan.adapter.DailyCategoryAdapter;

import app.util.EventBusHelper;

import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;

public final class DailyPlanFragment extends BaseToolbarFragment {
    /**
     * Defaults to the collect-box category and is replaced by the "cate_id" long when restoreArgs
     * receives a non-null state.
     */
    private Long cateId = PlanCateIds.ID_COLLECT_BOX;
    private String tag = "";
    /**
     * The lookup runs on the first getRecycler call and its result is cached, so the fragment's
     * root view must already exist by then.
     */
    private final Lazy recyclerLazy = LazyKt.lazy(new ViewByIdProvider(this, R.id.recycler));

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daily_plan_layout;
    }

    @Override
    public void restoreArgs(Bundle state) {
        setTitleTextRes(R.string.plan_daily_title);
        hideRightText();
        hideBackButton();
        RecyclerView recycler = getRecycler();
        FragmentActivity activity = requireActivity();
        // The lambda reads the tag field when it runs, not when it is created, so the value
        // restored from state a few lines later is the one sent.
        Function1<Integer, Unit> callback = (categoryId) -> {
            EventBusHelper.postEvent(new DailyItemSelectEvent(categoryId, tag));
            Activity parentActivity = getActivity();
            if (parentActivity != null)
                parentActivity.finish();
            return Unit.INSTANCE;
        };
        recycler.setAdapter(new DailyCategoryAdapter(activity, callback));
        if (state != null) {
            cateId = state.getLong("cate_id", PlanCateIds.ID_COLLECT_BOX);
            String string = state.getString("tag", "");
            tag = string;
        }
        // The left text is looked up from the root view directly; if there is no view yet, the
        // handler is skipped.
        View rootActivity = getView();
        if (rootActivity != null) {
            View tvLeft = rootActivity.findViewById(R.id.tv_left);
            TextView textView = (TextView) tvLeft;
            if (textView != null) {
                TextViewExtKt.show(textView);
                textView.setOnClickListener(v -> {
                    Activity parentActivity = getActivity();
                    if (parentActivity != null)
                        parentActivity.finish();
                });
            }
        }

    }

    @Override
    protected void onRightClick(View v) {

    }

    private RecyclerView getRecycler() {
        return (RecyclerView) recyclerLazy.getValue();
    }
}
