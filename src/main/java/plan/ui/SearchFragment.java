/*
 * Plan search screen. Text changes and the keyboard's search action both call doSearch, which
 * shows the empty label for a blank query and otherwise asks searchPresenter for matches;
 * onSearchResults then replaces the adapter's rows. Row actions from PlanSearchAdapter go to the
 * second presenter or open the edit, detail or move-category screens. The position, batch and
 * delete callbacks post a PlanUpdateEvent tagged with this fragment, then redraw or remove the
 * affected rows. The fragment registers on the event bus in onActivityCreated and unregisters in
 * onDestroy, and a CategoryMoveEvent reruns the search. The adapter is created in
 * onActivityCreated; callbacks that touch it earlier throw UninitializedPropertyAccessException.
 */
package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanBatchCallback;
import app.plan.callback.PlanDeleteCallback;
import app.plan.callback.PlanPositionCallback;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanPresenterView;
import app.plan.callback.PlanSearchCallback;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.plan.activity.PlanEditActivity;
import cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanOperation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import event.CategoryMoveEvent;
import event.PlanUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import plan.adapter.PlanSearchAdapter;

import kotlin.collections.CollectionsKt;

import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class SearchFragment extends BaseFragment implements
        PlanSearchCallback,
        PlanPositionCallback,
        PlanDeleteCallback,
        PlanBatchCallback {

    public static final Factory Companion = new Factory(null);
    /**
     * Passed as the first argument of each PlanUpdateEvent this fragment posts.
     */
    private final String tag = "SearchFragment";

    /**
     * Each view is found through its finder on first access and then cached by the lazy wrapper;
     * that first access needs the fragment view to exist.
     */
    private final Lazy etSearch$delegate = LazyKt.lazy(new EtSearchFinder(this, cn.cynevik.android.R.id.et_input));
    private final Lazy tvCancel$delegate = LazyKt.lazy(new TvCancelFinder(this, cn.cynevik.android.R.id.tv_cancel));
    private final Lazy tvEmpty$delegate = LazyKt.lazy(new TvEmptyFinder(this, cn.cynevik.android.R.id.tv_empty));
    private final Lazy recycler$delegate = LazyKt.lazy(new RecyclerFinder(this, cn.cynevik.android.R.id.recycler));
    private final Lazy toolbarBg$delegate = LazyKt.lazy(new ToolbarBgFinder(this, cn.cynevik.android.R.id.toolbar_bg));

    /**
     * Used only for searchPlans, while row actions go through presenter; the constructor gives
     * both this fragment as callback.
     */
    private final PlanPresenter searchPresenter;
    private PlanPresenterView presenter;
    /**
     * Null until onActivityCreated creates it.
     */
    private PlanSearchAdapter adapter;

    public SearchFragment() {
        searchPresenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
    }

    private final EditText getEtSearch() {
        return (EditText) etSearch$delegate.getValue();
    }

    private final TextView getTvCancel() {
        return (TextView) tvCancel$delegate.getValue();
    }

    private final TextView getTvEmpty() {
        return (TextView) tvEmpty$delegate.getValue();
    }

    private final RecyclerView getRecycler() {
        return (RecyclerView) recycler$delegate.getValue();
    }

    /**
     * Only IME_ACTION_SEARCH is consumed, returning true; any other action returns false, so the
     * default handling goes on.
     */
    private static final boolean onEditorAction(SearchFragment fragment, TextView textView, int actionId, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.doSearch();
            handled = true;
        }
        return handled;
    }

    /**
     * Closes the host activity; does nothing if the fragment is detached.
     */
    private static final void onCancelClick(SearchFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override  // cn.cynevik.calendar.android.base.BaseFragment
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_search_layout;
    }

    /**
     * Returns true whatever theme attributes or message it receives.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs styles, String message) {
        Intrinsics.checkNotNullParameter(styles, "themeStyles");
        return true;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    /**
     * Pairs with registerEventBus in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceExtKt.unregisterEventBus(this);
    }

    /**
     * Reads the field itself, so every trigger can call it without passing the text.
     */
    public final void doSearch() {
        String query = getEtSearch().getText().toString();
        // Blank input, e.g. "  ", only shows the empty label: no search runs, and earlier results
        // stay in the adapter.
        if (query == null || StringsKt.isBlank(query)) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
            PlanPresenter planPresenter = searchPresenter;
            String sid = UserSession.getSid();
            // Throws NullPointerException if the session has no sid.
            Intrinsics.checkNotNullExpressionValue(sid, "getSid(...)");
            planPresenter.searchPlans(query, sid);
        }
    }

    public final void setEmptyVisible(boolean b) {
        if (b) {
            TextView tv_empty = getTvEmpty();
            Intrinsics.checkNotNullExpressionValue(tv_empty, "<get-tv_empty>(...)");
            TextViewExtKt.show(tv_empty);
        } else {
            TextView tv_empty2 = getTvEmpty();
            Intrinsics.checkNotNullExpressionValue(tv_empty2, "<get-tv_empty>(...)");
            TextViewExtKt.hide(tv_empty2);
        }
    }

    /**
     * Posts an update event, then redraws only the row at position.
     */
    @Override // app.plan.callback.PlanPositionCallback
    public void onPlanPositionChanged(PlanEntity planEntity, int position) {
        Intrinsics.checkNotNullParameter(planEntity, "plan");
        ResourceExtKt.postEvent(new PlanUpdateEvent(this.tag, false, false, false, 0L, 28, null));
        RecyclerView.Adapter planSearchAdapter = this.adapter;
        if (planSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            planSearchAdapter = null;
        }
        planSearchAdapter.notifyItemChanged(position);
    }

    @Override // app.plan.callback.PlanBatchCallback
    public void onPlansBatchUpdated(List<? extends PlanEntity> plans, List<Integer> positions, int operation) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        ResourceExtKt.postEvent(new PlanUpdateEvent(this.tag, false, false, false, 0L, 28, null));
        // A null position list skips the redraw; otherwise each listed row is redrawn on its own.
        if (positions != null) {
            for (Number iValue : positions) {
                int position = iValue.intValue();
                RecyclerView.Adapter planSearchAdapter = this.adapter;
                if (planSearchAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    planSearchAdapter = null;
                }
                planSearchAdapter.notifyItemChanged(position);
            }
        }
        // START needs a non-empty plans list, because the first plan's collect flag picks the
        // toast. The CategoryMoveEvent posted afterwards is the type handled by
        // onReceivePlanCateMoveEvent, which reruns doSearch.
        if (operation == PlanOperation.START) {
            if (((PlanEntity) plans.get(0)).getIsCollect()) {
                ToastUtils.showSuccessToastRes(getActivity(), cn.cynevik.android.R.string.plan_has_collect);
            } else {
                ToastUtils.showSuccessToastRes(getActivity(), cn.cynevik.android.R.string.plan_not_collect);
            }
            ResourceExtKt.postEvent(new CategoryMoveEvent());
        }
    }

    @Override // app.plan.callback.PlanSearchCallback
    public void onSearchResults(List<? extends Pair<? extends CharSequence, ? extends PlanEntity>> plans) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        PlanSearchAdapter planSearchAdapter = adapter;
        if (planSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            planSearchAdapter = null;
        }
        // Replaces all rows with the new (CharSequence, plan) pairs instead of merging them.
        planSearchAdapter.replaceDatas(plans);
    }

    /**
     * MAIN thread mode makes EventBus deliver on the main thread, so doSearch can touch views; the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceivePlanCateMoveEvent(CategoryMoveEvent categoryMoveEvent) {
        Intrinsics.checkNotNullParameter(categoryMoveEvent, "event");
        doSearch();
    }

    @Override // app.plan.callback.PlanDeleteCallback
    public void deletePlans(List<? extends PlanEntity> plans, List<Integer> positions) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        ResourceExtKt.postEvent(new PlanUpdateEvent(this.tag, false, false, false, 0L, 28, null));
        // Rows are removed one by one in list order; the row-action path passes a one-element
        // list.
        if (positions != null) {
            for (Number iValue : positions) {
                int position = iValue.intValue();
                PlanSearchAdapter planSearchAdapter = this.adapter;
                if (planSearchAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    planSearchAdapter = null;
                }
                planSearchAdapter.removeItem(position, true, null);
            }
        }
    }

    /**
     * Wires the whole screen: bus registration, text watcher, editor and cancel listeners, adapter
     * with its two listeners, the recycler, then focus.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ResourceExtKt.registerEventBus(this);
        EditText et_search = getEtSearch();
        Intrinsics.checkNotNullExpressionValue(et_search, "<get-et_search>(...)");
        // Every text change reruns doSearch, which reads the field instead of the text passed in.
        final class SearchTextAction extends Lambda implements Function1 {
            SearchTextAction() {
                super(1);
            }

            public final void invoke(String text) {
                Intrinsics.checkNotNullParameter(text, "it");
                doSearch();
            }

            @Override
            public Object invoke(Object obj) {
                invoke((String) obj);
                return Unit.INSTANCE;
            }
        }
        TextViewExtKt.bindTextWatcher(et_search, new SearchTextAction());
        getEtSearch().setOnEditorActionListener((v, actionId, keyEvent) -> onEditorAction(this, v, actionId, keyEvent));
        getTvCancel().setOnClickListener((view) -> onCancelClick(this, view));
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");

        // Starts empty; onSearchResults fills it.
        adapter = new PlanSearchAdapter(requireActivity, new ArrayList<Pair<CharSequence, PlanEntity>>());
        final class ItemAction extends Lambda implements Function3 {
            ItemAction() {
                super(3);
            }

            /**
             * DELETE deletes, START and UPDATE go to updatePlans2, EDIT opens the editor, STICK
             * reports a move and MOVE opens the category picker. Any other operation is ignored.
             */
            public final void invoke(PlanEntity planEntity, int position, int operation) {
                Intrinsics.checkNotNullParameter(planEntity, "plan");
                // Every presenter call in these branches wraps the single plan and position in
                // one-element lists.
                if (operation != PlanOperation.DELETE) {
                    if (operation == PlanOperation.START) {
                        presenter.updatePlans2(CollectionsKt.listOf(planEntity), CollectionsKt.listOf(position), operation);
                    } else if (operation == PlanOperation.EDIT) {
                        PlanEditActivity.Companion companion = PlanEditActivity.companion;
                        FragmentActivity requireActivity = requireActivity();
                        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
                        Number planId = planEntity.getId();
                        Intrinsics.checkNotNullExpressionValue(planId, "getId(...)");
                        // Opens the editor by plan id, unboxed from Number to long.
                        companion.start(requireActivity, planId.longValue());
                    } else if (operation != PlanOperation.UPDATE) {
                        if (operation == PlanOperation.STICK) {
                            presenter.onPlanMoved(planEntity, position);
                        } else if (operation == PlanOperation.MOVE) {
                            PlanMoveCategoryActivity.Launcher launcher = PlanMoveCategoryActivity.launcher;
                            FragmentActivity requireActivity2 = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity(...)");
                            // The move screen gets a one-plan list, the plan's current category id
                            // and a tag that EventBusHelper generates for this fragment.
                            ArrayList plans = CollectionsKt.arrayListOf(planEntity);
                            Number categoryId = planEntity.getCategoryId();
                            Intrinsics.checkNotNullExpressionValue(categoryId, "getCategoryId(...)");
                            long longValue = categoryId.longValue();
                            String genTag = EventBusHelper.genTag(SearchFragment.this);
                            Intrinsics.checkNotNullExpressionValue(genTag, "genTag(...)");
                            PlanMoveCategoryActivity.Launcher.start$default(launcher, requireActivity2, plans, longValue, false, false, genTag, 24, null);
                        }
                    } else {
                        presenter.updatePlans2(CollectionsKt.listOf(planEntity), CollectionsKt.listOf(position), operation);
                    }
                } else {
                    presenter.deletePlans(CollectionsKt.listOf(planEntity), CollectionsKt.listOf(position));
                }
            }

            /**
             * Generic Function3 entry point: unboxes position and operation from Number,
             * dispatches, and returns Unit.
             */
            @Override
            public Object invoke(Object p1, Object p2, Object p3) {
                invoke((PlanEntity) p1, ((Number) p2).intValue(), ((Number) p3).intValue());
                return Unit.INSTANCE;
            }
        }
        adapter.setOnItemActionListener(new ItemAction());
        final class ItemClickAction extends Lambda implements Function2 {
            ItemClickAction() {
                super(2);
            }

            /**
             * Opens the plan detail screen for the clicked plan's id.
             */
            public final void invoke(PlanEntity planEntity, int position) {
                Intrinsics.checkNotNullParameter(planEntity, "plan");
                PlanDetailActivity2.start(SearchFragment.this.requireActivity(), planEntity.getId());
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                invoke((PlanEntity) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }
        }
        adapter.setOnItemClickListener(new ItemClickAction());
        RecyclerView recycler = getRecycler();
        PlanSearchAdapter planSearchAdapter = this.adapter;
        if (planSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            planSearchAdapter = null;
        }
        // The adapter is attached only after both of its listeners are set.
        recycler.setAdapter(planSearchAdapter);
        // Focus goes to the search field once the screen is wired.
        getEtSearch().requestFocus();
    }

    /**
     * Exposes the row-action presenter, not searchPresenter.
     */
    public final PlanPresenterView getPresenter() {
        return presenter;
    }


    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a fragment with no arguments.
         */
        public final SearchFragment create() {
            return new SearchFragment();
        }
    }

}
