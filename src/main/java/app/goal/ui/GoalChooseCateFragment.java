/*
 * Lets the user pick a goal category from a list, marking the one whose id was saved under
 * "cate_id". Categories load through the presenter, and onCategoriesLoaded builds the adapter and
 * attaches it to the recycler. While the fragment is registered on the event bus, each
 * CategoryHolder event appends one category to the list. The new-category button opens an activity
 * for adding one.
 */
package app.goal.ui;

import app.goal.CategoryHolder;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goals.CategoryListCallback;
import app.goals.GoalPresenter;
import app.goals.adapter.GoalCategoryChooseAdapter;
import app.view.util.ResourceExtKt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalAddCategoryActivity;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GoalChooseCateFragment extends BaseToolbarFragment implements CategoryListCallback {

    private LinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_choose_cate_layout;
    }

    private GoalCategoryChooseAdapter adapter;

    /**
     * Null on a fresh start, and otherwise the saved id that the adapter marks as selected.
     */
    private Long cateId;

    private final GoalPresenter presenter = new GoalPresenter(this, new GoalDataSourceWrapper(new GoalRepository()));

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_cate_choose_title);
        // This registration is paired with the unregister call in onDestroy.
        ResourceExtKt.registerEventBus(this);
        // Bundle.getLong returns 0 when the key is missing, so a saved state without "cate_id"
        // gives 0, not null.
        cateId = savedInstanceState == null ? null : Long.valueOf(savedInstanceState.getLong("cate_id"));
        presenter.loadCategories(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.id.btn_new_cate);
        findViewById.setOnClickListener(v -> ResourceExtKt.startActivity(this, GoalAddCategoryActivity.class));
        rootLayout = (LinearLayout) findViewByIdNoNull(R.id.root_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    public void onCategoriesLoaded(@NonNull List<? extends GoalCategory> cates) {
        FragmentActivity activity = requireActivity();
        List<GoalCategory> mutableList = CollectionsKt.toMutableList(cates);
        // A new adapter is built on every load, and the selected id is set before the adapter is
        // attached.
        this.adapter = new GoalCategoryChooseAdapter(activity, mutableList);
        adapter.setSelectedId(cateId);
        // If the fragment has no view at this point, the adapter is kept but not attached.
        View rootView = getView();
        if (rootView != null) {
            View cateRecycler = rootView.findViewById(R.id.cate_recycler);
            RecyclerView recyclerView = (RecyclerView) cateRecycler;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
            }
        }
        rootLayout.requestLayout();
    }

    /**
     * Runs on the main thread. Events that arrive before the first load are dropped because the
     * adapter is still null; after that, each event appends one category and redraws the whole
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveGoalCateAddEvent(@NonNull CategoryHolder event) {
        if (adapter == null) {
            return;
        }
        adapter.getCategories().add(event.getCategory());
        adapter.notifyDataSetChanged();
        rootLayout.requestLayout();
    }

}
