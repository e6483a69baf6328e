/*
 * Runs a goal screen built from a DrawerLayout: a category list slides in from the left, and a
 * child fragment container shows one fragment per category. onCreate creates the two view models
 * from the host activity and waits for each view lifecycle owner before attaching LiveData
 * observers. initViews looks up every view and then wires the drawer, insets, clicks and adapter,
 * all of which read those fields. Picking a category in the drawer goes to GoalCategoryViewModel,
 * and the selectedCategory observer hides the old child fragment, stores currentCategoryId,
 * switches the title-bar buttons and shows or adds the new fragment. The fragment registers on the
 * event bus in onViewCreated and unregisters in onDestroyView.
 */
package app.goal.ui;

import app.goal.CategoryHolder;
import app.goal.IndexHolder;
import app.goal.presenter.GoalRepository;
import app.goals.CategoryMapCallback;
import app.goals.GoalCategoryListener;
import app.goals.GoalPresenter;
import app.goals.adapter.GoalDrawerAdapter;
import app.goals.category.GoalCategoryViewModel;
import app.file.util.ViewHeightUtil;
import app.home2.HomeTabBinder;
import app.home2.HomeTabHost;
import app.language.ThemeAttrs;
import app.mindmap.keyboard.NoteInputDialog;
import app.model3.MsgUnreadCountChangedEvent;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import app.viewmodel2.CountViewModel;
import app.goal.theme.BaseToolbarFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalAddGuideActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCalendarActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCategoryManagerActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.activity.GoalSearchActivity;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.assistant.android.widget.UserSpaceHeadView;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.calendar.component.ResizeHeightFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import login.ClearSessionEvent;
import login.LoginInfoEvent;

import nav.tab.HomeCreateEvent;

import app.util.AppUtils;
import app.util.EventBusHelper;

public final class GoalMainFragment extends BaseFragment implements CategoryMapCallback
        , GoalCategoryListener,
        HomeTabHost {

    /**
     * Static entry point, kept in the Kotlin companion shape; callers use Companion.create rather
     * than the constructor.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The view fields below stay null until initViews assigns them, and any read before that
     * throws through the Intrinsics uninitialized-property check.
     */
    private LinearLayout titleBarGroups;
    private TextView titleBarGroup1;
    private TextView titleBarGroup2;
    private ImageView ibCalendar1;

    /**
     * Title-bar action button whose click is routed to onRightClick; it is shown or hidden per
     * category in the selectedCategory observer.
     */
    private ImageButton ivRight1;

    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private View drawerContent;
    private ImageView ivOpenDrawer;
    private ImageView ibCalendar;
    private TextView tvGoalDrawerTitle;
    private RecyclerView cateRecycler;
    private ImageView tvCateManage;
    private ImageView ibAdd;
    private UserSpaceHeadView userSpaceHead;
    private ImageView ibSearch;
    private View listBottomSpace;
    private View goalDrawerBottomSpace;
    private View goalDrawerTopSpace;

    /**
     * Drawer category list adapter, created empty in initAdapter and refilled by the categories
     * observer.
     */
    private GoalDrawerAdapter mAdapter;
    /**
     * Source of the selected category, its title text and the category list; it is created from
     * the activity in onCreate.
     */
    private GoalCategoryViewModel mGoalMainViewModel;
    /**
     * Supplies the secondCount value that becomes the height of the two bottom spacer views.
     */
    private CountViewModel mNavigationBarViewModel;

    /**
     * Receives this fragment as its callback, so onCategoryMapLoaded is the entry for results it
     * reports.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalRepository());

    /**
     * Id of the category whose child fragment is visible; it starts at -7L to match the fragment
     * that initTitleBar shows first, and the observer compares new selections against it.
     */
    private long currentCategoryId = -7L;

    /**
     * Host activity's slide listener, set in onAttach only when the activity implements
     * SlideListener; the drawer slide callback checks it for null before each call.
     */
    private BaseFragment.SlideListener hostListener;

    @Override
    protected int getLayoutId() {
        // Layout that initViews searches; every id looked up there must exist in it, because
        // findViewByIdNoNull results are checked as non-null.
        return R.layout.fragment_goal_main_layout_v2;
    }

    /**
     * Holds the factory method; the DefaultConstructorMarker overload only forwards to the private
     * constructor so the static field can be built.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a fragment and records the home-tab flag on it through HomeTabBinder;
         * isHomeSelected later reads the same flag back.
         */
        public final GoalMainFragment create(boolean homeTab) {
            final GoalMainFragment fragment = new GoalMainFragment();
            HomeTabBinder.Companion.setHomeTab(homeTab, fragment);
            return fragment;
        }
    }

    /**
     * Click handler for ivOpenDrawer that opens the left drawer.
     */
    private static final void onDrawerButtonClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        DrawerLayout drawerLayout = fragment.drawerLayout;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // never runs; this same guard surrounds every field read in the class.
        if (drawerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            drawerLayout = null;
        }
        View view2 = fragment.leftDrawer;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
            view2 = null;
        }
        drawerLayout.openDrawer(view2);
    }

    /**
     * Must run after cateRecycler, drawerLayout and leftDrawer are assigned; initViews calls it
     * last for that reason.
     */
    private void initAdapter() {
        FragmentActivity activityR = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activityR, "requireActivity(...)");
        // The adapter starts with an empty list and gets its rows only from the categories
        // observer.
        List items = new ArrayList<Pair<Long, GoalCategory>>();
        mAdapter = new GoalDrawerAdapter(activityR, items);
        // On a tap the drawer is closed first and the category is handed to the view model; the
        // child fragment switch happens in the selectedCategory observer, not here.
        mAdapter.setOnSelectedListener((pos, cate) -> {
            Intrinsics.checkNotNullParameter(cate, "cate");
            DrawerLayout drawerLayout = GoalMainFragment.this.drawerLayout;
            if (drawerLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                drawerLayout = null;
            }
            View view = GoalMainFragment.this.leftDrawer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                view = null;
            }
            drawerLayout.closeDrawer(view);
            GoalCategoryViewModel goalCategoryViewModel = GoalMainFragment.this.mGoalMainViewModel;
            if (goalCategoryViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
                goalCategoryViewModel = null;
            }
            goalCategoryViewModel.selectCategory(cate);
            return Unit.INSTANCE;
        });
        RecyclerView recyclerView = cateRecycler;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cateRecycler");
            recyclerView = null;
        }
        GoalDrawerAdapter goalDrawerAdapter = mAdapter;
        if (goalDrawerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            goalDrawerAdapter = null;
        }
        recyclerView.setAdapter(goalDrawerAdapter);
    }

    /**
     * The two group tabs act as a pair: tapping one selects it, clears the other and posts its
     * index on the event bus.
     */
    private void bindTitleBarClicks() {
        View view = ivRight1;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
            view = null;
        }
        final GoalMainFragment fragment = this;
        // The right button goes through the static bridge into onRightClick, which dispatches on
        // currentCategoryId.
        view.setOnClickListener(view2 -> GoalMainFragment.onRightButtonClick(fragment, view2));

        TextView textView = titleBarGroup1;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup1");
            textView = null;
        }
        textView.setOnClickListener(view2 -> GoalMainFragment.onGroup1Click(fragment, view2));

        TextView textView2 = titleBarGroup2;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup2");
            textView2 = null;
        }
        textView2.setOnClickListener(view2 -> GoalMainFragment.onGroup2Click(fragment, view2));
    }

    /**
     * Passes the clicked view on so onRightClick can check its id against R.id.iv_right1.
     */
    private static final void onRightButtonClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(view);
        fragment.onRightClick(view);
    }

    /**
     * Group 1 maps to IndexHolder(0), the same value setTitleBarMode(true) posts when it resets
     * the tabs.
     */
    private static final void onGroup1Click(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        view.setSelected(true);
        TextView textView = fragment.titleBarGroup2;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup2");
            textView = null;
        }
        textView.setSelected(false);
        // Listeners on the event bus get index 0; group 2 posts index 1.
        EventBusHelper.postEvent(new IndexHolder(0));
    }

    private static final void onGroup2Click(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        view.setSelected(true);
        TextView textView = fragment.titleBarGroup1;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup1");
            textView = null;
        }
        textView.setSelected(false);
        EventBusHelper.postEvent(new IndexHolder(1));
    }

    /**
     * Tints the activity's TabView mask; this does nothing when the fragment is detached or the
     * activity has no R.id.tab_view.
     */
    private void setDrawerMaskColor(int i) {
        TabView tabView;
        FragmentActivity activity = getActivity();
        // The assignment inside the condition both finds the TabView and null-checks it in one
        // step.
        if (activity == null || (tabView = (TabView) activity.findViewById(R.id.tab_view)) == null) {
            return;
        }
        tabView.setMaskColor(i);
    }

    /**
     * Sets the first screen state: it needs ivRight1 and ibCalendar1 from initViews, so it can
     * only run after them.
     */
    private void initTitleBar() {
        // Reads index 7 of the default_category array, so that array must have at least eight
        // entries or this throws ArrayIndexOutOfBoundsException.
        final String category = ResourceExtKt.getStringArray2(R.array.default_category)[7];
        setTitleText(category);
        ImageButton imageButton = ivRight1;
        if (imageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
            imageButton = null;
        }
        TextViewExtKt.show(imageButton);
        ImageView imageView = ibCalendar1;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ibCalendar1");
            imageView = null;
        }
        TextViewExtKt.show(imageView);
        ImageButton imageButton2 = ivRight1;
        if (imageButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
            imageButton2 = null;
        }
        imageButton2.setImageResource(R.drawable.ic_nav_add);
        // Shows the -7L fragment, which matches the initial currentCategoryId, so the first
        // category change hides the right fragment.
        showGoalFragment(-7L);
    }

    /**
     * Adds a touch interceptor to the activity's resize_root_layout; it does nothing if the
     * fragment is detached or the layout is absent.
     */
    private void bindResizeRoot() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ResizeHeightFrameLayout layout = activity.findViewById(R.id.resize_root_layout);
        if (layout == null) {
            return;
        }
        Intrinsics.checkNotNull(layout);
        final ResizeHeightFrameLayout mainRoot = (ResizeHeightFrameLayout) layout;
        final GoalMainFragment fragment = this;
        // The interceptor keeps a reference to mainRoot so onRootTouch can scan that layout's
        // children for a TabView.
        mainRoot.addTouchInterceptor(event -> GoalMainFragment.onRootTouch(fragment, mainRoot, event));
    }

    /**
     * Returns true to consume a touch only when the drawer is open and the touch falls on a
     * TabView child; that touch closes the drawer instead of reaching the tab.
     */
    private static final boolean onRootTouch(GoalMainFragment fragment, ResizeHeightFrameLayout mainRoot, MotionEvent event) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(mainRoot, "$mainRoot");
        DrawerLayout drawerLayout = fragment.drawerLayout;
        if (drawerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            drawerLayout = null;
        }
        View view = fragment.leftDrawer;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
            view = null;
        }
        // With the drawer closed, every touch passes through untouched.
        if (!drawerLayout.isDrawerOpen(view)) {
            return false;
        }
        // Event coordinates are cast to int; for example, x = 412.7 becomes 412 before the bounds
        // test in isTouchInTab.
        if (fragment.isTouchInTab(mainRoot, (int) event.getX(), (int) event.getY())) {
            DrawerLayout drawerLayout2 = fragment.drawerLayout;
            if (drawerLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                drawerLayout2 = null;
            }
            View view2 = fragment.leftDrawer;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                view2 = null;
            }
            drawerLayout2.closeDrawer(view2);
            return true;
        }
        return false;
    }

    /**
     * Called once per view lifecycle owner from onCreate, so each observer is bound to the current
     * view and is dropped when that view is destroyed.
     */
    private void observeViewModels(LifecycleOwner lifecycleOwner) {
        GoalCategoryViewModel goalCategoryViewModel = mGoalMainViewModel;
        if (goalCategoryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
            goalCategoryViewModel = null;
        }
        LiveData<String> selectedContent = goalCategoryViewModel.getSelectedContent();
        // Null title values are ignored, so the title keeps its previous text.
        final Function1 callback = (Function1) (result) -> {
            String text = (String) result;
            if (text != null) {
                GoalMainFragment.this.setTitleText(text);
            }
            return Unit.INSTANCE;
        };
        // Each Observer lambda only forwards to a Function1 through a static dispatch helper.
        selectedContent.observe(lifecycleOwner, (Observer) (value) -> GoalMainFragment.dispatchObserver(callback, value));

        GoalCategoryViewModel goalCategoryViewModel2 = mGoalMainViewModel;
        if (goalCategoryViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
            goalCategoryViewModel2 = null;
        }
        // Drives the category switch: it hides the old child fragment, stores the new id, sets
        // button visibility and title-bar mode, and shows the new fragment.
        LiveData<GoalCategory> selectedCategory = goalCategoryViewModel2.getSelectedCategory();
        final Function1 callback2 = (Function1) (result) -> {
            GoalCategory category = (GoalCategory) result;
            // A null category changes nothing, not even the title.
            if (category == null) {
                return Unit.INSTANCE;
            }
            // The title is updated before the same-id check, so reselecting the current category
            // still refreshes its name.
            GoalMainFragment.this.setTitleText(category.getContent());
            // Reselecting the current id returns here, so no fragment transaction or button change
            // happens; a category with a null id skips this check and then fails the not-null
            // check on getId below.
            if (category.getId() != null && category.getId() == currentCategoryId) {
                return Unit.INSTANCE;
            }
            // Hides the old fragment by the tag of the old id before currentCategoryId is
            // overwritten; with the order swapped, the old fragment would stay visible under the
            // new one.
            GoalMainFragment.this.hideGoalFragmentById(currentCategoryId);
            Number id = category.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            // Example: moving from -7L to category 42 hides "GoalFragment:-7", stores 42, takes
            // the final else branch that shows both buttons, sets punch mode false and shows
            // "GoalFragment:42".
            GoalMainFragment.this.currentCategoryId = id.longValue();
            boolean punchMode = false;
            ImageView imageView = null;
            // For -6L, -5L and -8L both the right button and ibCalendar1 are hidden; every other
            // id shows them.
            if (currentCategoryId == -6L) {
                ImageButton imageButton = ivRight1;
                if (imageButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
                    imageButton = null;
                }
                TextViewExtKt.hide(imageButton);
                ImageView imageView2 = ibCalendar1;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibCalendar1");
                } else {
                    imageView = imageView2;
                }
                TextViewExtKt.hide(imageView);
            } else if (currentCategoryId == -5L) {
                ImageButton imageButton2 = ivRight1;
                if (imageButton2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
                    imageButton2 = null;
                }
                TextViewExtKt.hide(imageButton2);
                ImageView imageView3 = ibCalendar1;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibCalendar1");
                } else {
                    imageView = imageView3;
                }
                TextViewExtKt.hide(imageView);
            } else if (currentCategoryId == -8L) {
                ImageButton imageButton3 = ivRight1;
                if (imageButton3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
                    imageButton3 = null;
                }
                TextViewExtKt.hide(imageButton3);
                ImageView imageView4 = ibCalendar1;
                if (imageView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibCalendar1");
                } else {
                    imageView = imageView4;
                }
                TextViewExtKt.hide(imageView);
            } else {
                ImageButton imageButton4 = ivRight1;
                if (imageButton4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivRight1");
                    imageButton4 = null;
                }
                TextViewExtKt.show(imageButton4);
                ImageView imageView5 = ibCalendar1;
                if (imageView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibCalendar1");
                } else {
                    imageView = imageView5;
                }
                TextViewExtKt.show(imageView);
            }
            // Only -8L turns on punch mode, which swaps the title text for the two group tabs.
            if (currentCategoryId == -8L) {
                punchMode = true;
            }
            // Runs on every real category change, so leaving -8L hides the group tabs and showing
            // -8L again resets selection to group 1.
            GoalMainFragment.this.setTitleBarMode(punchMode);
            // Reuses the child fragment if one exists for this id, otherwise creates it.
            GoalMainFragment.this.showGoalFragment(currentCategoryId);
            return Unit.INSTANCE;
        };
        selectedCategory.observe(lifecycleOwner, (Observer) (value) -> GoalMainFragment.dispatchObserverCategory(callback2, value));

        GoalCategoryViewModel goalCategoryViewModel3 = mGoalMainViewModel;
        if (goalCategoryViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
            goalCategoryViewModel3 = null;
        }
        LiveData categories = goalCategoryViewModel3.getCategories();
        // A null list is ignored, so the drawer keeps its old rows.
        final Function1 callback3 = (Function1) (result) -> {
            List list = (List) result;
            if (list == null) {
                return Unit.INSTANCE;
            }
            GoalDrawerAdapter goalDrawerAdapter = GoalMainFragment.this.mAdapter;
            if (goalDrawerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                goalDrawerAdapter = null;
            }
            goalDrawerAdapter.updateItems(list);
            return Unit.INSTANCE;
        };
        categories.observe(lifecycleOwner, (Observer) (value) -> GoalMainFragment.dispatchObserverList(callback3, value));

        CountViewModel countViewModel = mNavigationBarViewModel;
        if (countViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNavigationBarViewModel");
            countViewModel = null;
        }
        LiveData<Integer> secondCount = countViewModel.getSecondCount();
        // A null height fails the checkNotNull below with an exception.
        final Function1 callback4 = (Function1) (result) -> {
            Integer height = (Integer) result;

            View view = GoalMainFragment.this.listBottomSpace;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listBottomSpace");
                view = null;
            }
            Intrinsics.checkNotNull(height);
            // Both spacers get the same value; for example, 150 sets both listBottomSpace and
            // goalDrawerBottomSpace to height 150 through ViewHeightUtil.
            ViewHeightUtil.setHeight(view, height.intValue());

            View view3 = GoalMainFragment.this.goalDrawerBottomSpace;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("goalDrawerBottomSpace");
                view3 = null;
            }
            ViewHeightUtil.setHeight(view3, height.intValue());

            return Unit.INSTANCE;
        };
        secondCount.observe(lifecycleOwner, (Observer) (value) -> GoalMainFragment.dispatchObserverBottomSpace(callback4, value));
    }

    /**
     * Bridges a LiveData Observer to the Function1 callback; only the callback is null-checked,
     * and the value, possibly null, passes straight through.
     */
    private static final void dispatchObserver(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    /**
     * Same bridge for the selectedCategory observer.
     */
    private static final void dispatchObserverCategory(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    private static final void dispatchObserverList(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    private static final void dispatchObserverBottomSpace(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    private static final void dispatchObserverLifecycle(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    /**
     * Insets are read from the root view of goalDrawerTopSpace, so the drawer header follows the
     * window's system-bar insets.
     */
    private void applyWindowInsets(View rootView) {
        final GoalMainFragment fragment = this;
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> onApplyInsets(fragment, view, insets));
    }

    /**
     * Moves goalDrawerTopSpace down by the system-bar top inset; for example, a 72-pixel status
     * bar gives a topMargin of 72.
     */
    private static final WindowInsetsCompat onApplyInsets(GoalMainFragment fragment, View view, WindowInsetsCompat windowInsetsCompat) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(windowInsetsCompat, "insets");
        // Insets.top is in pixels and is copied unchanged into topMargin.
        Insets systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(systemBarsInsets, "getInsets(...)");
        View view2 = fragment.goalDrawerTopSpace;
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDrawerTopSpace");
            view2 = null;
        }
        View view3 = fragment.goalDrawerTopSpace;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDrawerTopSpace");
            view3 = null;
        }
        ViewGroup.LayoutParams layoutParamsView = view3.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams2 = layoutParamsView instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParamsView : null;
        ViewGroup.MarginLayoutParams margin = marginLayoutParams2;
        if (margin != null) {
            margin.topMargin = systemBarsInsets.top;
            marginLayoutParams = margin;
        }
        view2.setLayoutParams(marginLayoutParams);
        // The insets are returned as received, not consumed, so dispatch to other views goes on.
        return windowInsetsCompat;
    }

    /**
     * Child fragments are found by the tag "GoalFragment:" plus the id, so at most one fragment
     * per id is added through this method.
     */
    private void showGoalFragment(long tabId) {
        FragmentManager mgr = getChildFragmentManager();
        if (mgr == null) return;
        // An existing fragment for this id is reused; hideGoalFragment, despite its name, runs a
        // show transaction on it.
        Fragment targetFragment = findGoalFragment(mgr, tabId);
        if (targetFragment != null) {
            hideGoalFragment(tabId);
        } else {
            FragmentTransaction fragmentTransaction = mgr.beginTransaction();
            BaseToolbarFragment fragment;
            // Fixed ids pick dedicated fragment classes: -7L punching, -6L template, -5L list-all,
            // -8L list v2; any other id gets a GoalDayListFragment.
            if (tabId == -7L) {
                fragment = new GoalPunchingFragment();
            } else if (tabId == -6L) {
                fragment = new GoalTemplateFragment();
            } else if (tabId == -5L) {
                fragment = new GoalListAllPageFragment();
            } else if (tabId == -8L) {
                fragment = new GoalListV2Fragment();
            } else {
                // The id is passed to the day list before the fragment is added, so it is set when
                // the fragment first runs.
                fragment = new GoalDayListFragment();
                ((GoalDayListFragment) fragment).setGoalId(tabId);
            }
            // The tag written here is the one findGoalFragment and hideGoalFragmentById look up
            // later.
            fragmentTransaction.add(R.id.goal_container, fragment, fragmentTag(tabId))
                    .commit();
        }
    }

    // Shows the already added fragment for the given tab.
    private void hideGoalFragment(long tabId) {
        FragmentManager mgr = getChildFragmentManager();
        if (mgr == null) return;
        Fragment targetFragment = findGoalFragment(mgr, tabId);
        if (targetFragment != null) {
            // Does nothing when no fragment with this tag has been added.
            beginTransaction(mgr).show(targetFragment).commit();
        }
    }

    /**
     * Needs ibSearch, ibCalendar, tvCateManage and ibAdd from initViews, so initViews calls it
     * after all lookups.
     */
    private void bindClickListeners() {
        View view = ibSearch;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ibSearch");
            view = null;
        }
        final GoalMainFragment fragment = this;
        // Search and category management close the drawer 500 ms after starting their activity;
        // the calendar button starts its activity and leaves the drawer as is.
        view.setOnClickListener(view2 -> onSearchClick(fragment, view2));
        View view3 = ibCalendar;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ibCalendar");
            view3 = null;
        }
        view3.setOnClickListener(view2 -> onCalendarClick(fragment, view2));
        View view4 = tvCateManage;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCateManage");
            view4 = null;
        }
        view4.setOnClickListener(view2 -> onCateManageClick(fragment, view2));
        View view5 = ibAdd;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ibAdd");
            view5 = null;
        }
        view5.setOnClickListener(view2 -> onAddClick(fragment, view2));
    }

    /**
     * Starts the search screen through ResourceExtKt, then schedules the drawer close.
     */
    private static final void onSearchClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ResourceExtKt.startActivity(fragment, GoalSearchActivity.class);
        fragment.scheduleCloseDrawer();
    }

    /**
     * Starts the calendar screen through its companion's start method, with the host activity as
     * context.
     */
    private static final void onCalendarClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GoalCalendarActivity.Companion companion = GoalCalendarActivity.companion;
        FragmentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        companion.start(activity);
    }

    /**
     * Opens category management, then closes the drawer after the same 500 ms delay.
     */
    private static final void onCateManageClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ResourceExtKt.startActivity(fragment, GoalCategoryManagerActivity.class);
        fragment.scheduleCloseDrawer();
    }

    /**
     * Opens a text input dialog for a new category name; the result goes to onAddCategoryConfirm.
     */
    private static final void onAddClick(GoalMainFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NoteInputDialog.create(fragment.requireActivity())
                .setTitleRes(R.string.goal_new_cate)
                .setHintRes(R.string.note_input_dialog_input_hint)
                .setPositiveColorRes(R.color.colorPrimary)
                .setNegativeColorRes(R.color.colorSecondaryText)
                .setListener((dialog, isPositive, text) -> onAddCategoryConfirm(fragment, dialog, isPositive, text))
                .show();
    }

    /**
     * The dialog is dismissed for either outcome. A category is saved only when isPositive is true
     * and the text has at least one character; whitespace-only text passes, and a null text with
     * isPositive true fails the not-null check.
     */
    private static final void onAddCategoryConfirm(GoalMainFragment fragment, NoteInputDialog dialog, boolean isPositive, String text) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        dialog.dismiss();
        if (isPositive) {
            Intrinsics.checkNotNull(text);
            if (text.length() > 0) {
                GoalCategoryViewModel goalCategoryViewModel = fragment.mGoalMainViewModel;
                if (goalCategoryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
                    goalCategoryViewModel = null;
                }
                goalCategoryViewModel.saveCategory(new GoalCategory(text));
            }
        }
    }

    /**
     * Single.timer emits once after 500 ms on an RxJava scheduler, and observeOn moves the close
     * onto the Android main thread, which DrawerLayout requires.
     */
    @SuppressLint("CheckResult")
    private void scheduleCloseDrawer() {
        Single observableTimer = Single.timer(500L, TimeUnit.MILLISECONDS);
        Single observableObserveOn = observableTimer.observeOn(AndroidSchedulers.mainThread());
        final Function1<Object, Unit> callback = (Function1<Object, Unit>) (tick) -> {
            DrawerLayout drawerLayout = GoalMainFragment.this.drawerLayout;
            if (drawerLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                drawerLayout = null;
            }
            View view = GoalMainFragment.this.leftDrawer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                view = null;
            }
            drawerLayout.closeDrawer(view);
            return Unit.INSTANCE;
        };
        // The Disposable returned by subscribe is not kept, so nothing cancels the timer.
        observableObserveOn.subscribe((value) -> GoalMainFragment.dispatchCloseDrawer(callback, value));
    }

    private static final void dispatchCloseDrawer(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    /**
     * Hides the child fragment for the id if one exists; the observer calls it with the old id
     * before switching.
     */
    private void hideGoalFragmentById(long categoryId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Fragment targetFragment = findGoalFragment(fragmentManager, categoryId);
        if (targetFragment != null) {
            beginTransaction(fragmentManager).hide(targetFragment).commit();
        }
    }

    /**
     * Needs drawerLayout, leftDrawer, drawerContent and ivOpenDrawer, which initViews assigns
     * before calling it.
     */
    private void initDrawer() {
        // The scrim color comes from the theme attribute drawerScrimColor, so it follows the
        // current theme.
        int drawerMaskColor = AppUtils.getThemeColor(requireContext().getTheme(), R.attr.drawerScrimColor);
        DrawerLayout drawerLayout = this.drawerLayout;
        DrawerLayout drawerLayout2 = null;
        if (drawerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            drawerLayout = null;
        }
        drawerLayout.setScrimColor(drawerMaskColor);
        // The same color goes to the activity's TabView mask, so the tab bar is tinted to match
        // the drawer scrim.
        setDrawerMaskColor(drawerMaskColor);

        View view = ivOpenDrawer;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivOpenDrawer");
            view = null;
        }
        final GoalMainFragment fragment = this;
        view.setOnClickListener(view2 -> onDrawerButtonClick(fragment, view2));

        DrawerLayout drawerLayout3 = this.drawerLayout;
        if (drawerLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
        } else {
            drawerLayout2 = drawerLayout3;
        }
        // While the drawer slides, the main content moves with it, and the host listener gets the
        // pixel offset and the raw fraction.
        drawerLayout2.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Intrinsics.checkNotNullParameter(drawerView, "drawerView");
                View content = GoalMainFragment.this.drawerContent;
                if (content == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("drawerContent");
                    content = null;
                }
                View drawer = GoalMainFragment.this.leftDrawer;
                if (drawer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                    drawer = null;
                }
                // The content moves by the drawer width times the slide fraction; for example, an
                // 800-pixel drawer at 0.5 shifts it 400 pixels.
                content.setTranslationX(drawer.getWidth() * slideOffset);
                if (hostListener != null) {
                    View slidingDrawer = GoalMainFragment.this.leftDrawer;
                    if (slidingDrawer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                        slidingDrawer = null;
                    }
                    // onSlide gets the same pixel value used for the content translation.
                    hostListener.onSlide(slidingDrawer.getWidth() * slideOffset);
                }
                if (hostListener != null) {
                    // Despite its name, onSlideEnd is called on every slide step with the fraction
                    // from 0 to 1.
                    hostListener.onSlideEnd(slideOffset);
                }
            }
        });

        // The touch interceptor is added last, after the drawer references it reads are in place.
        bindResizeRoot();
    }

    /**
     * Wraps beginTransaction with a not-null check and returns the new transaction.
     */
    private final FragmentTransaction beginTransaction(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransactionBeginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(fragmentTransactionBeginTransaction, "beginTransaction(...)");
        return fragmentTransactionBeginTransaction;
    }

    /**
     * Searches only this fragment's child manager, so fragments with the same tag elsewhere are
     * not found.
     */
    private final Fragment findGoalFragment(FragmentManager fragmentManager, long tabId) {
        return fragmentManager.findFragmentByTag(fragmentTag(tabId));
    }

    /**
     * For example, id -5 gives "GoalFragment:-5" and id 42 gives "GoalFragment:42".
     */
    private String fragmentTag(long tabId) {
        return "GoalFragment:" + tabId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so the event bus subscription lasts as
        // long as the view.
        ResourceExtKt.unregisterEventBus(this);
    }

    /**
     * Tests only direct children of parent that are TabView instances; nested TabViews are not
     * checked.
     */
    public final boolean isTouchInTab(ViewGroup parent, int x, int y) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        int l = parent.getChildCount();
        for (int i = 0; i < l; i++) {
            View child = parent.getChildAt(i);
            // Horizontal bounds include translationX but vertical bounds do not, and the ranges
            // are half-open; with left 0, right 1080 and translationX 300, x from 300 to 1379
            // counts as inside.
            if ((child instanceof TabView) && x >= ((TabView) child).getLeft() + ((TabView) child).getTranslationX()
                    && x < ((TabView) child).getRight() + ((TabView) child).getTranslationX()
                    && y >= ((TabView) child).getTop()
                    && y < ((TabView) child).getBottom()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The drawer and view fields are assigned earlier in initViews; this sets the initial title
     * and fragment, binds the title-bar clicks and registers on the event bus.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        initTitleBar();
        bindTitleBarClicks();
        ResourceExtKt.registerEventBus(this);
    }

    /**
     * Punch mode shows the two group tabs with group 1 selected and posts IndexHolder(0);
     * otherwise the plain title text comes back.
     */
    public final void setTitleBarMode(boolean punchMode) {
        // titleBarTitleTv may be null and is skipped if so, unlike titleBarGroups, which must
        // already be assigned.
        if (punchMode) {
            TextView textView = titleBarTitleTv;
            if (textView != null) {
                TextViewExtKt.hide(textView);
            }
            LinearLayout linearLayout = titleBarGroups;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleBarGroups");
                linearLayout = null;
            }
            TextViewExtKt.show(linearLayout);
            TextView textView2 = titleBarGroup1;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup1");
                textView2 = null;
            }
            textView2.setSelected(true);
            TextView textView3 = titleBarGroup2;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleBarGroup2");
                textView3 = null;
            }
            textView3.setSelected(false);
            // Posting index 0 matches the selection just set, so listeners and tab highlight agree
            // on group 1.
            EventBusHelper.postEvent(new IndexHolder(0));
        } else {
            TextView textView4 = titleBarTitleTv;
            if (textView4 != null) {
                TextViewExtKt.show(textView4);
            }
            LinearLayout linearLayout2 = titleBarGroups;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titleBarGroups");
                linearLayout2 = null;
            }
            TextViewExtKt.hide(linearLayout2);
        }
    }

    /**
     * Re-colors the title bar from the theme attribute goalMainTitleBarColor and returns false.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeStyles, String key) {
        View view;
        Intrinsics.checkNotNullParameter(themeStyles, "themeStyles");
        // Does nothing when titleBar is null.
        if (!(titleBar == null || (view = titleBar) == null)) {
            view.setBackgroundColor(ThemeAttrs.resolveAttribute(getActivity(), R.attr.goalMainTitleBarColor).data);
        }
        return false;
    }

    /**
     * Every lookup must come before initDrawer, applyWindowInsets, bindClickListeners and
     * initAdapter, since those read the fields and throw if any are unassigned.
     */
    @Override
    protected void initViews() {
        View view_findViewById = findViewByIdNoNull(R.id.goal_drawer_top_space);
        Intrinsics.checkNotNullExpressionValue(view_findViewById, "findViewByIdNoNull(...)");
        this.goalDrawerTopSpace = view_findViewById;

        View view_findViewById2 = findViewByIdNoNull(R.id.tv_goal_drawer_title);
        Intrinsics.checkNotNullExpressionValue(view_findViewById2, "findViewByIdNoNull(...)");
        this.tvGoalDrawerTitle = (TextView) view_findViewById2;

        View view_findViewById3 = findViewByIdNoNull(R.id.drawer_layout);
        Intrinsics.checkNotNullExpressionValue(view_findViewById3, "findViewByIdNoNull(...)");
        this.drawerLayout = (DrawerLayout) view_findViewById3;

        View view_findViewById4 = findViewByIdNoNull(R.id.left_drawer);
        Intrinsics.checkNotNullExpressionValue(view_findViewById4, "findViewByIdNoNull(...)");
        this.leftDrawer = view_findViewById4;

        View drawerContentView = findViewByIdNoNull(R.id.drawer_content);
        Intrinsics.checkNotNullExpressionValue(drawerContentView, "findViewByIdNoNull(...)");
        this.drawerContent = drawerContentView;

        View ivOpenDrawer2 = findViewByIdNoNull(R.id.iv_open_drawer);
        Intrinsics.checkNotNullExpressionValue(ivOpenDrawer2, "findViewByIdNoNull(...)");
        this.ivOpenDrawer = (ImageView) ivOpenDrawer2;

        View ibCalendar2 = findViewByIdNoNull(R.id.ib_calendar);
        Intrinsics.checkNotNullExpressionValue(ibCalendar2, "findViewByIdNoNull(...)");
        this.ibCalendar = (ImageView) ibCalendar2;

        View cateRecycler2 = findViewByIdNoNull(R.id.cate_recycler);
        Intrinsics.checkNotNullExpressionValue(cateRecycler2, "findViewByIdNoNull(...)");
        this.cateRecycler = (RecyclerView) cateRecycler2;

        View tvCateManage2 = findViewByIdNoNull(R.id.tv_cate_manage);
        Intrinsics.checkNotNullExpressionValue(tvCateManage2, "findViewByIdNoNull(...)");
        this.tvCateManage = (ImageView) tvCateManage2;

        View ibAdd2 = findViewByIdNoNull(R.id.ib_add);
        Intrinsics.checkNotNullExpressionValue(ibAdd2, "findViewByIdNoNull(...)");
        this.ibAdd = (ImageView) ibAdd2;

        View userSpaceHead2 = findViewByIdNoNull(R.id.user_space_head);
        Intrinsics.checkNotNullExpressionValue(userSpaceHead2, "findViewByIdNoNull(...)");
        this.userSpaceHead = (UserSpaceHeadView) userSpaceHead2;

        View ibSearch2 = findViewByIdNoNull(R.id.ib_search);
        Intrinsics.checkNotNullExpressionValue(ibSearch2, "findViewByIdNoNull(...)");
        this.ibSearch = (ImageView) ibSearch2;

        View listBottomSpace2 = findViewByIdNoNull(R.id.list_bottom_space);
        Intrinsics.checkNotNullExpressionValue(listBottomSpace2, "findViewByIdNoNull(...)");
        this.listBottomSpace = listBottomSpace2;

        View goalDrawerBottomSpace2 = findViewByIdNoNull(R.id.goal_drawer_bottom_space);
        Intrinsics.checkNotNullExpressionValue(goalDrawerBottomSpace2, "findViewByIdNoNull(...)");
        this.goalDrawerBottomSpace = goalDrawerBottomSpace2;

        View rightBtn = findViewByIdNoNull(R.id.iv_right1);
        Intrinsics.checkNotNullExpressionValue(rightBtn, "findViewByIdNoNull(...)");
        this.ivRight1 = (ImageButton) rightBtn;
        View group1View = findViewByIdNoNull(R.id.title_bar_group1);
        Intrinsics.checkNotNullExpressionValue(group1View, "findViewByIdNoNull(...)");
        this.titleBarGroup1 = (TextView) group1View;
        View group2View = findViewByIdNoNull(R.id.title_bar_group2);
        Intrinsics.checkNotNullExpressionValue(group2View, "findViewByIdNoNull(...)");
        this.titleBarGroup2 = (TextView) group2View;
        // Uses the same R.id.ib_calendar as the ibCalendar lookup above.
        View calendarButton = findViewByIdNoNull(R.id.ib_calendar);
        Intrinsics.checkNotNullExpressionValue(calendarButton, "findViewByIdNoNull(...)");
        this.ibCalendar1 = (ImageView) calendarButton;
        View titleBarGroups = findViewByIdNoNull(R.id.title_bar_groups);
        Intrinsics.checkNotNullExpressionValue(titleBarGroups, "findViewByIdNoNull(...)");
        this.titleBarGroups = (LinearLayout) titleBarGroups;

        // Sets the scrim, open button, slide listener and root touch interceptor.
        initDrawer();

        View topSpace = goalDrawerTopSpace;
        if (topSpace == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDrawerTopSpace");
            topSpace = null;
        }
        View rootView = topSpace.getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "getRootView(...)");
        // Listens on the root view so the drawer top spacer gets the system-bar inset.
        applyWindowInsets(rootView);
        bindClickListeners();
        // The adapter comes last because it needs cateRecycler and the drawer fields.
        initAdapter();
    }

    /**
     * GoalCategoryListener callback: it asks the presenter to load statistics and posts a
     * CategoryHolder; the switch of the child fragment does not run here.
     */
    @Override
    public void onCategorySelected(GoalCategory category, int position) {
        Intrinsics.checkNotNullParameter(category, "category");
        presenter.loadStatistics();
        // Other subscribers get the category through the event bus wrapped in a CategoryHolder.
        ResourceExtKt.postEvent(new CategoryHolder(category));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCreateEvent(HomeCreateEvent tabEvent) {
        Intrinsics.checkNotNullParameter(tabEvent, "event");
        throw null;
    }

    /**
     * Acts only on R.id.iv_right1, and its action depends on currentCategoryId.
     */
    @Override
    protected void onRightClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.iv_right1) {
            GoalCategoryViewModel goalCategoryViewModel = null;
            // For -5L the list-all fragment is asked for a default category; if that fragment is
            // missing or of another type, null is put in the bundle.
            if (this.currentCategoryId == -5L) {
                FragmentManager fragmentManager = getChildFragmentManager();
                Fragment fragment = null;
                if (fragmentManager != null) {
                    fragment = findGoalFragment(fragmentManager, -5L);
                }
                GoalListAllPageFragment goalListAllPageFragment = fragment instanceof GoalListAllPageFragment ? (GoalListAllPageFragment) fragment : null;
                // The category is stored under "category_entity" inside a bundle that travels as
                // the "fragment_bundle" extra of the GoalCreatedActivity intent.
                GoalCategory goalCategoryCreateDefaultCategory = goalListAllPageFragment != null ? goalListAllPageFragment.createDefaultCategory() : null;
                Context context = requireActivity();
                Intrinsics.checkNotNullExpressionValue(context, "requireActivity(...)");
                Bundle bundle = new Bundle();
                bundle.putParcelable("category_entity", goalCategoryCreateDefaultCategory);
                Intent intent = new Intent(context, GoalCreatedActivity.class);
                intent.putExtra("fragment_bundle", bundle);
                context.startActivity(intent);
            } else if (this.currentCategoryId == -7L) {
                final Activity activity = getActivity();
                AppUtils.launchActivity(activity, GoalAddGuideActivity.class);
            } else if (this.currentCategoryId > -5L) {
                FragmentActivity hostActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(hostActivity, "requireActivity(...)");
                Bundle bundle = new Bundle();
                GoalCategoryViewModel goalCategoryViewModel2 = this.mGoalMainViewModel;
                if (goalCategoryViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mGoalMainViewModel");
                } else {
                    goalCategoryViewModel = goalCategoryViewModel2;
                }
                // Passes the view model's current selection, which may be null if nothing was
                // selected yet.
                bundle.putParcelable("category_entity", goalCategoryViewModel.getSelectedCategory().getValue());
                Intent intent = new Intent(hostActivity, GoalCreatedActivity.class);
                intent.putExtra("fragment_bundle", bundle);
                hostActivity.startActivity(intent);
            }
        }
    }

    /**
     * Keeps the host's slide listener when the context implements SlideListener; otherwise
     * hostListener stays null and slide updates reach only the content view.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof BaseFragment.SlideListener) {
            this.hostListener = (BaseFragment.SlideListener) context;
        }
    }

    /**
     * Creates the view models and observes the view lifecycle owner with the fragment itself as
     * owner, so view-scoped observers are set up again each time a new view is created.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GoalCategoryViewModel.Factory factory = GoalCategoryViewModel.Factory;
        FragmentActivity fragmentActivityActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivityActivity, "requireActivity(...)");
        // Both factories take the host activity.
        mGoalMainViewModel = factory.create(fragmentActivityActivity);

        CountViewModel.CountViewModelFactory factory2 = CountViewModel.factory;
        FragmentActivity fragmentActivityActivity2 = requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivityActivity2, "requireActivity(...)");
        mNavigationBarViewModel = factory2.create(fragmentActivityActivity2);

        LiveData<LifecycleOwner> viewLifecycleOwnerLiveData = getViewLifecycleOwnerLiveData();
        final Function1 callback = (Function1) (result) -> {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) result;
            // A null owner means the view has been destroyed, so no observers are added for it.
            if (lifecycleOwner != null) {
                observeViewModels(lifecycleOwner);
                new HomeTabBinder().bind(this, lifecycleOwner);
            }
            return Unit.INSTANCE;
        };
        // Each non-null owner also binds HomeTabBinder to this fragment for that view's lifecycle.
        viewLifecycleOwnerLiveData.observe(this, (Observer) (value) -> dispatchObserverLifecycle(callback, value));
    }

    /**
     * An open drawer is closed and true is returned; with the drawer closed, the base class
     * decides the result.
     */
    @Override
    public boolean useCustomTitle() {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            drawerLayout = null;
        }
        View view = this.leftDrawer;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
            view = null;
        }
        if (drawerLayout.isDrawerOpen(view)) {
            DrawerLayout drawerLayout2 = this.drawerLayout;
            if (drawerLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                drawerLayout2 = null;
            }
            View view2 = this.leftDrawer;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("leftDrawer");
                view2 = null;
            }
            drawerLayout2.closeDrawer(view2);
            return true;
        }
        return super.useCustomTitle();
    }

    /**
     * Returns the home-tab flag that Companion.create stored through HomeTabBinder.
     */
    @Override
    public boolean isHomeSelected() {
        HomeTabBinder.Companion companion = HomeTabBinder.Companion;
        GoalMainFragment fragment = this;
        return companion.isHomeTab(fragment);
    }

    /**
     * Event bus handler that only null-checks the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataImportFinishEvent(ClearSessionEvent clearSessionEvent) {
        Intrinsics.checkNotNullParameter(clearSessionEvent, "event");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginInfoEvent(LoginInfoEvent loginInfoEvent) {
        Intrinsics.checkNotNullParameter(loginInfoEvent, "event");
    }

    /**
     * Presenter callback that only null-checks the list.
     */
    @Override
    public void onCategoryMapLoaded(List<? extends Pair<Long, ? extends GoalCategory>> cates) {
        Intrinsics.checkNotNullParameter(cates, "cates");
    }

    /**
     * Returns userSpaceHead itself, and the HomeTabHost getters below return its parts; all of
     * them throw if called before initViews assigns it.
     */
    @Override
    public View getTabView() {
        UserSpaceHeadView view = userSpaceHead;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userSpaceHead");
            view = null;
        }
        return view;
    }

    @Override
    public TextView getNameView() {
        UserSpaceHeadView view = userSpaceHead;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userSpaceHead");
            view = null;
        }
        return view.getTvUserSpaceName();
    }

    @Override
    public ImageView getAvatarView() {
        UserSpaceHeadView view = userSpaceHead;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userSpaceHead");
            view = null;
        }
        return view.getIvUserAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    /**
     * No hide view is provided, so callers of this HomeTabHost getter get null.
     */
    @Override
    public View getHideView() {
        return null;
    }

    /**
     * The click target of the user head is returned as the login view.
     */
    @Override
    public View getLoginView() {
        UserSpaceHeadView view = userSpaceHead;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userSpaceHead");
            view = null;
        }
        return view.getHeadClickView();
    }

    /**
     * The avatar red dot inside userSpaceHead serves as the unread indicator.
     */
    @Override
    public View getUnreadView() {
        UserSpaceHeadView view = userSpaceHead;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userSpaceHead");
            view = null;
        }
        return view.getUserAvatarRedDot();
    }

}
