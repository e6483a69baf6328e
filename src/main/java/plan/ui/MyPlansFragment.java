/*
 * Shows the plans of one category as pages in a ViewPager with tabs, under a title bar that
 * switches between a normal mode and an edit mode. Factory.newInstance stores the category id,
 * title, editable flag and icon type as arguments, and onActivityCreated reads them back, then
 * sets up the title bar, tabs, pager and add button. Every view is found lazily through the
 * ViewLookup helpers once the fragment's view exists. Clicks on the title bar and the operation
 * bar find the current page and, if it is a SingleTypePlanFragment, forward a call to it, while
 * the overflow menu starts other activities or toggles edit mode. Bus events for deleting or
 * renaming the shown category finish the host activity or retitle the bar.
 */
package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.util.EventBusHelper;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import calendar.ViewPagerUtils;

import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.plan.activity.DailyPlanActivity;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.activity.PlanEditCategoryActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.functions.Function2;

import dialog.TodoPopupMenu;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import plan.adapter.PlanPagerAdapter;
import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;

import kotlin.collections.ArraysKt;

/**
 * Keeps the arguments read in onActivityCreated as fields, so click handlers and bus handlers can
 * compare them with the shown category at the time they run.
 */
public final class MyPlansFragment extends BaseFragment
        implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    /**
     * Single shared Factory. The null argument only selects the public marker constructor, which
     * delegates to the private one.
     */
    public static final MyPlansFragment.Factory FACTORY = new MyPlansFragment.Factory(null);
    /**
     * Each Lazy wraps a ViewLookup helper built in the constructor. The first getValue calls
     * findViewById under getView(), and later reads return that same view, so no getter may run
     * before the fragment's view exists.
     */
    private final Lazy ivLeftView;
    private final Lazy tvRightView;
    private final Lazy tvLeftView;
    private final Lazy ivRightView;
    private final Lazy tvFinishedView;
    private final Lazy tvUnfinishedView;
    private final Lazy tvDeleteView;
    private final Lazy tvMoveView;
    private final Lazy llOperateView;
    private final Lazy tabLayoutView;
    private final Lazy planPagerView;
    /**
     * Category shown, from cate_id, or 0 when there are no arguments. It is compared with the
     * PlanCateIds box ids to pick the title bar and menu variants, and with event ids to react to
     * deletes and renames.
     */
    private long cateId;
    /**
     * Sent as the icon type of the PlanCategory passed to PlanAddActivity.
     */
    private int iconType;
    /**
     * Edit state toggled by overflow menu item 2, which reads it before flipping it to decide
     * which way the bar switches. The cancel branch of the edit toggle clears it.
     */
    private boolean editMode;
    /**
     * From cate_editable. When false, item 3 of the category menu is removed.
     */
    private boolean editable;
    /**
     * Background colour of the overflow popup.
     */
    private int titleColor;

    /**
     * Puts the bar back in normal mode: tv_right gets the edit label, the left icon is shown, the
     * select-all text and operation bar are hidden, and the tabs are shown. It does not touch
     * editMode or the visibility of tv_right and iv_right.
     */
    public final void resetToNormalMode() {
        this.getTvRight().setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_detail_edit));
        ImageButton ivLeft = this.getIvLeft();
        Intrinsics.checkNotNullExpressionValue(ivLeft, "<get-iv_left>(...)");
        TextViewExtKt.show(ivLeft);
        TextView tvLeft = this.getTvLeft();
        Intrinsics.checkNotNullExpressionValue(tvLeft, "<get-tv_left>(...)");
        TextViewExtKt.hide(tvLeft);
        View llOperate = this.getLlOperate();
        Intrinsics.checkNotNullExpressionValue(llOperate, "<get-ll_operate>(...)");
        TextViewExtKt.hide(llOperate);
        TabLayout tabLayout = this.getTabLayout();
        Intrinsics.checkNotNullExpressionValue(tabLayout, "<get-tab_layout>(...)");
        TextViewExtKt.show(tabLayout);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        // With null theme attributes the colour falls back to colorPrimary, the same value the
        // constructor sets, so the popup always has a colour.
        titleColor = themeAttrs != null ? themeAttrs.getPageTopBarColor() : ResourceExtKt.getColor(cn.cynevik.android.R.color.colorPrimary);
        return super.handleFragmentResult(themeAttrs, result);
    }

    /**
     * Delivered on the main thread because it finishes the activity. Registration is done in
     * onActivityCreated and undone in onDestroy.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onPlanCategoryDelete(CategoryDeletedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The activity is finished only when the deleted category is the one shown and
        // getActivity() returns one. Otherwise the event is ignored.
        Activity activity = this.getActivity();
        if (activity != null && event.getCategoryId() == this.cateId) {
            activity.finish();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onPlanCategoryUpdate(CategoryUpdatedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only the title bar changes, and only for the category shown. The add_plan button keeps
        // the title captured in onActivityCreated.
        Long id = event.getCategory().getId();
        // A null id never matches. Otherwise the Long is unboxed and compared with cateId.
        if (id != null && id == this.cateId) {
            this.setTitleText(event.getCategory().getName());
        }
    }

    /**
     * Sets the bar's starting state and wires every click listener. Only the start box gets the
     * text button tv_right, and every other category gets the overflow icon iv_right instead.
     */
    private final void initTitleBar() {
        ImageButton ivLeft = this.getIvLeft();
        Intrinsics.checkNotNullExpressionValue(ivLeft, "<get-iv_left>(...)");
        TextViewExtKt.show(ivLeft);
        TextView tvLeft = this.getTvLeft();
        Intrinsics.checkNotNullExpressionValue(tvLeft, "<get-tv_left>(...)");
        TextViewExtKt.hide(tvLeft);
        long cateId = this.cateId;
        Long startBoxId = PlanCateIds.ID_START_BOX;
        // ID_START_BOX is a Long. When it is null, every category takes the else branch and gets
        // the overflow icon.
        if (startBoxId != null && cateId == startBoxId.longValue()) {
            TextView tvRight = this.getTvRight();
            Intrinsics.checkNotNullExpressionValue(tvRight, "<get-tv_right>(...)");
            TextViewExtKt.show(tvRight);
            ImageView ivRight = this.getIvRight();
            Intrinsics.checkNotNullExpressionValue(ivRight, "<get-iv_right>(...)");
            TextViewExtKt.hide(ivRight);
        } else {
            // Other categories show iv_right with the nav_more_ondark image, and a click on it
            // opens showMoreMenu.
            this.getIvRight().setImageResource(cn.cynevik.android.R.drawable.nav_more_ondark);
            ImageView ivRight = this.getIvRight();
            Intrinsics.checkNotNullExpressionValue(ivRight, "<get-iv_right>(...)");
            TextViewExtKt.show(ivRight);
            TextView tvRight = this.getTvRight();
            Intrinsics.checkNotNullExpressionValue(tvRight, "<get-tv_right>(...)");
            TextViewExtKt.hide(tvRight);
        }

        // tv_right starts with the edit label because onEditToggleClick compares the displayed
        // text with this exact label to decide which way to switch.
        this.getTvRight().setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_detail_edit));
        // tv_left holds the choose-all label and stays hidden until edit mode shows it.
        this.getTvLeft().setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_list_choose_all));
        // Each listener is a static method that takes the fragment explicitly, so it reads the
        // fields and views at click time, not at wiring time.
        this.getTvRight().setOnClickListener(view -> onEditToggleClick(this, view));
        this.getIvRight().setOnClickListener(view -> showMoreMenu(this, view));
        this.getTvLeft().setOnClickListener(view -> onSelectAllClick(this, view));
        this.getTvFinished().setOnClickListener(view -> onFinishedClick(this, view));
        this.getTvUnfinished().setOnClickListener(view -> onUnfinishedClick(this, view));
        this.getTvDelete().setOnClickListener(view -> onDeleteClick(this, view));
        this.getTvMove().setOnClickListener(view -> onMoveClick(this, view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onActivityCreated, so both handlers stop receiving events
        // after onDestroy.
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_my_plans_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ResourceExtKt.registerEventBus(this);
        Bundle arguments = this.getArguments();
        // A missing argument bundle gives defaults: id 0, icon type 0, not editable. The icon type
        // default replaces the constructor's placeholder value.
        this.cateId = arguments != null ? arguments.getLong("cate_id") : 0L;
        arguments = this.getArguments();
        this.iconType = arguments != null ? arguments.getInt("cate_icon_type") : 0;
        arguments = this.getArguments();
        this.editable = arguments != null ? arguments.getBoolean("cate_editable") : false;
        arguments = this.getArguments();
        String title = arguments != null ? arguments.getString("cate_title") : null;
        // With no cate_title, or no bundle, the title falls back to the plan_my_title string. This
        // resolved title is also what the add_plan button passes on.
        if (title == null) {
            title = ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_my_title);
        }

        this.setTitleText(title);
        // Must run after the argument reads, because the start-box check reads cateId.
        this.initTitleBar();
        // The tabs are linked to the pager before the adapter exists. TabLayout follows the
        // pager's adapter change and builds its tabs from the adapter's page titles once
        // setAdapter runs below.
        this.getTabLayout().setupWithViewPager(this.getPlanPager());
        this.getTabLayout().addOnTabSelectedListener(this);
        // Keeps up to five pages on each side of the current one alive, so moving between nearby
        // pages does not recreate their fragments.
        this.getPlanPager().setOffscreenPageLimit(5);
        ViewPager planPager = this.getPlanPager();
        // requireActivity throws when the fragment has no activity. Here the fragment is attached,
        // since onActivityCreated is running.
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        // Pages come from PlanPagerAdapter for this category. It uses the activity's fragment
        // manager, not this fragment's child manager.
        planPager.setAdapter(new PlanPagerAdapter(fragmentManager, this.cateId));
        // Any page change takes the bar out of edit mode in the same way resetToNormalMode does,
        // but leaves the editMode field as it was.
        this.getPlanPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MyPlansFragment.getTvRightOf(MyPlansFragment.this).setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_detail_edit));
                ImageButton ivLeft = MyPlansFragment.getIvLeftOf(MyPlansFragment.this);
                Intrinsics.checkNotNullExpressionValue(ivLeft, "access$getIv_left(...)");
                TextViewExtKt.show(ivLeft);
                TextView tvLeft = MyPlansFragment.getTvLeftOf(MyPlansFragment.this);
                Intrinsics.checkNotNullExpressionValue(tvLeft, "access$getTv_left(...)");
                TextViewExtKt.hide(tvLeft);
                View llOperate = MyPlansFragment.getLlOperateOf(MyPlansFragment.this);
                Intrinsics.checkNotNullExpressionValue(llOperate, "access$getLl_operate(...)");
                TextViewExtKt.hide(llOperate);
                TabLayout tabLayout = MyPlansFragment.getTabLayoutOf(MyPlansFragment.this);
                Intrinsics.checkNotNullExpressionValue(tabLayout, "access$getTab_layout(...)");
                TextViewExtKt.show(tabLayout);
            }
        });
        // getView() can be null. In that case add_plan is not looked up and gets no listener.
        View root = this.getView();
        if (root != null) {
            // add_plan is found directly rather than through a Lazy. It is hidden and given a
            // click listener that carries the resolved title.
            View addPlanView = root.findViewById(cn.cynevik.android.R.id.add_plan);
            Intrinsics.checkNotNullExpressionValue(addPlanView, "findViewById(...)");
            FloatingActionButton addPlanButton = (FloatingActionButton) addPlanView;
            if (addPlanButton != null) {
                TextViewExtKt.hide(addPlanButton);
                // Copied to a final local so the lambda can capture it.
                final String cateTitle = title;
                addPlanButton.setOnClickListener(view -> openAddPlan(this, cateTitle, view));
            }
        }

    }

    /**
     * Each getter returns the view cached by its Lazy, cast to the widget type its id should have.
     * A view of another type would throw ClassCastException on first use.
     */
    private final TextView getTvRight() {
        return (TextView) this.tvRightView.getValue();
    }

    private final ImageView getIvRight() {
        return (ImageView) this.ivRightView.getValue();
    }

    private final TextView getTvDelete() {
        return (TextView) this.tvDeleteView.getValue();
    }

    private final TabLayout getTabLayout() {
        return (TabLayout) this.tabLayoutView.getValue();
    }

    private final View getLlOperate() {
        return (View) this.llOperateView.getValue();
    }

    private final TextView getTvUnfinished() {
        return (TextView) this.tvUnfinishedView.getValue();
    }

    private final TextView getTvMove() {
        return (TextView) this.tvMoveView.getValue();
    }

    private final ImageButton getIvLeft() {
        return (ImageButton) this.ivLeftView.getValue();
    }

    private final TextView getTvLeft() {
        return (TextView) this.tvLeftView.getValue();
    }

    private final TextView getTvFinished() {
        return (TextView) this.tvFinishedView.getValue();
    }

    private final ViewPager getPlanPager() {
        return (ViewPager) this.planPagerView.getValue();
    }

    /**
     * Tab callbacks registered through addOnTabSelectedListener(this) do nothing. Page changes are
     * handled by the page change listener set in onActivityCreated.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Builds one lazy lookup per view id. Nothing is found here because the view does not exist
     * yet. The right image view is bound to the iv_right2 id.
     */
    public MyPlansFragment() {
        this.ivLeftView = LazyKt.lazy(new ViewLookupIvLeft(this, cn.cynevik.android.R.id.iv_left));
        this.tvRightView = LazyKt.lazy(new ViewLookupTvRight(this, cn.cynevik.android.R.id.tv_right));
        this.tvLeftView = LazyKt.lazy(new ViewLookupTvLeft(this, cn.cynevik.android.R.id.tv_left));
        this.ivRightView = LazyKt.lazy(new ViewLookupIvRight(this, cn.cynevik.android.R.id.iv_right2));
        this.tvFinishedView = LazyKt.lazy(new ViewLookupTvFinished(this, cn.cynevik.android.R.id.tv_finished));
        this.tvUnfinishedView = LazyKt.lazy(new ViewLookupTvUnfinished(this, cn.cynevik.android.R.id.tv_unfinished));
        this.tvDeleteView = LazyKt.lazy(new ViewLookupTvDelete(this, cn.cynevik.android.R.id.tv_delete));
        this.tvMoveView = LazyKt.lazy(new ViewLookupTvMove(this, cn.cynevik.android.R.id.tv_move));
        this.llOperateView = LazyKt.lazy(new ViewLookupLlOperate(this, cn.cynevik.android.R.id.ll_operate));
        this.tabLayoutView = LazyKt.lazy(new ViewLookupTabLayout(this, cn.cynevik.android.R.id.tab_layout));
        this.planPagerView = LazyKt.lazy(new ViewLookupPlanPager(this, cn.cynevik.android.R.id.plan_pager));
        // Holds until onActivityCreated reads cate_icon_type.
        this.iconType = -110;
        // Popup colour used until handleFragmentResult supplies a themed one.
        this.titleColor = ResourceExtKt.getColor(cn.cynevik.android.R.color.colorPrimary);
    }

    /**
     * Forwards to showFinishedTab on the current page. If the pager's current fragment is missing
     * or of another type, the click does nothing. The unfinished, delete, move and select-all
     * handlers use the same lookup.
     */
    private static final void onFinishedClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.showFinishedTab();
        }

    }

    /**
     * The unfinished button calls showUnfinishedTab on the current page.
     */
    private static final void onUnfinishedClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.showUnfinishedTab();
        }

    }

    /**
     * The delete button calls resetFilter on the current page.
     */
    private static final void onDeleteClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.resetFilter();
        }

    }

    /**
     * The move button calls showAllPlans on the current page.
     */
    private static final void onMoveClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.showAllPlans();
        }

    }

    /**
     * Switches on the current text of tv_right. The edit label enters edit mode, and any other
     * text (the cancel label) leaves it.
     */
    private static final void onEditToggleClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Compares the displayed text with the label using equals, so the label string serves as
        // this button's mode flag.
        if (Intrinsics.areEqual(this$0.getTvRight().getText(), ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_detail_edit))) {
            // Entering edit mode: tv_right becomes cancel, the select-all text replaces the left
            // icon, the operation bar appears and the tabs are hidden.
            this$0.getTvRight().setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.cancel));
            ImageButton ivLeft = this$0.getIvLeft();
            Intrinsics.checkNotNullExpressionValue(ivLeft, "<get-iv_left>(...)");
            TextViewExtKt.hide(ivLeft);
            TextView tvLeft = this$0.getTvLeft();
            Intrinsics.checkNotNullExpressionValue(tvLeft, "<get-tv_left>(...)");
            TextViewExtKt.show(tvLeft);
            View llOperate = this$0.getLlOperate();
            Intrinsics.checkNotNullExpressionValue(llOperate, "<get-ll_operate>(...)");
            TextViewExtKt.show(llOperate);
            TabLayout tabLayout = this$0.getTabLayout();
            Intrinsics.checkNotNullExpressionValue(tabLayout, "<get-tab_layout>(...)");
            TextViewExtKt.hide(tabLayout);
        } else {
            // Leaving edit mode clears editMode and swaps tv_right for the overflow icon, so after
            // a cancel even the start box shows iv_right.
            this$0.editMode = false;
            TextView tvRight = this$0.getTvRight();
            Intrinsics.checkNotNullExpressionValue(tvRight, "<get-tv_right>(...)");
            TextViewExtKt.hide(tvRight);
            ImageView ivRight = this$0.getIvRight();
            Intrinsics.checkNotNullExpressionValue(ivRight, "<get-iv_right>(...)");
            TextViewExtKt.show(ivRight);
            ImageButton ivLeft = this$0.getIvLeft();
            Intrinsics.checkNotNullExpressionValue(ivLeft, "<get-iv_left>(...)");
            TextViewExtKt.show(ivLeft);
            TextView tvLeft = this$0.getTvLeft();
            Intrinsics.checkNotNullExpressionValue(tvLeft, "<get-tv_left>(...)");
            TextViewExtKt.hide(tvLeft);
            View llOperate = this$0.getLlOperate();
            Intrinsics.checkNotNullExpressionValue(llOperate, "<get-ll_operate>(...)");
            TextViewExtKt.hide(llOperate);
            TabLayout tabLayout = this$0.getTabLayout();
            Intrinsics.checkNotNullExpressionValue(tabLayout, "<get-tab_layout>(...)");
            TextViewExtKt.show(tabLayout);
        }

        // Runs after both branches, so the current page receives exitEditMode whichever way the
        // bar switched.
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.exitEditMode();
        }

    }

    /**
     * Builds the overflow menu for the shown category and drops it below iv_right. A click on an
     * item is dispatched by its position in the list.
     */
    private static final void showMoreMenu(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FragmentActivity activity = this$0.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        TodoPopupMenu menu = new TodoPopupMenu(activity);
        menu.setBackgroundColor(this$0.titleColor);
        long cateId = this$0.cateId;
        Long filedBoxId = PlanCateIds.ID_FILED_BOX;
        List nameList;
        // The filed box uses its own menu array unchanged. Any other category starts from the full
        // category menu and drops items from it.
        if (filedBoxId == null || cateId != filedBoxId.longValue()) {
            // Items are removed by value with List.remove(Object), which drops the first equal
            // string. Indexes 0 and 3 refer to the resource array, not to the shrinking list. For
            // example, the start box with editable false loses array items 0 and 3, which leaves
            // array item 1 at position 0 and item 2 at position 1.
            nameList = ArraysKt.toMutableList(ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_cate_more_menu));
            Long startBoxId = PlanCateIds.ID_START_BOX;
            if (startBoxId == null || this$0.cateId != startBoxId.longValue()) {
                if (filedBoxId != null && this$0.cateId == filedBoxId.longValue()) {
                    nameList.remove(ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_cate_more_menu)[0]);
                }
            } else {
                // The start box drops array item 0.
                nameList.remove(ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_cate_more_menu)[0]);
            }

            if (!this$0.editable) {
                // Non-editable categories drop array item 3. Because removal is by value, this
                // works whether or not item 0 was removed first.
                nameList.remove(ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_cate_more_menu)[3]);
            }
        } else {
            nameList = ArraysKt.toMutableList(ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_filed_more_menu));
        }

        // The filtered list is passed on, so click positions index this list.
        menu.setItems(nameList);
        menu.setItemClickListener(new Function2() {
            @Override
            public Object invoke(Object position, Object label) {
                // Bridge from the generic Function2: it unboxes the position, casts the label and
                // calls the typed overload.
                this.invoke(((Number) position).intValue(), (String) label);
                return Unit.INSTANCE;
            }

            public final void invoke(int position, String label) {
                Intrinsics.checkNotNullParameter(label, "str");
                // Dispatch is by position in the shown list after removals, not by label. For
                // example, with item 0 removed, position 0 is the array's item 1.
                switch (position) {
                    // Case 0 does nothing in the filed box. Otherwise it starts PlanAddActivity
                    // with a category rebuilt from the fields and named from the title bar's
                    // current text, so a rename applied by onPlanCategoryUpdate is used here.
                    case 0: {
                        long currentCateId = MyPlansFragment.getCateIdOf(this$0);
                        Long filedId = PlanCateIds.ID_FILED_BOX;
                        if (filedId == null || currentCateId != filedId.longValue()) {
                            PlanAddActivity.Companion companion = PlanAddActivity.companion;
                            FragmentActivity hostActivity = this$0.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity(...)");
                            PlanCategory category = new PlanCategory();
                            category.setId(MyPlansFragment.getCateIdOf(this$0));
                            category.setIcon_type(MyPlansFragment.getIconTypeOf(this$0));
                            TextView titleView = this$0.titleBarTitleTv;
                            category.setName(String.valueOf(titleView != null ? titleView.getText() : null));
                            category.setUser_id(UserSession.getUserIdInt());
                            companion.start(hostActivity, category);
                        }
                        break;
                    }
                    // Case 1 also does nothing in the filed box. Otherwise it opens
                    // DailyPlanActivity for this category, with a tag made from this fragment by
                    // EventBusHelper.describeObject.
                    case 1: {
                        long currentCateId = MyPlansFragment.getCateIdOf(this$0);
                        Long filedId = PlanCateIds.ID_FILED_BOX;
                        if (filedId == null || currentCateId != filedId.longValue()) {
                            DailyPlanActivity.Companion companion = DailyPlanActivity.companion;
                            FragmentActivity hostActivity = this$0.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity(...)");
                            long planCateId = MyPlansFragment.getCateIdOf(this$0);
                            String tag = EventBusHelper.describeObject(this$0);
                            Intrinsics.checkNotNullExpressionValue(tag, "genTag(...)");
                            companion.start(hostActivity, planCateId, tag);
                        }
                        break;
                    }
                    // Case 2 reads editMode before flipping it. False switches the bar to edit
                    // mode, showing tv_right as cancel and hiding iv_right. True restores the
                    // overflow icon, the back icon and the tabs.
                    case 2: {
                        if (!MyPlansFragment.isEditModeOf(this$0)) {
                            MyPlansFragment.getTvRightOf(this$0).setText(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.cancel));
                            TextView tvRight = MyPlansFragment.getTvRightOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tvRight, "access$getTv_right(...)");
                            TextViewExtKt.show(tvRight);
                            ImageButton ivLeft = MyPlansFragment.getIvLeftOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(ivLeft, "access$getIv_left(...)");
                            TextViewExtKt.hide(ivLeft);
                            TextView tvLeft = MyPlansFragment.getTvLeftOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tvLeft, "access$getTv_left(...)");
                            TextViewExtKt.show(tvLeft);
                            ImageView ivRight = MyPlansFragment.getIvRightOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(ivRight, "access$getIv_right(...)");
                            TextViewExtKt.hide(ivRight);
                            View llOperate = MyPlansFragment.getLlOperateOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(llOperate, "access$getLl_operate(...)");
                            TextViewExtKt.show(llOperate);
                            TabLayout tabLayout = MyPlansFragment.getTabLayoutOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tabLayout, "access$getTab_layout(...)");
                            TextViewExtKt.hide(tabLayout);
                        } else {
                            TextView tvRight = MyPlansFragment.getTvRightOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tvRight, "access$getTv_right(...)");
                            TextViewExtKt.hide(tvRight);
                            ImageButton ivLeft = MyPlansFragment.getIvLeftOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(ivLeft, "access$getIv_left(...)");
                            TextViewExtKt.show(ivLeft);
                            TextView tvLeft = MyPlansFragment.getTvLeftOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tvLeft, "access$getTv_left(...)");
                            TextViewExtKt.hide(tvLeft);
                            ImageView ivRight = MyPlansFragment.getIvRightOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(ivRight, "access$getIv_right(...)");
                            TextViewExtKt.show(ivRight);
                            View llOperate = MyPlansFragment.getLlOperateOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(llOperate, "access$getLl_operate(...)");
                            TextViewExtKt.hide(llOperate);
                            TabLayout tabLayout = MyPlansFragment.getTabLayoutOf(this$0);
                            Intrinsics.checkNotNullExpressionValue(tabLayout, "access$getTab_layout(...)");
                            TextViewExtKt.show(tabLayout);
                        }

                        // Flipped after the views change, so the branch above saw the old value.
                        // The current page then receives exitEditMode.
                        MyPlansFragment.setEditModeOf(this$0, !MyPlansFragment.isEditModeOf(this$0));
                        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(MyPlansFragment.getPlanPagerOf(this$0));
                        SingleTypePlanFragment planFragment;
                        if (currentFragment instanceof SingleTypePlanFragment) {
                            planFragment = (SingleTypePlanFragment) currentFragment;
                        } else {
                            planFragment = null;
                        }

                        if (planFragment != null) {
                            planFragment.exitEditMode();
                        }
                        break;
                    }
                    // Case 3 opens PlanEditCategoryActivity for this category id, with no box
                    // check.
                    case 3: {
                        PlanEditCategoryActivity.Companion companion = PlanEditCategoryActivity.companion;
                        FragmentActivity hostActivity = this$0.requireActivity();
                        Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity(...)");
                        companion.start(hostActivity, MyPlansFragment.getCateIdOf(this$0));
                        break;
                    }
                }

            }
        });
        // Shows the popup anchored on iv_right, shifted 75 dp to the left and 4 dp down, with each
        // dp value converted to pixels and truncated to int.
        menu.showAsDropDown(this$0.getIvRight(), (int) (-ResourceExtKt.dpToPx(75)), (int) ResourceExtKt.dpToPx(4), 8388615);
    }

    /**
     * The select-all text calls clearSelection on the current page.
     */
    private static final void onSelectAllClick(MyPlansFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Fragment currentFragment = ViewPagerUtils.getCurrentFragment(this$0.getPlanPager());
        SingleTypePlanFragment planFragment;
        if (currentFragment instanceof SingleTypePlanFragment) {
            planFragment = (SingleTypePlanFragment) currentFragment;
        } else {
            planFragment = null;
        }

        if (planFragment != null) {
            planFragment.clearSelection();
        }

    }

    /**
     * Starts PlanAddActivity with a PlanCategory built from the arguments and the title captured
     * in onActivityCreated.
     */
    private static final void openAddPlan(MyPlansFragment this$0, String $title, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($title, "$title");
        PlanAddActivity.Companion companion = PlanAddActivity.companion;
        FragmentActivity activity = this$0.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        PlanCategory category = new PlanCategory();
        category.setId(this$0.cateId);
        // iconType here is the cate_icon_type argument, or 0 when the fragment had no arguments.
        category.setIcon_type(this$0.iconType);
        category.setName($title);
        // The user id is read from UserSession at click time, not when the listener was set.
        category.setUser_id(UserSession.getUserIdInt());
        companion.start(activity, category);
    }

    /**
     * Static accessors let the anonymous listener classes read and write private fields and views
     * through the fragment reference they hold.
     */
    public static final long getCateIdOf(MyPlansFragment fragment) {
        return fragment.cateId;
    }

    public static final boolean isEditModeOf(MyPlansFragment fragment) {
        return fragment.editMode;
    }

    public static final int getIconTypeOf(MyPlansFragment fragment) {
        return fragment.iconType;
    }

    public static final ImageButton getIvLeftOf(MyPlansFragment fragment) {
        return fragment.getIvLeft();
    }

    public static final TextView getTvRightOf(MyPlansFragment fragment) {
        return fragment.getTvRight();
    }

    public static final void setEditModeOf(MyPlansFragment fragment, boolean editMode) {
        fragment.editMode = editMode;
    }

    public static final ImageView getIvRightOf(MyPlansFragment fragment) {
        return fragment.getIvRight();
    }

    public static final View getLlOperateOf(MyPlansFragment fragment) {
        return fragment.getLlOperate();
    }

    public static final ViewPager getPlanPagerOf(MyPlansFragment fragment) {
        return fragment.getPlanPager();
    }

    public static final TabLayout getTabLayoutOf(MyPlansFragment fragment) {
        return fragment.getTabLayout();
    }

    public static final TextView getTvLeftOf(MyPlansFragment fragment) {
        return fragment.getTvLeft();
    }

    /**
     * Builds instances whose arguments carry the four values that onActivityCreated reads.
     */
    public static final class Factory {
        /**
         * Keys must match those read in onActivityCreated. cateTitle must be non-null.
         */
        public final MyPlansFragment newInstance(long cateId, String cateTitle, boolean editable, int iconType) {
            Intrinsics.checkNotNullParameter(cateTitle, "cateTitle");
            // Arguments are attached before the fragment is returned, so they are present when
            // onActivityCreated reads them.
            MyPlansFragment fragment = new MyPlansFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("cate_id", cateId);
            bundle.putString("cate_title", cateTitle);
            bundle.putBoolean("cate_editable", editable);
            bundle.putInt("cate_icon_type", iconType);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Factory() {
        }

        /**
         * Public constructor used by FACTORY. The marker argument is ignored.
         */
        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
