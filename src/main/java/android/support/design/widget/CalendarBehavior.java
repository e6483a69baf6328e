/*
 * Drives a calendar screen's collapsing header: an AppBarLayout behavior moves the header between
 * a full month calendar at offset 0 and a one-row week strip at a negative offset, and snaps to
 * the nearer end after drags, flings and nested scrolls. layoutDependsOn binds the app bar,
 * coordinator, outer calendar coordinator, collapsing toolbar and both pagers, and layoutChild
 * then binds the current list RecyclerView and CalendarView; all of them are held through weak
 * references. Raw touches pass through onDispatchTouchEvent and onInterceptTouchEvent, which share
 * one VelocityTracker and choose between a fling and a snap, while list scrolling arrives through
 * onNestedPreScroll and onNestedPreFling. onOffsetChanged switches the calendar adapter between
 * MONTH and WEEK mode, translates the parasite views and records whether the bar is expanded, and
 * scrollState (1 idle, 2 flinging, 3 snapping) ties flings, snaps and the end of the offset
 * animation together.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarParasiteView;
import com.wm.calendar.view.CalendarView;

import adapter.CalendarPagerAdapter;
import adapter.PagerRecyclerAdapter;
import mode.CalendarMode;
import res.DimenRes;
import res.ViewIds;

import java.lang.ref.WeakReference;
import java.util.Collection;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Attached to the AppBarLayout of the calendar screen; it also registers itself on the calendar
 * views, the calendar pager and the outer coordinator, so callbacks from all of them land in this
 * one instance.
 */
@Deprecated
public class CalendarBehavior extends AppBarLayout.Behavior implements AppBarLayout.OnOffsetChangedListener,
        CalendarView.CalendarHeightListener, CalendarViewPager.CalendarPagerListener,
        CalendarCoordinatorLayout.CalendarScrollListener {

    /**
     * Most recent value emitted by bottomBarAnimator, somewhere between the start and end values
     * it was last given.
     */
    private float lastAnimatedValue;

    /**
     * Outer coordinator, bound only when the AppBarLayout's parent sits directly inside a
     * CalendarCoordinatorLayout; onNestedPreFling reads the tab layout translation ratio from it.
     */
    private WeakReference<CalendarCoordinatorLayout> calendarCoordinatorRef;
    /**
     * Vertical velocity in pixels per second, taken from the VelocityTracker on ACTION_UP or from
     * a negated nested fling velocity; a negative value means the finger moved up, toward week
     * mode. ACTION_DOWN resets it to 0, and so does onOffsetChanged once it has been handed to
     * flingListener.
     */
    private float dispatchYVelocity;
    private WeakReference<ViewPager> listPagerRef;
    private WeakReference<CoordinatorLayout> coordinatorRef;
    private WeakReference<RecyclerView> recyclerRef;
    /**
     * True while the app bar offset is 0. onOffsetChanged recomputes it on every callback, and it
     * starts true so that updateMinimumHeight acts before the first offset callback.
     */
    private boolean expanded = true;
    private WeakReference<AppBarLayout> appBarRef;
    private WeakReference<CalendarView> calendarViewRef;
    private WeakReference<CollapsingToolbarLayout> collapsingToolbarRef;
    /**
     * Density-scaled thresholds from ViewConfiguration: the minimum decides whether a release is
     * slow enough to snap, and the maximum caps every velocity computation.
     */
    private int minFlingVelocity, maxFlingVelocity;
    /**
     * Rounded y of the last ACTION_DOWN or pointer down; on ACTION_UP the distance from it is
     * compared with touchSlop to tell a drag from a tap.
     */
    private int lastTouchY;
    private int touchSlop;
    /**
     * Last scroll state reported by the calendar pager. A touch fling only starts while it is
     * SCROLL_STATE_IDLE, so a horizontal page swipe does not also collapse the header.
     */
    private int pagerState;
    /**
     * Receives calendar height ratios and bottom bar animation values. Both
     * onCalendarHeightChanged and onNestedPreFling check it for null before they use it.
     */
    private HeightListener heightListener;
    /**
     * Created lazily by trackMovement and recycled on ACTION_UP or ACTION_CANCEL; it is shared by
     * the dispatch path and the intercept path.
     */
    private VelocityTracker velocityTracker;
    private WeakReference<CalendarViewPager> calendarPagerRef;
    /* 1: month mode, 2: week mode */
    private int barState = 1;
    private FlingListener flingListener;
    /**
     * Intercept decision for the current gesture: ACTION_DOWN sets it to true, each ACTION_MOVE
     * recomputes it, and ACTION_CANCEL clears it.
     */
    private boolean intercepting;
    /* 1: idle, 2: flinging, 3: snapping */
    private int scrollState = 1;
    /**
     * Created once and reused for every snap. Its update listener keeps the coordinator and app
     * bar passed to the first animateOffsetTo call, and its end listener returns scrollState to
     * idle (1).
     */
    private ValueAnimator offsetAnimator;
    /**
     * Animates a linear ratio between 0 and 1 over 1000 ms for heightListener; see
     * animateBottomBar.
     */
    ValueAnimator bottomBarAnimator;
    /**
     * Attached to the bound list RecyclerView. It only logs, comparing the list's scroll state
     * with scrollState.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.d("FlingState", "newState = " + newState);
            Log.d("FlingState", "currentState = " + scrollState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };
    /**
     * Registered on the calendar pager by bindCalendarPager; it tracks pagerState and rebinds the
     * calendar when the page changes.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            pagerState = state;
            Log.d("StateChanged", "state = " + state);
            // Once paging settles, the coordinator is laid out again so that layoutChild runs
            // after the page change.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                coordinatorRef.get().requestLayout();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The selected page's CalendarView must be bound first, because updateMinimumHeight
            // reads that view's content height.
            bindCurrentCalendar();
            updateMinimumHeight();
        }
    };

    /**
     * Gets the fling scroller and the touch thresholds ready; a friction of 0.002 makes flings
     * travel farther before they stop than a higher friction would.
     */
    public CalendarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context, new AccelerateDecelerateInterpolator());
        scroller.setFriction(0.002f);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Lazily obtains the tracker and feeds it every event it receives. It is called from both
     * onDispatchTouchEvent and onInterceptTouchEvent.
     */
    private void trackMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Animates the bottom bar ratio from start to end. A request that arrives while an animation
     * is still running is ignored, so the cancel branch only ever runs on an animator that has
     * already finished. Example: a fling at velocity 6000 with ratio 0 animates 0 to 1 over 1000
     * ms.
     */
    private void animateBottomBar(float start, float end) {
        if (bottomBarAnimator != null && bottomBarAnimator.isRunning()) {
            return;
        }

        if (bottomBarAnimator == null) {
            bottomBarAnimator = new ValueAnimator();
            bottomBarAnimator.setInterpolator(com.google.android.material.animation.AnimationUtils.LINEAR_INTERPOLATOR);
            bottomBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.d("animateBottomBar", "curr = " + animation.getAnimatedValue());
                    heightListener.onHeightAnimated((Float) animation.getAnimatedValue());
                    lastAnimatedValue = (Float) animation.getAnimatedValue();
                }
            });
        } else {
            bottomBarAnimator.cancel();
        }
        bottomBarAnimator.setDuration(1000);
        bottomBarAnimator.setFloatValues(start, end);
        bottomBarAnimator.start();

    }

    /**
     * First gives every cached calendar page a final height equal to getParentHeight2. Then all
     * pages copy the current page's height ratio, so a neighbouring page swiped into view shows
     * the same collapse state. If the current page is not in the map, the ratios are left as they
     * were.
     */
    private void updateCalendarHeights(CalendarPagerAdapter adapter) {
        ArrayMap<Integer, CalendarView> calendarMap = adapter.getCalendarViews();
        Collection<CalendarView> values = calendarMap.values();

        for (CalendarView v : values) {
            v.setFinalHeight(getParentHeight2());
        }

        CalendarView current = calendarMap.get(calendarPagerRef.get().getCurrentItem());

        if (current == null) {
            return;
        }

        float ratio = current.getHeightRatio();
        for (CalendarView v : values) {
            v.setHeightRatio(ratio);
        }
    }

    /**
     * Looks the calendar pager up by id anywhere under the coordinator. It registers this instance
     * both as a page change listener and as a CalendarPagerListener, and it is only called while
     * no pager is bound.
     */
    private void bindCalendarPager(ViewGroup viewPager) {
        CalendarViewPager calendarPager = (CalendarViewPager) viewPager.findViewById(ViewIds.calendar_viewpager);
        this.calendarPagerRef = new WeakReference<>(calendarPager);
        calendarPager.addOnPageChangeListener(pageChangeListener);
        calendarPager.addCalendarPagerListener(this);
    }

    /**
     * Binds the CalendarView of the pager's current page. It runs on every page selection and from
     * layoutChild whenever no calendar is bound, and it returns quietly when the pager or its
     * adapter is not yet available.
     */
    private void bindCurrentCalendar() {
        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            return;
        }

        CalendarViewPager calendarPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarPager.getAdapter();
        if (adapter != null) {
            CalendarView calendarView = adapter.getCalendarView(calendarPager.getCurrentItem());
            CalendarParasiteView parasite = adapter.getParasiteView(calendarPager.getCurrentItem());
            this.calendarViewRef = new WeakReference<>(calendarView);
            new WeakReference<>(parasite);
            calendarView.addHeightListener(this);
            Log.d("findCurrentCalendar", "finalHeight = " + getParentHeight2());
            updateCalendarHeights(adapter);
        }
    }

    /**
     * Looks up the list pager by id under the coordinator; its adapter supplies the RecyclerView
     * that bindNestedRecycler binds.
     */
    private void bindListPager(ViewGroup viewPager) {
        ViewPager listPager = (ViewPager) viewPager.findViewById(ViewIds.list_pager);
        this.listPagerRef = new WeakReference<>(listPager);
    }

    /**
     * Binds the RecyclerView of the list pager's current page. It does nothing until the list
     * pager and its adapter exist.
     */
    private void bindNestedRecycler(ViewGroup viewPager) {
        if (listPagerRef == null || listPagerRef.get() == null) {
            return;
        }

        PagerAdapter pagerAdapter = listPagerRef.get().getAdapter();

        if (pagerAdapter == null) {
            return;
        }

        PagerRecyclerAdapter adapter = (PagerRecyclerAdapter) pagerAdapter;
        RecyclerView recyclerView = adapter.getRecyclerView(listPagerRef.get().getCurrentItem());
        this.recyclerRef = new WeakReference<>(recyclerView);
        // Removing the listener before adding it keeps a repeated bind to the same RecyclerView
        // from registering it twice.
        recyclerView.removeOnScrollListener(recyclerScrollListener);
        recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    /**
     * Checks the parent of the coordinator, not the coordinator itself, for a
     * CalendarCoordinatorLayout.
     */
    private void bindCalendarCoordinator(CoordinatorLayout parent) {
        ViewParent grantParent = parent.getParent();
        if (grantParent instanceof CalendarCoordinatorLayout) {
            CalendarCoordinatorLayout calendarCoordinator = (CalendarCoordinatorLayout) grantParent;
            this.calendarCoordinatorRef = new WeakReference<>(calendarCoordinator);
            calendarCoordinator.addCalendarScrollListener(this);
        }
    }

    /**
     * Depth-first search for the first CollapsingToolbarLayout, starting with the group itself. A
     * match found inside a nested group does not stop the loop at the outer level, so a later
     * match among the outer siblings replaces it.
     */
    private void bindCollapsingToolbar(ViewGroup viewGroup) {
        if (viewGroup instanceof CollapsingToolbarLayout) {
            this.collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) viewGroup);
            return;
        }
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof CollapsingToolbarLayout) {
                this.collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) child);
                return;
            } else if (child instanceof ViewGroup) {
                bindCollapsingToolbar((ViewGroup) child);
            }
        }
    }

    /**
     * Height of one calendar row in pixels, read from a dimension resource. It is the size the
     * calendar shrinks to in week mode, and it is 0 until a coordinator is bound.
     */
    private int getCalendarCellHeight2() {
        if (coordinatorRef == null || coordinatorRef.get() == null) {
            return 0;
        }

        return coordinatorRef.get().getResources().getDimensionPixelSize(DimenRes.calendar_cell_height);
    }

    /**
     * Live content height of the bound calendar, truncated to an int. It shrinks as the calendar
     * collapses, unlike getCalendarContentHeight, which returns the initial height.
     */
    private int getCurrentContentHeight2() {
        if (calendarViewRef == null || calendarViewRef.get() == null) {
            return 0;
        }

        return (int) calendarViewRef.get().getCurrentContentHeight();
    }

    /**
     * Coordinator height minus the top bar height difference. Example: a coordinator of 1800 px
     * with a normal bar of 168 px and a minimum bar of 112 px gives 1800 - 56 = 1744. It returns 0
     * before a coordinator is bound, which callers treat as not laid out.
     */
    private int getParentHeight2() {
        if (coordinatorRef == null || coordinatorRef.get() == null) {
            return 0;
        }
        int parentHeight = coordinatorRef.get().getHeight();
        Log.d("getMonPagerFinalHeight", "finalHeight = " + parentHeight);
        int topBarHeightDiff = getTopBarHeightDiff();
        return parentHeight - topBarHeightDiff;
    }

    /**
     * Returns 0 when no list is bound, so onNestedPreScroll then treats the list as scrolled to
     * its top.
     */
    private float getNestedScrollOffset() {
        if (recyclerRef != null && recyclerRef.get() != null) {
            return recyclerRef.get().computeVerticalScrollOffset();
        }

        return 0f;
    }

    /**
     * True when y lies between the coordinator's top and that top plus offset plus current
     * calendar height. Example: top 200, offset -300 and content 900 accept y from 200 to 800.
     */
    private boolean isInCalendarScope(float y) {
        boolean result = false;
        if (coordinatorRef != null && coordinatorRef.get() != null) {
            CoordinatorLayout coordinator = coordinatorRef.get();
            int parentTop = coordinator.getTop();
            int offset = getTopAndBottomOffset();
            int calendarBottom = offset + getCurrentContentHeight2();
            if (y >= parentTop && y <= parentTop + calendarBottom) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Uses the RecyclerView's rectangle in coordinator coordinates, including transforms, and
     * tests only the vertical span.
     */
    private boolean isInNestedRecyclerScope(float y) {
        boolean result = false;

        if (coordinatorRef != null && coordinatorRef.get() != null && recyclerRef != null && recyclerRef.get() != null) {
            CoordinatorLayout coordinator = coordinatorRef.get();
            Rect rect = new Rect();
            coordinator.getChildRect(recyclerRef.get(), true, rect);
            Log.d("inNestedRecyclerScope", "rect = " + rect);
            if (y >= rect.top && y <= rect.bottom) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Snaps the header offset to the target with the reusable animator. When the offset is already
     * at the target, it only stops a running animation and leaves scrollState unchanged.
     */
    private void animateOffsetTo(final CoordinatorLayout coordinatorLayout, final AppBarLayout appLayout, final int offset, final int duration) {
        final int curOffset = getTopBottomOffsetForScrollingSibling();
        if (curOffset == offset) {
            if (offsetAnimator != null && offsetAnimator.isRunning()) {
                offsetAnimator.cancel();
            }
            return;
        }

        if (this.offsetAnimator == null) {
            this.offsetAnimator = new ValueAnimator();
            this.offsetAnimator.setInterpolator(com.google.android.material.animation.AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeaderTopBottomOffset(coordinatorLayout, appLayout, (Integer) animation.getAnimatedValue());
                    Log.d("AnimateFinish", "value1 = " + animation.getAnimatedValue());
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollState = 1;
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // Caps the duration at 1000 ms; snapIfNeeded passes exactly 1000.
        int constDur = Math.min(duration, (int) (1 * 1000));
        this.offsetAnimator.setDuration(constDur);


        this.offsetAnimator.setIntValues(curOffset, offset);
        this.offsetAnimator.start();
    }

    /**
     * True only when the item at position 0 is completely visible. An empty list yields no
     * position and therefore false, an unbound list also returns false, and any layout manager
     * other than LinearLayoutManager throws.
     */
    private boolean isListAtTop() {
        if (recyclerRef == null || recyclerRef.get() == null) {
            return false;
        }

        RecyclerView recyclerView = recyclerRef.get();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            return firstCompletelyVisibleItemPosition == 0;
        } else {
            throw new IllegalStateException("must be LinearLayoutManager!");
        }
    }

    /**
     * Clears and returns the tracker to the pool. The null check lets ACTION_UP and ACTION_CANCEL
     * both call it safely, and trackMovement obtains a fresh tracker for the next gesture.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Marks the state as snapping (3) and animates to whichever end is nearer. The week end is the
     * cell height minus the current content height. Example: cell 120 and content 720 give a
     * minimum of -600 and a halfway point of -300, so an offset of -350 snaps to -600 while -250
     * snaps back to 0.
     */
    private void snapIfNeeded() {
        if (appBarRef == null || appBarRef.get() == null) {
            return;
        }

        final AppBarLayout appBar = appBarRef.get();
        final int offset = getTopAndBottomOffset();

        scrollState = 3;

        int offsetMinimum = getCalendarCellHeight2() - getCurrentContentHeight2();
        int nearestOffset;
        int halfway = (offsetMinimum + 0) / 2;
        int top = appBarRef.get().getTop();
        Log.d("snapIfNeed", "FinalY = " + scroller.getFinalY());
        Log.d("snapIfNeed", "center = " + halfway);
        Log.d("snapIfNeed", "top = " + top);
        Log.d("snapIfNeed", "getCalendarViewCurrentContentHeight = " + getCurrentContentHeight2());

        if (offset < halfway) {
            nearestOffset = offsetMinimum;
        } else {
            nearestOffset = 0;
        }

        Log.d("snapIfNeed", "finalOffset = " + nearestOffset);
        Log.d("snapIfNeed", "TopAndBottomOffset = " + getTopAndBottomOffset());
        Log.d("snapIfNeed", "--------------------------------------------------------------");
        animateOffsetTo(coordinatorRef.get(), appBarRef.get(), nearestOffset, 1 * 1000);
    }

    /**
     * Switches every page of the calendar adapter to the given mode; it does nothing while the
     * pager or its adapter is missing.
     */
    private void setCalendarMode(CalendarMode mode) {
        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            return;
        }

        CalendarViewPager calendarPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarPager.getAdapter();
        if (adapter != null) {
            CalendarView calendarView = adapter.getCalendarView(calendarPager.getCurrentItem());
            calendarView.getRow();
            adapter.setMode(mode);
        }
    }

    /**
     * Difference between the normal and the minimum top bar height in pixels, truncated. It is
     * added to or subtracted from heights so that the top bar's own collapse is left out of the
     * calendar arithmetic.
     */
    private int getTopBarHeightDiff() {
        if (coordinatorRef == null || coordinatorRef.get() == null) {
            return 0;
        }

        CoordinatorLayout coordinator = coordinatorRef.get();
        Resources resources = coordinator.getResources();
        float topBarMiniHeight = resources.getDimension(DimenRes.top_bar_min_height);
        float topBarNormalHeight = resources.getDimension(DimenRes.top_bar_normal_height);

        float heightDiff = topBarNormalHeight - topBarMiniHeight;

        return (int) heightDiff;
    }

    /**
     * Applies the same translation to every cached parasite view. onOffsetChanged passes the
     * negated offset, so an offset of -200 moves the parasites down by 200 and keeps them in place
     * on screen as the bar moves up.
     */
    private void translateParasites(int offset) {
        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            return;
        }

        Log.d("translateTopRows", "translationY = " + offset);

        ViewPager calendarPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarPager.getAdapter();
        if (adapter != null) {
            ArrayMap<Integer, CalendarParasiteView> parisiteMap = adapter.getParasiteViews();
            Collection<CalendarParasiteView> values = parisiteMap.values();
            for (CalendarParasiteView parisite : values) {
                Log.d("PtranslationY", "parasite = " + parisite);
                parisite.setOffsetTranslation(offset);
            }
        }
    }

    /**
     * True only when y is smaller than the coordinator's top edge, which means the touch ended
     * above the coordinator.
     */
    private boolean isAboveNestedChild(int y) {
        boolean result = false;

        if (coordinatorRef != null && coordinatorRef.get() != null) {
            Log.d("aboveNestedChildOffset", "aboveNestedChildOffset top:" + coordinatorRef.get().getTop());
            Log.d("aboveNestedChildOffset", "aboveNestedChildOffset y:" + y);
            int top = coordinatorRef.get().getTop();
            if (top > y) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only the ratio is forwarded to heightListener; the height is just logged.
     */
    @Override
    public void onCalendarHeightChanged(float height, float ratio) {
        Log.d("CalendarView", "height = " + height);
        if (heightListener != null) {
            heightListener.onHeightAnimated(ratio);
        }
    }

    @Override
    public void onCalendarPagerChanged() {

    }

    /**
     * While expanded, sets the toolbar minimum height so that a collapse stops with one calendar
     * row showing. Example: parent 1744, content 720, cell 120 and difference 56 give 1744 - 720 +
     * 120 + 56 = 1200. Unlike layoutChild, it replaces any existing minimum, and it returns early
     * while either height is still 0.
     */
    public void updateMinimumHeight() {
        if (collapsingToolbarRef == null || collapsingToolbarRef.get() == null) {
            return;
        }

        CollapsingToolbarLayout toolbarLayout = collapsingToolbarRef.get();
        int minimumHeight = ViewCompat.getMinimumHeight(toolbarLayout);
        Log.d("setMinimumHeight", "minimumHeight = " + minimumHeight);
        Log.d("setMinimumHeight", "getParentHeight() = " + getParentHeight2());
        Log.d("setMinimumHeight", "getCalendarContentHeight() = " + getCalendarContentHeight());
        Log.d("setMinimumHeight", "getCalendarCellHeight() = " + getCalendarCellHeight2());


        if (getCalendarContentHeight() == 0 || getParentHeight2() == 0) {
            return;
        }

        Log.d("setMinimumHeight", "setMinimumHeight = " + (getParentHeight2() - getCalendarContentHeight() + getCalendarCellHeight2()));

        if (expanded) {
            toolbarLayout.setMinimumHeight(getParentHeight2() - getCalendarContentHeight() + getCalendarCellHeight2() + getTopBarHeightDiff());
        }
    }

    /**
     * Marks the state as flinging (2) and flings within the full collapse range. Example: content
     * 720 and cell 120 allow offsets from -600 up to 0.
     */
    void startFling(float velocityY) {
        scrollState = 2;
        fling(coordinatorRef.get(),
                appBarRef.get(),
                -(getCalendarContentHeight() - getCalendarCellHeight2()),
                0,
                velocityY);
    }

    /**
     * Initial, uncollapsed content height of the bound calendar, or 0 when none is bound; the
     * fling range and the minimum height are based on it.
     */
    int getCalendarContentHeight() {
        if (calendarViewRef == null || calendarViewRef.get() == null) {
            return 0;
        }

        return calendarViewRef.get().getCalendarContentInitHeight();
    }

    /**
     * Watches every touch that the outer coordinator dispatches in order to decide on a fling or a
     * snap when the finger lifts. It returns false in every case.
     */
    @Override
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        Log.d("onDispatch", "parentTop = " + coordinatorRef.get().getTop());
        Log.d("onDispatch", "inCalendarScope = " + isInCalendarScope(ev.getY() + 0.5f));
        trackMovement(ev);
        int action = ev.getActionIndex();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dispatchYVelocity = 0;
                lastTouchY = (int) (ev.getY() + 0.5f);
                Log.d("CalendarFlingTest", "down = " + lastTouchY);
                // A new touch stops any fling still running, so the finger takes over at once.
                scroller.forceFinished(true);
                Log.d("CalendarFlingFinished", "forceFinished");
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second and capped at maxFlingVelocity; a negative y
                // means the finger moved up.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                dispatchYVelocity = velocityTracker.getYVelocity();
                float xv = velocityTracker.getXVelocity();
                int up = (int) (ev.getY() + 0.5f);
                Log.d("CalendarFlingTest", "up = " + up);
                int disY = Math.abs(up - lastTouchY);
                Log.d("CalendarFlingTest", "offset = " + getTopAndBottomOffset());
                Log.d("CalendarFlingTest", "aboveNestedChildOffset(y) = " + isAboveNestedChild(up));
                Log.d("CalendarFlingTest", "xVelocity = " + xv);
                Log.d("CalendarFlingTest", "dispatchYVelocity = " + dispatchYVelocity);
                Log.d("CalendarFlingTest", "disY = " + disY);
                Log.d("CalendarFlingTest", "calendarPagerState = " + pagerState);
                Log.d("CalendarFlingTest", "getCalendarCellHeight = " + getCalendarCellHeight2());
                Log.d("CalendarFlingTest", "getCalendarViewCurrentContentHeight = " + getCurrentContentHeight2());
                Log.d("CalendarFlingTest", "getTopAndBottomOffset = " + getTopAndBottomOffset());
                // A fling toward week mode needs a release inside the calendar that moved past the
                // touch slop, an idle pager, mostly vertical upward motion below the coordinator's
                // top, a calendar at its full initial height, and an offset not yet at the week
                // end. Example: cell 120 and content 720 require -600 < offset <= 0.
                if (isInCalendarScope(ev.getY() + 0.5f) && disY > touchSlop) {
                    if (pagerState == ViewPager.SCROLL_STATE_IDLE
                            && Math.abs(dispatchYVelocity) > Math.abs(xv)
                            && !isAboveNestedChild(up)
                            && dispatchYVelocity < 0
                            && getCalendarContentHeight() == getCurrentContentHeight2()
                            && getTopAndBottomOffset() > getCalendarCellHeight2() - getCurrentContentHeight2()
                            && getTopAndBottomOffset() <= 0) {
                        Log.d("CalendarFlingFinished", "startFling");
                        scrollState = 2;
                        // A snap animation still running would fight the fling over the offset, so
                        // it is cancelled first.
                        if (offsetAnimator != null && offsetAnimator.isRunning()) {
                            offsetAnimator.cancel();
                        }
                        fling(coordinatorRef.get(),
                                appBarRef.get(),
                                -(getCalendarContentHeight() - getCalendarCellHeight2()),
                                0,
                                dispatchYVelocity);
                    } else {
                        // A slow release snaps to the nearer end; a faster one that failed the
                        // fling test is not handled further here.
                        if (Math.abs(dispatchYVelocity) < minFlingVelocity) {
                            Log.d("CalendarFlingFinished", "snapAppbar");
                            snapIfNeeded();
                        }
                    }
                } else {
                    if (Math.abs(dispatchYVelocity) < minFlingVelocity) {
                        snapIfNeeded();
                    }
                }

                Log.d("CalendarFlingFinished", "-----------------------------------------------------");
                recycleVelocityTracker();
                break;
            // A second finger becomes the new baseline for the drag distance measured on
            // ACTION_UP.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchY = (int) (ev.getY(action) + 0.5f);
                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        trackMovement(ev);

        int actionIndex = ev.getActionIndex();
        int action = ev.getActionMasked();

        Log.d("CalendarIntercept", "action = " + MotionEvent.actionToString(ev.getAction()));

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts out intercepting, and a touch that lands during a snap
                // cancels the animation so that the finger controls the offset.
                intercepting = true;
                ev.getY();
                if (offsetAnimator != null && offsetAnimator.isRunning()) {
                    Log.d("CancelAnimation", "cancel ");
                    Log.d("CancelAnimation", "-------------------------------------------------- ");
                    offsetAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int y = (int) (ev.getY(actionIndex) + .5f);
                float yVelocity = velocityTracker.getYVelocity();
                // A downward pull while already fully expanded, a touch the calendar consumes
                // itself, or a finger over the list leaves the event to those views; anything else
                // is intercepted.
                if (yVelocity > 0 && getTopAndBottomOffset() == 0) {
                    intercepting = false;
                } else if (calendarViewRef != null && calendarViewRef.get() != null
                        && calendarViewRef.get().isConsumingTouch()) {
                    intercepting = false;
                } else if (isInNestedRecyclerScope(y)) {
                    intercepting = false;
                } else {
                    intercepting = true;
                }
                float xVelocity = velocityTracker.getXVelocity();
                int topAndBottomOffset = getTopAndBottomOffset();
                float y1 = ev.getY();
                Log.d("CalendarIntercept", "getCalendarContentHeight()-getCalendarCellHeight() = " + (getCalendarContentHeight() - getCalendarCellHeight2()));
                Log.d("CalendarIntercept", "topAndBottomOffset = " + topAndBottomOffset);
                Log.d("CalendarIntercept", "dispatchYVelocity = " + yVelocity);
                Log.d("CalendarIntercept", "xVelocity = " + xVelocity);
                Log.d("CalendarIntercept", "intercept = " + intercepting);
                Log.d("CalendarIntercept", "--------------------------------------------");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float y2 = ev.getY(actionIndex);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                Log.d("FlingTest", "yv = " + velocityTracker.getYVelocity());
                Log.d("FlingTest", "offset = " + getTopAndBottomOffset());
                // The velocity is computed and logged before onFlingIdle runs and the tracker is
                // recycled; snapping on release is handled in onDispatchTouchEvent.
                onFlingIdle();
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                intercepting = false;
                break;
            default:
                break;
        }

        if (intercepting) {
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        return intercepting;
    }

    private void onFlingIdle() {

    }

    /**
     * On a fast nested fling it animates the bottom bar: above 5000 px/s it runs 0 to 1 unless the
     * ratio is already 1, and below -5000 it runs 1 to 0 unless the ratio is already 0. It then
     * stops any snap and may start a header fling.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX,
                     float velocityY) {
        Log.d("onNestedPreFling", "velocityY = " + velocityY);
        if (heightListener != null) {
            float lastTranslationRatio = calendarCoordinatorRef.get().getTabLayoutTranslationYRatio();
            if (lastTranslationRatio != 1 && velocityY > 5000) {
                animateBottomBar(0, 1);
            } else if (lastTranslationRatio != 0 && velocityY < -5000) {
                animateBottomBar(1, 0);
            }
        }

        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            Log.d("onNestedPreFling", "cancel animate");
            Log.d("onNestedPreFling", "-------------------------------------------------- ");
            offsetAnimator.cancel();
        }
        // Negated so that it has the same sign as a VelocityTracker velocity for the same finger
        // direction, which is what startFling and onOffsetChanged expect.
        dispatchYVelocity = -velocityY;

        // Evaluates as (velocityY < 0 && list at top) || velocityY > 0. Collapsing flings always
        // move the header, while expanding flings move it only once the list is at its top;
        // otherwise the state returns to idle.
        if (velocityY < 0 && isListAtTop() || velocityY > 0) {
            startFling(dispatchYVelocity);
        } else {
            scrollState = 1;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * After the standard layout, binds the list RecyclerView and the current calendar when either
     * is missing. It sets the toolbar minimum height only while that is still 0 and both heights
     * are known; later changes go through updateMinimumHeight.
     */
    @Override
    protected void layoutChild(CoordinatorLayout parent, AppBarLayout child, int offset) {
        super.layoutChild(parent, child, offset);

        if (recyclerRef == null || recyclerRef.get() == null) {
            bindNestedRecycler(parent);
        }

        if (calendarViewRef == null || calendarViewRef.get() == null) {
            bindCurrentCalendar();
        }

        if (collapsingToolbarRef != null && collapsingToolbarRef.get() != null) {
            CollapsingToolbarLayout collapsingToolbarLayout = collapsingToolbarRef.get();
            int minimumHeight = ViewCompat.getMinimumHeight(collapsingToolbarLayout);
            Log.d("setLayoutMinimumHeight", "minimumHeight = " + minimumHeight);
            Log.d("setLayoutMinimumHeight", "getParentHeight() = " + getParentHeight2());
            Log.d("setLayoutMinimumHeight", "getCalendarContentHeight() = " + getCalendarContentHeight());
            Log.d("setLayoutMinimumHeight", "getCalendarCellHeight() = " + getCalendarCellHeight2());

            if (minimumHeight != 0 || getCalendarContentHeight() == 0 || getParentHeight2() == 0) {
                return;
            }

            collapsingToolbarLayout.setMinimumHeight(getParentHeight2() - getCalendarContentHeight() + getCalendarCellHeight2() + getTopBarHeightDiff());
        }
    }

    /**
     * Serves as the earliest hook that receives both the coordinator and the app bar, so views are
     * bound here. Each reference is set again only once its view has been collected, and the
     * dependency answer itself comes from super.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        if (appBarRef == null || appBarRef.get() == null) {
            this.appBarRef = new WeakReference<>(child);
            child.addOnOffsetChangedListener(this);
        }

        if (coordinatorRef == null || coordinatorRef.get() == null) {
            this.coordinatorRef = new WeakReference<>(parent);
        }

        if (calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null) {
            bindCalendarCoordinator(parent);
        }

        if (collapsingToolbarRef == null || collapsingToolbarRef.get() == null) {
            bindCollapsingToolbar(parent);
        }

        if (listPagerRef == null || listPagerRef.get() == null) {
            bindListPager(parent);
        }

        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            bindCalendarPager(parent);
        }

        return super.layoutDependsOn(parent, child, dependency);
    }

    /**
     * Only a fling this behavior started (state 2) ends in a snap. snapIfNeeded switches the state
     * to 3, so a repeated callback does not snap a second time.
     */
    @Override
    void onFlingFinished(CoordinatorLayout coordinatorLayout, AppBarLayout layout) {
        Log.d("AnimateFinish", "value2 = flingfinish");
        Log.d("AnimateFinish", "currentState = " + scrollState);
        Log.d("CalendarFlingFinished", "onFlingFinished");
        if (scrollState == 2) {
            scroller.forceFinished(true);
            Log.d("FinalFling", "final = " + scroller.getFinalY());

            snapIfNeeded();
        }
    }

    /**
     * A running snap is cancelled when the scroll is vertical, the bar has scrollable children and
     * the target fills the space below the bar. The return value comes from super, which is asked
     * with TYPE_NON_TOUCH whatever type arrived.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, final View directTargetChild,
                     View target, int nestedScrollAxes, int type) {
        Log.d("CalendarIntercept", "onStartNestedScroll");
        final boolean started = (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0
                && child.hasScrollableChildren()
                && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();

        if (started && offsetAnimator != null) {
            offsetAnimator.cancel();
        }

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, ViewCompat.TYPE_NON_TOUCH);
    }

    /**
     * Snaps only when idle, so a fling or a snap already in progress is left to finish.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {

        super.onStopNestedScroll(coordinatorLayout, child, target, ViewCompat.TYPE_TOUCH);
        Log.d("onStopNestedScroll", "onStopNestedScroll");

        if (scrollState == 1) {
            snapIfNeeded();
        }
    }

    /**
     * Lets the app bar consume scroll before the list does. Downward scrolling expands within
     * [-totalRange, -totalRange + downRange], and upward scrolling collapses within [-upRange, 0]
     * when that range is non-zero.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                  View target, int dx, int dy, int[] consumed, int type) {
        Log.d("CalendarIntercept", "onNestedPreScroll");
        if (dy != 0) {
            int min, max;
            if (dy < 0) {
                // We're scrolling down
                min = -child.getTotalScrollRange();
                max = min + child.getDownNestedPreScrollRange();
                // While the list is scrolled away from its top, it scrolls back first and the
                // header stays where it is.
                if (getNestedScrollOffset() != 0) {
                    return;
                }
                consumed[1] = scroll(coordinatorLayout, child, dy,
                        min, max);
            } else {
                // We're scrolling up
                min = -child.getUpNestedPreScrollRange();
                if (min != 0) {
                    consumed[1] = scroll(coordinatorLayout, child, dy, min, 0);
                }
            }
        }
    }

    /**
     * Logs the heights only; the values depend on which views are already bound at the moment of
     * attachment.
     */
    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
        Log.d("AttachedToLayout", "getParentHeight = " + getParentHeight2());
        Log.d("AttachedToLayout", "getCalendarContentHeight = " + getCalendarContentHeight());
        Log.d("AttachedToLayout", "getCalendarContentHeight = " + getCalendarContentHeight());
    }


    /**
     * Keeps the calendar mode in step with the header offset. The checks against expanded run
     * before it is updated, so they compare with the previous callback.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (barState != 2 && !expanded) {
            if (collapsingToolbarRef != null && collapsingToolbarRef.get() != null) {
                CollapsingToolbarLayout toolbarLayout = collapsingToolbarRef.get();
                int minimumHeight = ViewCompat.getMinimumHeight(toolbarLayout);

                // Offset at which the collapse stops. Example: minimum height 1200, parent 1744
                // and difference 56 give -600, the same week end that snapIfNeeded computes from
                // cell 120 and content 720.
                int collapsingOffset = minimumHeight
                        - getParentHeight2()
                        - getTopBarHeightDiff();
                if (collapsingOffset == offset) {
                    barState = 2;
                    Log.d("ConOffsetChanged", "close");
                    setCalendarMode(CalendarMode.WEEK);
                }
            }
        }

        // Returning to offset 0 from a collapsed position restores month mode.
        if (barState != 1 && !expanded && offset == 0) {
            barState = 1;
            setCalendarMode(CalendarMode.MONTH);
        }

        translateParasites(-offset);

        expanded = offset == 0;

        if (calendarViewRef != null && calendarViewRef.get() != null) {
            calendarViewRef.get().setExpanded(offset == 0);
        }


        // A downward fling that brings the header back to fully expanded hands its velocity to
        // flingListener once and then clears it.
        if (flingListener != null && offset == 0 && dispatchYVelocity > 0) {
            flingListener.onOffsetSettled(dispatchYVelocity);
            dispatchYVelocity = 0;
        }
    }

    /**
     * Only logs the offset and then applies it through super.
     */
    @Override
    public boolean setTopAndBottomOffset(int offset) {
        Log.d("AnimateFinish", "value3 = " + offset);
        return super.setTopAndBottomOffset(offset);
    }

    /**
     * Replaces any previous listener; passing null stops onOffsetSettled calls.
     */
    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Receives either a calendar height ratio or a bottom bar animation value between 0 and 1.
     */
    public interface HeightListener {
        void onHeightAnimated(float value);
    }

    /**
     * Notified with the remaining positive velocity when a downward fling brings the header to
     * offset 0.
     */
    public interface FlingListener {
        void onOffsetSettled(float velocity);
    }
}
