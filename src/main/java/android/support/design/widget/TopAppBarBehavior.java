/*
 * Drives a collapsible top app bar inside a calendar coordinator layout, moving the bar and a
 * content view together between fully shown (offset 0) and collapsed to its minimum height (a
 * negative offset). layoutDependsOn lazily caches weak references to the bar, the parent, the
 * calendar app bar, the content view and the calendar pager, and registers for the calendar
 * behavior's fling callback. onInterceptTouchEvent decides per gesture whether to claim a vertical
 * drag, and onTouchEvent then moves the bar through scrollContentBy or hands the event back to the
 * coordinator. On release, an OverScroller fling advanced each frame by FlingRunnable, then a snap
 * animation, settles the bar at an edge.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;

@Deprecated
public class TopAppBarBehavior extends AppBarLayout.Behavior implements AppBarLayout.OnOffsetChangedListener,CalendarBehavior.CalendarFlingCallback {

    /**
     * Last pointer position in view pixels, rounded by adding 0.5 before truncation.
     */
    private int lastX;
    private int lastY;
    /**
     * Set during ACTION_MOVE interception and returned by both touch methods; once true it stays
     * true until the next ACTION_DOWN resets it.
     */
    private boolean isDragging;
    private int touchSlop;
    /**
     * Bar offset and tab translation ratio captured at gesture start (or when a calendar fling
     * settles); scrollContentBy uses this pair to detect that the gesture began at an edge.
     */
    private int startOffset;
    private float tabTranslationRatio;

    /**
     * Upper bound, in pixels per second, passed to every computeCurrentVelocity call.
     */
    private int maxFlingVelocity;

    private float flingVelocity;
    /**
     * Weak references so the behavior does not keep views alive; every accessor checks for null
     * and falls back to 0 or false.
     */
    private WeakReference<AppBarLayout> topBarRef;
    private WeakReference<CalendarCoordinatorLayout> calendarCoordinatorRef;
    private WeakReference<AppBarLayout> appBarRef;
    private WeakReference<CalendarViewPager> viewPagerRef;

    private WeakReference<CoordinatorLayout> contentRef;
    /**
     * Y of the ACTION_DOWN, used to measure total drag distance against touchSlop.
     */
    private int downY;
    private float currentVelocity;
    /**
     * Created once on first use and reused; a new animateTo cancels any run in progress before
     * restarting it.
     */
    private ValueAnimator offsetAnimator;

    OverScroller scroller;

    // Run the fling and snapToNearestEdge on a delay
    private Runnable flingRunnable;

    /**
     * Obtained lazily by trackVelocity and recycled on ACTION_UP or ACTION_CANCEL, so each gesture
     * starts with empty history.
     */
    private VelocityTracker velocityTracker;

    private OffsetListener offsetListener;

    public TopAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        int minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }



    /**
     * Animates the bar offset from its current value to y. With velocity 0 the duration is 200 ms;
     * otherwise it is three times the time to cover the collapse range at that speed, e.g. rest
     * -150 and velocity -1000 give round(150) * 3 = 450 ms.
     */
    private void animateTo(int y, float velocity) {

        final int initialOffset = getTopAndBottomOffset();

        final float rest = getMinTopBarHeight() - getTopBarHeight();

        final int duration = Math.abs(velocity) > 0 ? Math.round(1000 * (rest / velocity)) * 3 : 200;

        // 如果当前正在运动，先停下来
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(com.google.android.material.animation.AnimationUtils.LINEAR_INTERPOLATOR);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (int) animation.getAnimatedValue();
                    // Applies only the change since the last frame through scrollContentBy, so
                    // clamping, listener updates and the content shift happen exactly as for a
                    // drag.
                    scrollContentBy(value - getTopAndBottomOffset());
                }
            });


            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    getTopAndBottomOffset();
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        offsetAnimator.setDuration(duration);
        offsetAnimator.setIntValues(initialOffset, y);

        offsetAnimator.start();
    }
    /**
     * Called on ACTION_UP during interception so a bar left between the edges is animated to one
     * of them.
     */
    private void settleIfPartial() {
        int offset = getTopAndBottomOffset();
        float rest = getMinTopBarHeight() - getTopBarHeight();
        if (offset != 0 && offset != rest) {
            snapToNearestEdge();
        }
    }

    /**
     * Temporarily relabels the event as ACTION_DOWN so the coordinator's children treat the
     * current point as a fresh gesture start, then restores the action so the caller's event is
     * unchanged.
     */
    private void redispatchTouch(CoordinatorLayout coordinatorLayout, MotionEvent event) {
        int action = event.getAction();
        event.setAction(MotionEvent.ACTION_DOWN);
        coordinatorLayout.dispatchTouchEvent(event);
        event.setAction(action);
    }

    private void findViewPager(CoordinatorLayout coordinatorLayout) {
        View view = coordinatorLayout.findViewById(R.id.calendar_viewpager);
        viewPagerRef = new WeakReference<>((CalendarViewPager) view);
    }

    /**
     * Besides caching the calendar app bar, this casts its behavior to CalendarBehavior and
     * registers this object, which is how onOffsetSettled gets called.
     */
    private void findAppBar(CoordinatorLayout coordinatorLayout){
        View view = coordinatorLayout.findViewById(R.id.appbar);
        appBarRef = new WeakReference<>((AppBarLayout) view);
        CalendarBehavior calendarBehavior= (CalendarBehavior) ((CoordinatorLayout.LayoutParams)view.getLayoutParams()).getBehavior();
        calendarBehavior.setFlingListener(this);
    }

    private void findContent(CoordinatorLayout coordinatorLayout){
        if (contentRef == null || contentRef.get() == null) {
            View view = coordinatorLayout.findViewById(R.id.content);
            contentRef = new WeakReference<>((CoordinatorLayout) view);
        }
    }


    /**
     * Returns the current pager page's calendar content height, or 0 when the pager, adapter or
     * page view is missing; compared with getCalendarInitHeight to tell whether the calendar is at
     * its initial height.
     */
    private int getCalendarContentHeight2(){
        int calendarHeight = 0;
        if (viewPagerRef == null || viewPagerRef.get() == null) {
            return calendarHeight;
        }

        PagerAdapter pagerAdapter = viewPagerRef.get().getAdapter();
        if (pagerAdapter == null) {
            return calendarHeight;
        }

        CalendarView calendarView = (CalendarView) ((CalendarPagerAdapter) pagerAdapter).getCalendarViews().get(viewPagerRef.get().getCurrentItem() );
        if (calendarView == null) {
            return calendarHeight;
        }

        calendarHeight = (int) calendarView.getCurrentContentHeight();

        return calendarHeight;
    }

    //获取日历初始的高度
    private int getCalendarInitHeight(){
        int calendarHeight = 0;
        if (viewPagerRef == null || viewPagerRef.get() == null) {
            return calendarHeight;
        }

        PagerAdapter pagerAdapter = viewPagerRef.get().getAdapter();
        if (pagerAdapter == null) {
            return calendarHeight;
        }

        CalendarView calendarView = (CalendarView) ((CalendarPagerAdapter) pagerAdapter).getCalendarViews().get(viewPagerRef.get().getCurrentItem() );
        if (calendarView == null) {
            return calendarHeight;
        }

        calendarHeight = calendarView.getCalendarContentInitHeight();
        return calendarHeight;
    }

    /**
     * Offset of the calendar app bar's own behavior; the touch methods only move the top bar while
     * this is 0.
     */
    private int getAppBarOffset() {
        if (appBarRef == null || appBarRef.get() == null) {
            return 0;
        } else {
            AppBarLayout.Behavior behavior = ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarRef.get().getLayoutParams()).getBehavior());
            if (behavior != null) {
                return behavior.getTopAndBottomOffset();
            }
        }

        return 0;
    }

    private int getContentTop() {
        if (contentRef == null || contentRef.get() == null) {
            return 0;
        } else {
            return contentRef.get().getTop();
        }
    }

    /**
     * Resolves R.id.top_appbar through the bar's context cast to Activity, so it requires an
     * Activity context.
     */
    private int getTopBarHeight() {
        if (topBarRef == null || topBarRef.get() == null) {
            return 0;
        } else {
            View topAppBar = ((Activity) topBarRef.get().getContext()).findViewById(R.id.top_appbar);
            return topAppBar.getHeight();
        }
    }

    // top_appbar.minheight
    private int getMinTopBarHeight() {
        if (topBarRef == null || topBarRef.get() == null) {
            return 0;
        } else {
            // The dimension is truncated to int; rest = min height minus full height is therefore
            // negative or zero.
            return (int) topBarRef.get().getResources().getDimension(R.dimen.top_bar_min_height);
        }
    }

    // 判断是否在日历区域
    private boolean isTouchInCalendarArea(float y) {
        boolean result = false;
        if (appBarRef == null || appBarRef.get() == null) {
            return result;
        }
        if(calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null){
            return false;
        }

        AppBarLayout appBarLayout = appBarRef.get();
        CoordinatorLayout coordinatorLayout = calendarCoordinatorRef.get();
        final Rect viewRect = new Rect();
        coordinatorLayout.getChildRect(appBarLayout, true, viewRect);

        int viewRectTop = viewRect.top;
        int viewRectBottom = viewRect.top + getCalendarInitHeight();

        if (y >= viewRectTop && y <= viewRectBottom) {
            result = true;
        }

        return result;
    }


    /**
     * Moves the bar by dy, clamped to [rest, 0]: with height 200 and min 50 (rest -150), top -100
     * and dy -80 give -180, clamped to -150.
     */
    private void scrollContentBy(float dy) { //y>0 increase   y<0 decrease
        if (topBarRef == null || topBarRef.get() == null) {
            return;
        }

        float top = topBarRef.get().getTop() + dy;
        float rest = getMinTopBarHeight() - getTopBarHeight();
        if (top > 0) {
            top = 0;
        } else if (top < rest) {
            top = rest;
        }
        if(offsetListener != null){
            // p is the collapsed fraction, 0 when fully shown and 1 when fully collapsed.
            float p = Math.abs((float) top / rest);
            if (tabTranslationRatio == 0 && startOffset == 0 || tabTranslationRatio == 1 && startOffset == rest) {//滑动到边缘
                offsetListener.onEdgeReached(p);
            }
            offsetListener.onOffsetChanged(p);
        }

        setTopAndBottomOffset((int) top);
        // The unclamped dy is passed on; offsetContent does its own clamping against the content
        // view's position.
        offsetContent(dy);
    }

    //改变 Content 和 Appbar 的相对位置
    private void offsetContent(float dy) {
        if (contentRef == null || contentRef.get() == null) {
            return;
        }
        int offsetTop = getContentTop();
        final int offsetMinTop = getMinTopBarHeight();
        final int offsetMaxTop = getTopBarHeight();

        int dyy = (int) dy;

        if ((int) (offsetTop + dy) < offsetMinTop) {
            dyy = offsetMinTop - offsetTop;
        } else if ((int) (offsetTop + dy) > offsetMaxTop) {
            dyy = offsetMaxTop - offsetTop;
        }


        ViewCompat.offsetTopAndBottom(contentRef.get(), dyy);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }


    /**
     * Chooses an edge by collapsed fraction: rest -150 and offset -60 give 0.4, above 0.3, so it
     * animates to rest; offset -30 gives 0.2 and animates back to 0.
     */
    private void snapToNearestEdge() {
        final int initialOffset = getTopAndBottomOffset();
        final float rest = getMinTopBarHeight() - getTopBarHeight();
        final float p = initialOffset / rest;
        final float asbp = Math.abs(p);
        if (asbp > 0.3) {
            // 展开了, 松手后会回缩
            animateTo((int) rest, 0);
        } else {
            animateTo(0, 0);
        }
    }


    /**
     * Cancels any pending fling, then flings the scroller from the current offset within
     * [minOffset, maxOffset]. Returns true if a fling frame was posted; otherwise snaps at once
     * and returns false.
     */
    final boolean startFling(CoordinatorLayout parent, View layout,
                             int minOffset, int maxOffset, float velocityY) {
        if (flingRunnable != null) {
            layout.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }

        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }

        scroller.fling(
                0, getTopAndBottomOffset(), // curr
                0, Math.round(velocityY), // velocity.
                0, 0, // x
                minOffset, maxOffset); // y

        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(parent, layout);
            ViewCompat.postOnAnimation(layout, flingRunnable);
            return true;
        } else {
            snapAfterFling();
            return false;
        }
    }

    /**
     * Used as a lazy setup hook: CoordinatorLayout calls it during layout, and each reference is
     * only looked up while missing, so the offset listener is added once per bar. The parent must
     * be a CalendarCoordinatorLayout.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout abl, View parentView) {
        if (topBarRef == null || topBarRef.get() == null) {
            topBarRef = new WeakReference<>(abl);
            abl.addOnOffsetChangedListener(this);
        }

        if (calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null){
            calendarCoordinatorRef = new WeakReference<>((CalendarCoordinatorLayout)parent);
        }

        if (appBarRef == null || appBarRef.get() == null) {
            findAppBar(parent);
        }

        if (contentRef == null || contentRef.get() == null) {
            findContent(parent);
        }

        if (viewPagerRef == null || viewPagerRef.get() == null) {
            findViewPager(parent);
        }


        return super.layoutDependsOn(parent, abl, parentView);
    }


    void snapAfterFling() {
        snapToNearestEdge();
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Tracking first guarantees velocityTracker is non-null in the ACTION_MOVE branch.
        trackVelocity(ev);
        final int index = ev.getActionIndex();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                flingVelocity = 0;
                isDragging = false;
                lastY = (int) (ev.getY(index) + 0.5f);
                lastX = (int) (ev.getX(index) + 0.5f);
                downY = lastY;
                if(calendarCoordinatorRef != null && calendarCoordinatorRef.get() != null){
                    // Snapshot taken at ACTION_DOWN so scrollContentBy can tell whether this
                    // gesture started from a collapsed or expanded edge.
                    tabTranslationRatio = calendarCoordinatorRef.get().getTabLayoutTranslationYRatio();//手指点击事件时的斜率
                    startOffset = getTopAndBottomOffset(); //获取顶部appbar的偏移
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Units of 1000 make velocities pixels per second.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);  //速率单位;不能超过的最大值
                final int y = (int) (ev.getY(index) + 0.5f);
                final int x = (int) (ev.getX(index) + 0.5f);
                final float velocityY = velocityTracker.getYVelocity();
                final float velocityX = velocityTracker.getXVelocity();
                final int offset = getTopAndBottomOffset();  //当前 top_appbar 的偏移
                final int appBarOffset = getAppBarOffset();  //日历的偏移
                final int minTop = getMinTopBarHeight();
                final int topBarHeight = getTopBarHeight();
                int rest = minTop - topBarHeight;
                final float dy = y - downY;

                //判断是否是横向滑动
                if (isDragging) {//如果正在拖拉，则不用判断是横向还是竖着滑动

                } else if(Math.abs(velocityX) > Math.abs(velocityY)){//如果y速率小于x，则表示横向滑动
                    isDragging = false;
                    //判断处于哪个区域
                }else if(isTouchInCalendarArea(y) && (Math.abs(dy) < touchSlop)){//处于拖动区域，但是位移小于touchSlop
                    isDragging = false;
                } else {

                    // The bar is claimed only while the calendar app bar is unshifted: downward
                    // when the bar is partly hidden, or upward faster than 1 px/s while the bar
                    // can still collapse, the calendar is at its initial height and the content
                    // top has not moved below the bar height.
                    if (appBarOffset == 0) {
                        if (velocityY > 0 && offset < 0) {//向下滑动，top_appbar偏移为负值表示有一部分被隐藏了。
                            isDragging = true;
                        } else if (velocityY < -1 && child.getTop() > rest && getCalendarContentHeight2() == getCalendarInitHeight()
                                && getContentTop() <= getTopBarHeight()) {//内容被上拉能到的位置为大于或者等于top bar的高度，小于表示有的内容没有显示
                            isDragging = true;
                        } else {
                            isDragging = false;
                        }
                    } else {
                        isDragging = false;
                    }
                }

                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // isDragging is not cleared here; the next ACTION_DOWN resets it.
                releaseVelocityTracker();
                settleIfPartial();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                lastX = (int) (ev.getX(index) + 0.5f);
                lastY = (int) (ev.getY(index) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                releaseVelocityTracker();
                break;
            }
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        trackVelocity(ev);
        final int index = ev.getActionIndex();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastY = (int) (ev.getY() + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int y = (int) (ev.getY(index) + 0.5f);
                final float velocityY = velocityTracker.getYVelocity();
                // Per-event distance since the previous move, unlike the total distance from downY
                // used during interception.
                final float scrollY = y - lastY;//这个是滑动的距离

                final int offset = getTopAndBottomOffset();  //获取当前appbar的偏移
                final int appBarOffset = getAppBarOffset();
                final int minTop = getMinTopBarHeight();
                final int topBarHeight = getTopBarHeight();
                int rest = minTop - topBarHeight;

                // Downward drags move the bar only while it is partly hidden; upward drags
                // collapse it until it reaches rest, after which the event is re-sent to the
                // coordinator so the other children continue the scroll. A downward drag with the
                // bar fully shown is ignored.
                if (appBarOffset == 0) {
                    if (velocityY > 0 && offset < 0) {
                        // 向下
                        scrollContentBy(scrollY);
                    } else if (velocityY < 0 && child.getTop() > rest) {//向上
                        scrollContentBy(scrollY);
                    } else if (velocityY < 0) {
                        redispatchTouch(parent, ev);
                    }
                } else {//进行分发处理
                    redispatchTouch(parent, ev);
                }

                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                lastX = (int) (ev.getX(index) + 0.5f);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                flingVelocity = velocityTracker.getYVelocity();  //计算滑动的速度值

                // The fling is bounded by [rest, 0] so it ends within the bar's travel;
                // FlingRunnable or snapAfterFling then settles it.
                startFling(parent, child,
                        getMinTopBarHeight() - getTopBarHeight(), 0,
                        flingVelocity);
                // An upward release also forwards the velocity to the calendar behavior so the
                // calendar continues the fling.
                if(flingVelocity < 0){
                    if(appBarRef != null && appBarRef.get() != null){
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarRef.get().getLayoutParams();
                        if(params.getBehavior() != null)
                            ((CalendarBehavior)params.getBehavior()).flingToOffset(flingVelocity);
                    }
                }


                releaseVelocityTracker();
                break;
            }
        }

        return isDragging;
        //总结：isDragging表示是否可以上下拉动内部区域。
    }

    /**
     * Registered in layoutDependsOn but does nothing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Called back by CalendarBehavior with a velocity; it refreshes the edge snapshot like
     * ACTION_DOWN, stops any snap animation, and skips if a fling is still running. The velocity
     * is divided by 10, so y = -3000 flings at -300 px/s.
     */
    @Override
    public void onOffsetSettled(float y) {
        Log.d("onCalendarFlingFinish", "y = " + y);
        if (calendarCoordinatorRef != null && calendarCoordinatorRef.get() != null) {
            tabTranslationRatio = calendarCoordinatorRef.get().getTabLayoutTranslationYRatio();
            startOffset = getTopAndBottomOffset();
        }
        //有动画在执行上次的动画 那么先停掉
        if(offsetAnimator != null && offsetAnimator.isRunning()){
            offsetAnimator.cancel();
        }
        if( scroller != null && !scroller.isFinished()){//如果一次fling没有完成的话之后的事件都忽略
            return;
        }
        startFling(calendarCoordinatorRef.get(), topBarRef.get(), getMinTopBarHeight() - getTopBarHeight(), 0, y/10);
    }

    /**
     * Each frame advances the scroller, applies the difference between its position and the bar
     * offset through scrollContentBy, and reposts itself; when the scroller finishes it snaps to
     * the nearest edge.
     */
    private class FlingRunnable implements Runnable {
        private final View view;

        FlingRunnable(CoordinatorLayout parent, View layout) {
            view = layout;
        }

        @Override
        public void run() {

            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    currentVelocity = scroller.getCurrVelocity();
                    scrollContentBy(scroller.getCurrY() - getTopAndBottomOffset());
                    ViewCompat.postOnAnimation(view, this); //用于在下一帧运行
                } else {
                    snapAfterFling();
                }
            }
        }
    }

    /**
     * Both callbacks receive the collapsed fraction from scrollContentBy, from 0 (shown) to 1
     * (collapsed); onEdgeReached fires first when the gesture started at a matching edge.
     */
    public interface OffsetListener {
        void onOffsetChanged(float mxoffset);
        void onEdgeReached(float mxoffset);
    }
}
