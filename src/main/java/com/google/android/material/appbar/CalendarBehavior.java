/*
 * Drives an AppBarLayout that holds a paged month calendar, so that scrolling the bar up shrinks
 * the calendar to one week row and scrolling it back down restores the month. layoutDependsOn and
 * layoutChild find the calendar pager, list pager, list, collapsing toolbar and outer
 * CalendarCoordinatorLayout by id or type, and keep them as weak references. Touches arrive
 * through onInterceptTouchEvent and through the outer coordinator's onIntercepted callback, and
 * list scrolls arrive through the nested-scroll callbacks. Each of these paths ends in a fling or
 * in snapIfNeeded, which animates the bar to fully open (offset 0) or fully collapsed.
 * onOffsetChanged then switches the adapters between month and week mode at the two ends and moves
 * the parasite views. scrollState is shared by all these paths and decides whether the end of a
 * scroll or fling may start a snap.
 */
package com.google.android.material.appbar;

import cn.cynevik.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calendar.pager.CalendarPagerAdapter;
import app.calendar.pager.ListPagerAdapter;
import app.calendar2.CalendarMode;
import util.AnimationConfig;
import helpers.BehaviorUtils;

import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarParasiteView;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import java.util.Collection;

@Deprecated
public class CalendarBehavior extends AppBarLayout.Behavior implements
    AppBarLayout.OnOffsetChangedListener,
    CalendarView.OnHeightChangeListener,
    CalendarViewPager.OnScrollChangeListener,
    CalendarCoordinatorLayout.TouchInterceptListener {
  /**
   * Values of scrollState: idle, a fling started by this behavior, or a snap animation running.
   */
  private static final int STATE_IDLE = 1;
  private static final int STATE_FLINGING = 2;
  private static final int STATE_SETTLING = 3;

  /**
   * Values of calendarMode, which records the mode last sent to the adapter so that each switch is
   * made only once per transition.
   */
  private static final int MODE_MONTH = 1;
  private static final int MODE_WEEK = 2;

  private int minFlingVelocity;
  private int maxFlingVelocity;

  /**
   * Touch y, rounded, recorded at the last down or pointer-down seen by onIntercepted; ACTION_UP
   * compares against it with touchSlop.
   */
  private int downY;
  private int lastTouchY;
  private int touchSlop;
  /**
   * Last scroll state reported by the calendar pager; a vertical fling only starts while it is
   * SCROLL_STATE_IDLE, so a sideways swipe between months is not turned into a collapse.
   */
  private int pagerScrollState;
  /**
   * Latest vertical velocity in pixels per second, with positive meaning the finger moves down. It
   * is cleared on ACTION_DOWN and after it has been sent to flingListener.
   */
  private float flingVelocity;

  /**
   * Whether onInterceptTouchEvent currently hands events to the super class; it is recomputed on
   * every move.
   */
  private boolean intercepting;
  private boolean flingPending = true;

  /**
   * Read by onStopNestedScroll and onFlingFinished, so that a snap starts only when no fling or
   * snap of this behavior is in progress.
   */
  private int scrollState = STATE_IDLE;

  private int calendarMode = MODE_MONTH;
  /**
   * True when the last reported offset was 0. This lets the mode switches in onOffsetChanged react
   * to a change of offset rather than to a repeated value, and it gates updateMinimumHeight.
   */
  private boolean offsetAtTop = true;

  private float heightRatio = 1.0F;
  /**
   * Created on demand by addVelocityMovement and freed by releaseVelocityTracker. The same tracker
   * is fed by both onIntercepted and onInterceptTouchEvent.
   */
  private @Nullable VelocityTracker velocityTracker;

  /**
   * A single animator is reused for every snap. Its listeners are attached once, on the first call
   * to animateToOffset.
   */
  private @Nullable ValueAnimator settleAnimator;

  /**
   * Views are held weakly so the behavior does not keep them alive. Each helper below returns 0 or
   * false once its reference is unset or cleared.
   */
  private @Nullable WeakReference<CalendarViewPager> calendarPagerRef;
  private @Nullable WeakReference<ViewPager> listPagerRef;
  private @Nullable WeakReference<CalendarParasiteView> parasiteViewRef;
  private @Nullable WeakReference<CalendarView> calendarViewRef;
  private @Nullable WeakReference<CalendarCoordinatorLayout> calendarCoordinatorRef;
  private @Nullable WeakReference<RecyclerView> recyclerViewRef;
  private @Nullable WeakReference<CoordinatorLayout> coordinatorLayoutRef;
  private @Nullable WeakReference<CollapsingToolbarLayout> collapsingToolbarRef;
  private @Nullable WeakReference<AppBarLayout> appBarRef;

  private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
      Log.d("FlingState", "newState = " + newState);
      Log.d("FlingState", "currentState = " + scrollState);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {

    }
  };
  /**
   * Tracks the calendar pager. On a page change it rebinds the current month and recomputes the
   * toolbar minimum height for that page.
   */
  private ViewPager.SimpleOnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageScrollStateChanged(int state) {
      super.onPageScrollStateChanged(state);
      pagerScrollState = state;
      Log.d("StateChanged", "state = " + state);
      // A settled swipe asks the coordinator to lay out again. This assumes the coordinator was
      // bound in layoutDependsOn.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        coordinatorLayoutRef.get().requestLayout();
      }
    }

    @Override
    public void onPageSelected(int position) {
      // Rebinding comes first, because updateMinimumHeight reads the content height of the newly
      // bound calendar view.
      updateCurrentCalendar();
      updateMinimumHeight();
    }
  };

  /**
   * The small friction set on the OverScroller makes flings travel farther before they stop. The
   * three touch thresholds are scaled to the screen density.
   */
  public CalendarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    scroller = new OverScroller(context, new AccelerateDecelerateInterpolator());
    scroller.setFriction(0.002F);
    ViewConfiguration conf = ViewConfiguration.get(context);
    minFlingVelocity = conf.getScaledMinimumFlingVelocity();
    maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    touchSlop = conf.getScaledTouchSlop();
  }

  //-------------------------------------inner class------------------------------------------------

  public interface OnCalendarFlingListener {
    /**
     * Called from onOffsetChanged once the bar reaches offset 0 while a downward velocity is
     * pending. It receives that velocity in pixels per second, and the value is then cleared so it
     * is sent only once.
     */
    void onFlingVelocity(float velocity);
  }

  private OnCalendarFlingListener flingListener;

  public void setFlingListener(OnCalendarFlingListener flingListener) {
    this.flingListener = flingListener;
  }

  /**
   * fraction is 1 with the bar fully expanded (month) and 0 fully collapsed (week); isDragging is
   * false while the bar settles by itself.
   */
  public interface OnSlideListener {
    void onSlide(float fraction, boolean isDragging);
  }

  private OnSlideListener slideListener;

  public void setOnSlideListener(OnSlideListener slideListener) {
    this.slideListener = slideListener;
  }

  /**
   * True when y lies above the top of the bound coordinator, and false when no coordinator is
   * bound. ACTION_UP uses it to keep touches that end above the calendar from flinging it.
   */
  private boolean isAboveNestedChild(int y){
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) return false;
    Log.d("aboveNestedChildOffset", "aboveNestedChildOffset top:"+coordinatorLayoutRef.get().getTop());
    Log.d("aboveNestedChildOffset", "aboveNestedChildOffset y:"+y);
    return coordinatorLayoutRef.get().getTop() > y;
  }

  /**
   * Lazily obtains the tracker, so that code after this call can use velocityTracker without a
   * null check.
   */
  private void addVelocityMovement(MotionEvent ev) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
  }

  /**
   * Gives every cached calendar page the parent's final height, then copies the current page's
   * height ratio to all of them. Pages swiped into view therefore show the same amount of collapse
   * as the current one. If the current item has no cached view, the ratios are left unchanged.
   */
  private void syncCalendarHeights(CalendarPagerAdapter mAdapter) {
    ArrayMap<Integer, CalendarView> calendarArr = mAdapter.getCalendarViews();
    Collection<CalendarView> calendars = calendarArr.values();
    for (CalendarView calendarView : calendars) {
      calendarView.setFinalHeight(getParentFinalHeight());
    }
    // Calendar views are cached in a map keyed by pager position, so the current item index looks
    // up the visible month.
    CalendarView currentCalendarView = calendarArr.get(calendarPagerRef.get().getCurrentItem());
    if (currentCalendarView == null) return;
    float currentRatio = currentCalendarView.getHeightRatio();
    for (CalendarView calendarView : calendars) {
      calendarView.setHeightRatio(currentRatio);
    }
  }

  /**
   * Requires the parent to contain the view with the calendar_viewpager id. Registers this
   * behavior both for page changes and for the pager's own scroll callback.
   */
  private void bindCalendarPager(ViewGroup parent) {
    CalendarViewPager pager = parent.findViewById(R.id.calendar_viewpager);
    calendarPagerRef = new WeakReference<>(pager);
    pager.addOnPageChangeListener(pagerChangeListener);
    pager.addScrollListener(this);
  }

  /**
   * Binds the calendar and parasite view of the current page and listens to the calendar's height.
   * It then aligns every page's heights through syncCalendarHeights. The adapter is expected to
   * hold a view for the current item.
   */
  private void updateCurrentCalendar() {
    if (calendarPagerRef == null || calendarPagerRef.get() == null) return;
    ViewPager pager = calendarPagerRef.get();
    CalendarPagerAdapter mAdapter = (CalendarPagerAdapter) pager.getAdapter();
    if (mAdapter == null) return;
    CalendarView currentCalendarView = mAdapter.getCalendarView(pager.getCurrentItem());
    CalendarParasiteView currentParasiteView = mAdapter.getParasiteView(pager.getCurrentItem());
    calendarViewRef = new WeakReference<>(currentCalendarView);
    parasiteViewRef = new WeakReference<>(currentParasiteView);
    currentCalendarView.addHeightListener(this);
    Log.d("findCurrentCalendar", "finalHeight = " + getParentFinalHeight());
    syncCalendarHeights(mAdapter);
  }

  private void bindListPager(ViewGroup parent) {
    ViewPager pager = parent.findViewById(R.id.list_pager);
    listPagerRef = new WeakReference<>(pager);
  }

  /**
   * Binds the list shown on the current page of the list pager. Removing the scroll listener
   * before adding it keeps a single registration when this runs again.
   */
  private void bindRecyclerView(ViewGroup parent) {
    if (listPagerRef == null || listPagerRef.get() == null) return;
    PagerAdapter adapter = listPagerRef.get().getAdapter();
    if (adapter == null) return;
    ListPagerAdapter listAdapter = (ListPagerAdapter) adapter;
    RecyclerView recyclerView = listAdapter.getRecyclerView(listPagerRef.get().getCurrentItem());
    recyclerViewRef = new WeakReference<>(recyclerView);
    recyclerView.removeOnScrollListener(recyclerScrollListener);
    recyclerView.addOnScrollListener(recyclerScrollListener);
  }

  /**
   * Hooks into onIntercepted only when the coordinator's own parent is a
   * CalendarCoordinatorLayout; otherwise the touch path through onIntercepted never starts.
   */
  private void bindCalendarCoordinator(CoordinatorLayout parent) {
    ViewParent parentParent = parent.getParent();
    if (parentParent instanceof CalendarCoordinatorLayout) {
      CalendarCoordinatorLayout parentCoordinator = (CalendarCoordinatorLayout) parentParent;
      calendarCoordinatorRef = new WeakReference<>(parentCoordinator);
      parentCoordinator.addTouchListener(this);
    }
  }

  /**
   * Depth-first search for the first CollapsingToolbarLayout, checking the parent itself first. A
   * nested match does not stop the scan of later siblings at higher levels.
   */
  private void findCollapsingToolbar(ViewGroup parent) {
    if (parent instanceof CollapsingToolbarLayout) {
      collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) parent);
      return;
    }
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      if (child instanceof CollapsingToolbarLayout) {
        collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) child);
        break;
      } else if(child instanceof ViewGroup){
        findCollapsingToolbar((ViewGroup) child);
      }
    }
  }

  /**
   * Height of one calendar row in pixels, from the calendar_cell_height dimension. A fully
   * collapsed calendar keeps this much visible.
   */
  private int getCalendarCellHeight() {
    if (coordinatorLayoutRef == null  || coordinatorLayoutRef.get() == null) return 0;
    return coordinatorLayoutRef.get().getResources()
        .getDimensionPixelSize(R.dimen.calendar_cell_height);
  }

  /**
   * Current content height as reported by the calendar view, truncated to whole pixels.
   * getCalendarContentInitHeight below is the height the content starts from; the fling check in
   * onIntercepted requires the two to be equal.
   */
  private int getCalendarViewContentHeight() {
    if (calendarViewRef == null  || calendarViewRef.get() == null) return 0;
    return (int) calendarViewRef.get().getCurrentContentHeight();
  }

  int getCalendarContentInitHeight() {
    if (calendarViewRef == null  || calendarViewRef.get() == null) return 0;
    return calendarViewRef.get().getCalendarContentInitHeight();
  }

  /**
   * Coordinator height minus the gap between the normal and minimum top bar heights. For example,
   * a 1000 px coordinator with bars of 56 and 40 px gives 984.
   */
  private int getParentFinalHeight() {
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) return 0;
    int finalHeight = coordinatorLayoutRef.get().getHeight();
    Log.d("getMonPagerFinalHeight", "finalHeight = " + finalHeight);
    return finalHeight - getTopBarHeightDelta();
  }

  /**
   * Returns 0 when no list is bound, so onNestedPreScroll then always lets the bar be pulled down.
   */
  private float getRecyclerScrollOffset() {
    if (recyclerViewRef == null || recyclerViewRef.get() == null) return 0;
    RecyclerView recyclerView = recyclerViewRef.get();
    return recyclerView.computeVerticalScrollOffset();
  }

  /**
   * Animates the bar from its current offset to finalOffset, with the duration capped at one
   * second. When the bar is already there, it only stops any running animation and goes idle. The
   * update listener keeps the coordinator and bar passed on the first call, because the animator
   * is created once. scrollState returns to idle on animation end, which also fires on cancel.
   */
  private void animateToOffset(final CoordinatorLayout coordinatorLayout,
      final AppBarLayout child, final int finalOffset, int velocityDuration) {
    int curOffset = getTopBottomOffsetForScrollingSibling();
    if (curOffset == finalOffset) {
      if (settleAnimator != null && settleAnimator.isRunning()) {
        settleAnimator.cancel();
      }
      scrollState = STATE_IDLE;
      return;
    }
    if (settleAnimator == null) {
      settleAnimator = new ValueAnimator();
      settleAnimator.setInterpolator(AnimationConfig.interpolator);
      settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          setHeaderTopBottomOffset(coordinatorLayout, child,
              (Integer) animation.getAnimatedValue());
          Log.d("AnimateFinish", "value1 = " + animation.getAnimatedValue());
        }
      });
      settleAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          scrollState = STATE_IDLE;
        }
      });
    } else {
      // Cancelling before retargeting lets a new snap take over smoothly from wherever the
      // previous one stopped.
      settleAnimator.cancel();
    }
    settleAnimator.setDuration(Math.min(velocityDuration, 1000));
    settleAnimator.setIntValues(curOffset, finalOffset);
    settleAnimator.start();
  }

  /**
   * True when y falls between the coordinator top and the visible bottom of the calendar content.
   * For example, a top of 100, an offset of -120 and a content height of 288 accept y from 100 to
   * 268.
   */
  private boolean isInCalendarScope(float y) {
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) return false;
    int parentTop = coordinatorLayoutRef.get().getTop();
    int calendarViewTop = getTopAndBottomOffset();
    int calendarContentHeight = getCalendarViewContentHeight();
    int calendarViewBottom = calendarViewTop + calendarContentHeight;
    return y >= parentTop && y <= parentTop + calendarViewBottom;
  }

  /**
   * Tests only the vertical position of the touch against the list's bounds in coordinator
   * coordinates; the horizontal position is ignored.
   */
  private boolean isInNestedRecyclerScope(float ev) {
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) return false;
    if (recyclerViewRef == null || recyclerViewRef.get() == null) return false;
    CoordinatorLayout parent = coordinatorLayoutRef.get();
    Rect rect = new Rect();
    BehaviorUtils.getDescendantRect(parent, recyclerViewRef.get(), true, rect);
    Log.d("inNestedRecyclerScope", "rect = " + rect);
    return ev >= rect.top && ev <= rect.bottom;
  }

  /**
   * True when the first list item is fully visible. The list must use a LinearLayoutManager, and
   * any other layout manager throws an IllegalStateException.
   */
  private boolean isRecyclerAtTop() {
    if (recyclerViewRef == null || recyclerViewRef.get() == null) return false;
    RecyclerView recyclerView = recyclerViewRef.get();
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      return linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    } else {
      throw new IllegalStateException("must be LinearLayoutManager!");
    }
  }

  /**
   * Clears and recycles the tracker and nulls the field, so the next addVelocityMovement obtains a
   * new one.
   */
  private void releaseVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.clear();
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  private void settleAfterTouch() {

  }

  /**
   * Snaps the bar to whichever end is nearer, and sets scrollState to settling while it moves. For
   * example, with a 48 px cell and a 288 px current content height, the collapsed offset is -240
   * and the midpoint is -120. An offset of -150 snaps to -240, and an offset of -100 snaps back to
   * 0. The midpoint is computed from the current content height, not the initial one.
   */
  private void snapIfNeeded() {
    if (appBarRef == null || appBarRef.get() == null) return;
    final AppBarLayout abBarLayout = appBarRef.get();
    int offset = getTopAndBottomOffset();
    scrollState = STATE_SETTLING;
    int calendarContentHeight = getCalendarCellHeight()
        - getCalendarViewContentHeight();
    int top = 0;

    int center = (calendarContentHeight + top) / 2;
    int topTop = appBarRef.get().getTop();
    Log.d("snapIfNeed", "FinalY = " + scroller.getFinalY());
    Log.d("snapIfNeed", "center = " + center);
    Log.d("snapIfNeed", "top = " + topTop);
    Log.d("snapIfNeed", "getCalendarViewCurrentContentHeight = " +
        getCalendarViewContentHeight());

    int finalOffset = offset < center ? calendarContentHeight : top;
    Log.d("snapIfNeed", "finalOffset = " + finalOffset);
    Log.d("snapIfNeed", "TopAndBottomOffset = " + getTopAndBottomOffset());
    Log.d("snapIfNeed", "--------------------------------------------------------------");
    animateToOffset(coordinatorLayoutRef.get(), appBarRef.get(), finalOffset,
        1000);
  }

  /**
   * Switches the calendar adapter to the given month or week mode, and returns quietly when the
   * pager or its adapter is missing.
   */
  private void setCalendarMode(CalendarMode mode) {
    if (calendarPagerRef == null || calendarPagerRef.get() == null) return;
    ViewPager pager = calendarPagerRef.get();
    CalendarPagerAdapter mAdapter = (CalendarPagerAdapter) pager.getAdapter();
    if (mAdapter == null) return;
    int row = mAdapter.getCalendarView(pager.getCurrentItem()).getRow();
    mAdapter.setViewMode(mode);
  }

  /**
   * Extra height in pixels between the normal and minimum top bar. It is added to or subtracted
   * from several height calculations so that both bar sizes are accounted for.
   */
  private int getTopBarHeightDelta() {
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) return 0;
    Resources resources = coordinatorLayoutRef.get().getResources();
    float topBarMinHeight = resources.getDimension(R.dimen.top_bar_min_height);
    float topBarNormalHeight = resources.getDimension(R.dimen.top_bar_normal_height);
    return (int) (topBarNormalHeight - topBarMinHeight);
  }

  /**
   * Moves every cached parasite view, not only the current page's, so that neighbouring months
   * already match the collapse when swiped in.
   */
  private void translateParasiteViews(int translateY) {
    if (calendarPagerRef == null || calendarPagerRef.get() == null) return;
    Log.d("translateTopRows", "translationY = " + translateY);
    CalendarViewPager pager = calendarPagerRef.get();
    CalendarPagerAdapter mAdapter = (CalendarPagerAdapter) pager.getAdapter();
    if (mAdapter == null) return;
    Collection<CalendarParasiteView> parasiteViews = mAdapter.getParasiteViews().values();
    for (CalendarParasiteView parasiteView : parasiteViews) {
      Log.d("PtranslationY", "parasite = " + parasiteView);
      parasiteView.setTranslationAndVisibility(translateY);
    }
  }

  @Override public void onScrollChanged() {

  }

  /**
   * Only logs the new height; collapsing is driven by the app bar offset, not by this callback.
   */
  @Override
  public void onHeightChanged(float maxHeight, float currentHeight) {
    Log.d("CalendarView", "height = " + maxHeight);
  }

  //-------------------------------------override method----------------------------------
  @Override public boolean onStartNestedScroll(
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppBarLayout child,
      @NonNull View directTargetChild,
      @NonNull View target,
      int nestedScrollAxes,
      int type) {
    // The result decided here only controls whether a running snap is cancelled. The value
    // returned comes from the super class.
    Log.d("CalendarIntercept", "onStartNestedScroll");
    boolean started = false;
    // 2 is the vertical scroll axis
    boolean yScrollable = (nestedScrollAxes & 2) != 0;
    boolean hasScrollableChildren = child.hasScrollableChildren();
    // True when the scrolling child leaves no more room than the bar's own height, meaning there
    // is something left to collapse.
    boolean heightMismatch = coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();
    started = yScrollable && hasScrollableChildren && heightMismatch;
    if (started && settleAnimator != null) settleAnimator.cancel();
    // the scroll is always passed on as non-touch (type 1)
    return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, 1);
  }

  /**
   * A snap is started here only when idle. A fling started by this behavior is instead settled in
   * onFlingFinished when it ends.
   */
  @Override public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppBarLayout abl, @NonNull View target, int type) {
    super.onStopNestedScroll(coordinatorLayout, abl, target, 0);
    Log.d("onStopNestedScroll", "onStopNestedScroll");

    if (scrollState == STATE_IDLE){
      snapIfNeeded();
    }
  }

  /**
   * Negative dy means the finger moves down. The bar may then be pulled open only while the list
   * is scrolled to its very top, within the range between its fully collapsed offset and that
   * offset plus the down pre-scroll range. Positive dy collapses the bar down to its up pre-scroll
   * range, and only when that range is non-zero. The amount moved is reported back in consumed[1].
   */
  @Override public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppBarLayout child, @NonNull View target, int dx, int dy,
      @NonNull int[] consumed, int type) {
    Log.d("CalendarIntercept", "onNestedPreScroll");
    if (dy != 0) {
      if (dy < 0) {
        int min = -child.getTotalScrollRange();
        int max = min + child.getDownNestedPreScrollRange();
        // only pull the app bar down while the list sits at its top
        if (getRecyclerScrollOffset() == 0.0F) {
          consumed[1] = scroll(coordinatorLayout, child, dy, min, max);
        }
      } else {
        int min = -child.getUpNestedPreScrollRange();
        if (min != 0) {
          consumed[1] = scroll(coordinatorLayout, child, dy, min, 0);
        }
      }
    }
  }

  /**
   * Passes the offset straight to the super class and returns its result.
   */
  @Override public boolean setTopAndBottomOffset(int velocityY) {
    Log.d("AnimateFinish", "value3 = " + velocityY);
    return super.setTopAndBottomOffset(velocityY);
  }

  /**
   * Flings the bar between the collapsed offset and 0. For example, with an initial content height
   * of 288 and a 48 px cell, the more negative bound is -240. Requires the coordinator and bar to
   * be bound already.
   */
  void flingCalendar(float yVelocity) {
    scrollState = STATE_FLINGING;
    int maxScrollRange = -(getCalendarContentInitHeight() - getCalendarCellHeight());
    int minScrollRange = 0;
    fling(coordinatorLayoutRef.get(), appBarRef.get(), maxScrollRange, minScrollRange, yVelocity);
  }

  /**
   * Declaring this override without an access modifier requires the super method to be
   * package-private as well, which is why the class sits in the AppBarLayout package. The bar is
   * settled only if this behavior started the fling.
   */
  @Override void onFlingFinished(CoordinatorLayout parent, AppBarLayout layout) {
    Log.d("AnimateFinish", "value2 = flingfinish");
    Log.d("AnimateFinish", "currentState = " + scrollState);
    Log.d("CalendarFlingFinished", "onFlingFinished");

    if (scrollState == STATE_FLINGING) {
      scroller.forceFinished(true);
      Log.d("FinalFling", "final = " + scroller.getFinalY());
      snapIfNeeded();
    }
  }

  /**
   * Switches to week mode when the offset reaches exactly the collapsed value, and back to month
   * mode when it returns to 0, in both cases only if the previous offset was not 0. For example, a
   * 760 px toolbar minimum, a 984 px final parent height and a 16 px bar delta trigger week mode
   * at -240.
   */
  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    if (calendarMode != MODE_WEEK){
      if (!offsetAtTop && collapsingToolbarRef != null && collapsingToolbarRef.get() != null) {
        int calculateHeight = ViewCompat.getMinimumHeight(collapsingToolbarRef.get())
            - getParentFinalHeight() - (getTopBarHeightDelta());
        if (calculateHeight == verticalOffset) {
          calendarMode = MODE_WEEK;
          Log.d("ConOffsetChanged", "close");
          setCalendarMode(CalendarMode.WEEK);
        }
      }
    }
    if (calendarMode != MODE_MONTH){
      if (!offsetAtTop && verticalOffset == 0) {
        calendarMode = MODE_MONTH;
        setCalendarMode(CalendarMode.MONTH);
      }
    }
    translateParasiteViews(-verticalOffset);
    offsetAtTop = verticalOffset == 0;
    int range = appBarLayout.getTotalScrollRange();
    if (slideListener != null && range > 0) {
      // The slide fraction is 1 plus the offset divided by the range. An offset of -120 over a 240
      // px range gives 0.5. It is reported as a drag unless the snap animation is driving the
      // offset.
      slideListener.onSlide(1F + verticalOffset / (float) range, settleAnimator == null || !settleAnimator.isRunning());
    }
    if (calendarViewRef != null && calendarViewRef.get() != null) {
      CalendarView calendarView = calendarViewRef.get();
      // Inner scrolling of the calendar is allowed only while the bar is fully open.
      calendarView.setScrollEnabled(verticalOffset == 0);
    }
    if (flingListener != null && verticalOffset == 0 && flingVelocity > 0F) {
      flingListener.onFlingVelocity(flingVelocity);
      flingVelocity = 0.0F;
    }
  }

  /**
   * Called by the outer CalendarCoordinatorLayout for each touch, and it always returns false, so
   * it only watches the gesture and never takes it. It needs the coordinator to be bound already,
   * because the first log line dereferences it.
   */
  @Override public boolean onIntercepted(MotionEvent ev) {
    Log.d("onDispatch", "parentTop = " + coordinatorLayoutRef.get().getTop());
    boolean inCalendarScope = isInCalendarScope(ev.getY() + 0.5F);
    Log.d("onDispatch", "inCalendarScope = " + inCalendarScope);
    addVelocityMovement(ev);
    int actionIndex = ev.getActionIndex();
    int action = ev.getActionMasked();
    switch (action){
      case MotionEvent.ACTION_DOWN:
        flingVelocity = 0;
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
        downY = (int) (ev.getY() + 0.5F);
        Log.d("CalendarFlingTest", "down = " + downY);
        scroller.forceFinished(true);
        Log.d("CalendarFlingFinished", "forceFinished");
        flingPending = false;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        downY = (int) (ev.getY(actionIndex) + 0.5F);
        flingPending = false;
        break;
      case MotionEvent.ACTION_UP:
        // Velocity is computed in pixels per second and limited to the system maximum fling
        // velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        flingVelocity = velocityTracker.getYVelocity();
        float xVelocity = velocityTracker.getXVelocity();
        int up = (int) (ev.getY() + 0.5F);
        Log.d("CalendarFlingTest", "up = " + up);
        int disY = Math.abs(up - downY);
        int topAndBottomOffset = getTopAndBottomOffset();
        Log.d("CalendarFlingTest", "offset = " + topAndBottomOffset);
        Log.d("CalendarFlingTest", "aboveNestedChildOffset(y) = " + isAboveNestedChild(up));
        Log.d("CalendarFlingTest", "xVelocity = " + xVelocity);
        Log.d("CalendarFlingTest", "dispatchYVelocity = " + flingVelocity);
        Log.d("CalendarFlingTest", "disY = " + disY);
        Log.d("CalendarFlingTest", "calendarPagerState = " + pagerScrollState);
        Log.d("CalendarFlingTest", "getCalendarCellHeight = " + getCalendarCellHeight());
        Log.d("CalendarFlingTest", "getCalendarViewCurrentContentHeight = " + getCalendarViewContentHeight());
        Log.d("CalendarFlingTest", "getTopAndBottomOffset = " + getTopAndBottomOffset());
        boolean inCalendarScope2 = isInCalendarScope(ev.getY() + 0.5F);
        // A fling is started only when the touch ends inside the calendar after moving more than
        // the touch slop. The calendar pager must be idle and the motion mostly vertical and
        // upward. The touch must not end above the coordinator, the content must be at its initial
        // height, and the bar must sit between the collapsed offset (exclusive) and 0 (inclusive).
        // Any other release slower than the minimum fling velocity snaps the bar instead.
        if (inCalendarScope2 && disY > touchSlop){
          boolean switchCondition = pagerScrollState == ViewPager.SCROLL_STATE_IDLE
              && Math.abs(flingVelocity) > Math.abs(xVelocity)
              && !isAboveNestedChild(up)
              && flingVelocity < 0F
              && getCalendarContentInitHeight() == getCalendarViewContentHeight()
              && getTopAndBottomOffset() > (getCalendarCellHeight() - getCalendarViewContentHeight())
              && getTopAndBottomOffset() <= 0;
          if (switchCondition){
            Log.d("CalendarFlingFinished", "startFling");
            scrollState = STATE_FLINGING;
            if (settleAnimator != null && settleAnimator.isRunning()) settleAnimator.cancel();
            int maxScrollRange = -(getCalendarContentInitHeight() - getCalendarCellHeight());
            int minScrollRange = 0;
            fling(coordinatorLayoutRef.get(), appBarRef.get(), maxScrollRange, minScrollRange,
                flingVelocity);
            flingPending = true;
          } else if (Math.abs(flingVelocity) < minFlingVelocity){
            Log.d("CalendarFlingFinished", "snapAppbar");
            snapIfNeeded();
          }
        } else if (Math.abs(flingVelocity) < minFlingVelocity){
          snapIfNeeded();
        }
        Log.d("CalendarFlingFinished", "-----------------------------------------------------");
        releaseVelocityTracker();
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Decides on each move whether the bar should take the gesture, cancelling any running snap on
   * touch down. The super class receives the event only while intercepting, and false is returned
   * otherwise.
   */
  @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
      MotionEvent ev) {
    addVelocityMovement(ev);
    int actionIndex = ev.getActionIndex();
    int action = ev.getActionMasked();
    Log.d("CalendarIntercept", "action = " + MotionEvent.actionToString(ev.getAction()));
    switch (action){
      case MotionEvent.ACTION_DOWN :
        intercepting = true;
        lastTouchY = (int) (ev.getY() + 0.5F);
        if (settleAnimator != null && settleAnimator.isRunning()) {
          Log.d("CancelAnimation", "cancel ");
          Log.d("CancelAnimation", "-------------------------------------------------- ");
          settleAnimator.cancel();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int y = (int) (ev.getY(actionIndex) + 0.5F);
        // Positive velocity means the finger moves down.
        float dispatchVelocityY = velocityTracker.getYVelocity();
        //如果正在滑动的方向与日历展开的方向一致而且日历展开，就不再拦截滑动
        if (dispatchVelocityY > 0 && getTopAndBottomOffset() == 0) {
          intercepting = false;
        } else if (calendarViewRef != null
            && calendarViewRef.get() != null
            && calendarViewRef.get().isExpanded()) {
          intercepting = false;
          //如果触点的位置位于列表范围内则不拦截
        } else if (isInNestedRecyclerScope(y)) {
          intercepting = false;
        //如果上面不继续，就只能拦截了
        } else {
          intercepting = true;
        }

        float xVelocity = velocityTracker.getXVelocity();
        int offset = getTopAndBottomOffset();
        lastTouchY = (int) (ev.getY() + 0.5F);
        Log.d("CalendarIntercept", "getCalendarContentHeight()-getCalendarCellHeight() = " + (
            getCalendarContentInitHeight() - getCalendarCellHeight()));
        Log.d("CalendarIntercept", "topAndBottomOffset = " + offset);
        Log.d("CalendarIntercept", "dispatchYVelocity = " + dispatchVelocityY);
        Log.d("CalendarIntercept", "xVelocity = " + xVelocity);
        Log.d("CalendarIntercept", "intercept = " + intercepting);
        Log.d("CalendarIntercept", "--------------------------------------------");

        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        lastTouchY = (int) (ev.getY(actionIndex) + 0.5F);
        break;
      case MotionEvent.ACTION_UP:
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        Log.d("FlingTest", "yv = " + velocityTracker.getYVelocity());
        int topAndBottomOffset = getTopAndBottomOffset();
        Log.d("FlingTest", "offset = " + topAndBottomOffset);
        // Releasing here also releases the tracker for onIntercepted; its next call obtains a
        // fresh one through addVelocityMovement.
        settleAfterTouch();
        releaseVelocityTracker();
        break;
      case MotionEvent.ACTION_CANCEL :
        intercepting = false;
        releaseVelocityTracker();
        break;
    }
    if (intercepting) return super.onInterceptTouchEvent(parent, child, ev);
    else return intercepting;
  }

  /**
   * The nested fling velocity is stored negated, to match the sign used for finger motion in
   * flingVelocity. An upward list fling always flings the bar closed. A downward list fling flings
   * it open only while the list's first item is fully visible; otherwise the state returns to
   * idle.
   */
  @Override
  public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
      View target, float velocityX, float velocityY) {
    Log.d("onNestedPreFling", "velocityY = " + velocityY);
    if (settleAnimator != null && settleAnimator.isRunning()) {
      Log.d("onNestedPreFling", "cancel animate");
      Log.d("onNestedPreFling", "-------------------------------------------------- ");
      settleAnimator.cancel();
    }
    flingVelocity = -velocityY;
    if ((velocityY < 0F && isRecyclerAtTop()) || velocityY > 0F){
      flingCalendar(flingVelocity);
    } else {
      scrollState = STATE_IDLE;
    }

    return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
  }

  /**
   * Only logs; the height getters return 0 when no views are bound yet.
   */
  @Override public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
    super.onAttachedToLayoutParams(params);
    Log.d("AttachedToLayout", "getParentHeight = " + getParentFinalHeight());
    Log.d("AttachedToLayout", "getCalendarContentHeight = " + getCalendarContentInitHeight());
    Log.d("AttachedToLayout", "getCalendarContentHeight = " + getCalendarContentInitHeight());
  }

  /**
   * Sets the toolbar minimum height so that, when collapsed, only one calendar row stays below the
   * top bar. For example, 984 - 288 + 48 = 744, plus the 16 px bar delta gives 760. Skipped while
   * either height is 0, and applied only when the bar is fully open, so the limit does not change
   * during a collapse.
   */
  public void updateMinimumHeight() {
    if (collapsingToolbarRef == null || collapsingToolbarRef.get() == null) {
      return;
    }
    CollapsingToolbarLayout toolbarLayout = collapsingToolbarRef.get();
    Log.d("setMinimumHeight", "minimumHeight = " + ViewCompat.getMinimumHeight(toolbarLayout));
    Log.d("setMinimumHeight", "getParentHeight() = " + getParentFinalHeight());
    Log.d("setMinimumHeight", "getCalendarContentHeight() = " + getCalendarContentInitHeight());
    Log.d("setMinimumHeight", "getCalendarCellHeight() = " + getCalendarCellHeight());
    if (getCalendarContentInitHeight() != 0 && getParentFinalHeight() != 0) {
      int minimumHeight = getParentFinalHeight() - getCalendarContentInitHeight() + getCalendarCellHeight();
      Log.d("setMinimumHeight", "setMinimumHeight = " + minimumHeight);
      if (offsetAtTop) {
        toolbarLayout.setMinimumHeight(minimumHeight
            + (getTopBarHeightDelta()));
      }
    }
  }

  /**
   * Used as the binding hook because it runs before layout. Each view is looked up only while its
   * reference is unset or has been cleared, and the appbar offset listener is added when the bar
   * is bound. The coordinator must be bound here before the page listener or onIntercepted
   * dereference it.
   */
  @Override public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child,
      View dependency) {
    if (appBarRef == null || appBarRef.get() == null) {
      appBarRef = new WeakReference<>(child);
      child.addOnOffsetChangedListener(this);
    }
    if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) {
      coordinatorLayoutRef = new WeakReference<>(parent);
    }
    if (calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null) {
      bindCalendarCoordinator(parent);
    }
    if (collapsingToolbarRef == null || collapsingToolbarRef.get() == null) {
      findCollapsingToolbar(parent);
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
   * Completes the bindings that need laid-out children: the current list and the current calendar.
   * It then gives the toolbar its initial minimum height, using the same formula as
   * updateMinimumHeight. That height is set only while the toolbar's minimum height is still 0, so
   * later updates come from updateMinimumHeight.
   */
  @Override protected void layoutChild(final CoordinatorLayout parent, final AppBarLayout layout,
      int layoutDirection) {
    super.layoutChild(parent, layout, layoutDirection);
    // Needs the list pager from layoutDependsOn and returns quietly without it or its adapter.
    if (recyclerViewRef == null || recyclerViewRef.get() == null) {
      bindRecyclerView(parent);
    }
    if (calendarViewRef == null || calendarViewRef.get() == null) {
      updateCurrentCalendar();
    }
    if (collapsingToolbarRef != null && collapsingToolbarRef.get() != null) {
      CollapsingToolbarLayout toolbarLayout = collapsingToolbarRef.get();
      int minimumHeight = ViewCompat.getMinimumHeight(toolbarLayout);
      Log.d("setLayoutMinimumHeight", "minimumHeight = " + minimumHeight);
      Log.d("setLayoutMinimumHeight", "getParentHeight() = " + getParentFinalHeight());
      Log.d("setLayoutMinimumHeight",
          "getCalendarContentHeight() = " + getCalendarContentInitHeight());
      Log.d("setLayoutMinimumHeight", "getCalendarCellHeight() = " + getCalendarCellHeight());
      if (minimumHeight == 0 && getCalendarContentInitHeight() != 0 && getParentFinalHeight() != 0) {
        int targetHeight = getParentFinalHeight() - getCalendarContentInitHeight() + getCalendarCellHeight();
        toolbarLayout.setMinimumHeight(targetHeight + (getTopBarHeightDelta()));
      }
    }
  }
}
