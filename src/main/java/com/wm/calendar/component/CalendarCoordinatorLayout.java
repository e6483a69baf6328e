/*
 * A CoordinatorLayout that lets registered listeners keep a touch event from reaching its
 * children, records touch positions and velocity per gesture, and reports a TabLayout's Y
 * translation as a fraction of the tab height. The constructor reads the system touch thresholds
 * and, for an Activity context, searches the content view tree for that TabLayout. Each dispatch
 * asks the listeners first, then feeds the velocity tracker, then updates the touch fields by
 * action. Children's requests to disallow interception are ignored.
 */
package com.wm.calendar.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.calendar.res.R;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CalendarCoordinatorLayout extends CoordinatorLayout {

    /**
     * 允许滑动的最小速度
     */
    private int minFlingVelocity;

    private int touchSlop;

    /**
     * 允许滑动的最大速度
     */
    private int maxFlingVelocity;
    /**
     * 记录滑动速度
     */
    private VelocityTracker velocityTracker;

    /**
     * 触摸点
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Held weakly so this layout does not keep the TabLayout alive; null when no TabLayout was
     * found.
     */
    private WeakReference<TabLayout> tabLayoutRef;

    private int downY;

    /**
     * Half the downward drag distance divided by the tab height; it stops changing once it reaches
     * 1 or more.
     */
    private float slideRatio;

    /**
     * Created on the first addTouchListener call, so null means no listener has been added.
     */
    private List<TouchInterceptListener> touchListeners;


    public CalendarCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchConfig();
    }

    /**
     * The tracker is obtained lazily and this runs before the action switch, so ACTION_MOVE,
     * ACTION_UP and ACTION_CANCEL always find a non-null tracker.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);
    }

    private void findTabLayout(Activity activity) {
        ViewGroup app = activity.findViewById(android.R.id.content);
        if (app == null) {
            return;
        }

        findTabLayoutIn(app);
    }

    private void findTabLayoutIn(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        View currentChild;
        for (int index = 0; index < childCount; index++) {
            currentChild = viewGroup.getChildAt(index);
            if (currentChild instanceof TabLayout) {
                tabLayoutRef = new WeakReference<>((TabLayout) currentChild);
                // break ends the scan of this group only; outer levels continue, so a TabLayout
                // met later in the depth-first walk replaces an earlier one.
                break;
            } else if (currentChild instanceof ViewGroup) {
                findTabLayoutIn((ViewGroup) currentChild);
            }
        }
    }
    private void initTouchConfig() {
        ViewConfiguration config = ViewConfiguration.get(getContext());

        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();

        Context context = getContext();
        if (context instanceof Activity) {
            findTabLayout((Activity) context);
        }
    }

    /**
     * Nulling the field after recycling makes the next gesture obtain a fresh tracker.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface TouchInterceptListener {
        boolean onIntercepted(MotionEvent ev);
    }

    /**
     * <p>添加触摸拦截监听，任一监听返回 true 时不再分发该事件。</p>
     *
     * @param touchListener
     */
    public void addTouchListener(@NonNull TouchInterceptListener touchListener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<>();
        }

        touchListeners.add(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        List<TouchInterceptListener> touchListeners = this.touchListeners;
        if (touchListeners != null && !touchListeners.isEmpty()) {
            // Every listener is called even after one returns true, so each sees every event.
            for (TouchInterceptListener touchListener : touchListeners) {
                if (touchListener.onIntercepted(ev)) {
                    shouldIntercept = true;
                }
            }
        }

        trackVelocity(ev);

        final int offset = ev.getActionIndex();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                // coordinates, e.g. 10.6 becomes 11.
                lastTouchY = (int) (ev.getY() + 0.5f);
                downY = (int) (ev.getY() + 0.5f);
                lastTouchX = (int) (ev.getX() + 0.5f);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchY = (int) (ev.getY(offset) + 0.5f);
                break;

            case MotionEvent.ACTION_MOVE: {
                // 计算当前速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // 当前y坐标
                final int y = (int) (ev.getY(offset) + 0.5f);
                // 获取y轴速度
                final float vY = velocityTracker.getYVelocity();

                // The action index is 0 for ACTION_MOVE, so y is the first pointer's position;
                // distanceY is positive when the finger is below its down point.
                int distanceY = y - downY;

                if (distanceY > 0 && slideRatio < 1) {
                    // distanceY / 2 is integer division before the float divide: with distanceY
                    // 101 and a 48 px tab height, 50 / 48 gives about 1.04, and the guard then
                    // stops updates.
                    slideRatio = distanceY / 2 / getTabHeight();
                }

                lastTouchY = (int) (ev.getY() + 0.5f);
                break;
            }

            case MotionEvent.ACTION_UP:
                // 计算当前速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // 获取y轴速度
                final float vY = velocityTracker.getYVelocity();
                resetVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                // 计算当前速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // 获取y轴速度
                final float vYCancel = velocityTracker.getYVelocity();
                resetVelocityTracker();
                break;
        }

        // When any listener returned true, super is skipped, so children never receive the event
        // and false is returned.
        return shouldIntercept ? false : super.dispatchTouchEvent(ev);
    }

    /**
     * 获取 TabLayout 的 Y 轴偏移与 tab 高度之比
     *
     * @return tabOffset
     */
    public float getTabLayoutTranslationYRatio() {
        // Returns 0 when no TabLayout was found or it was collected; e.g. translationY -24 with a
        // 48 px tab height gives -0.5.
        if (tabLayoutRef != null && tabLayoutRef.get() != null) {
            return tabLayoutRef.get().getTranslationY() / (float) getTabHeight();
        }

        return 0;
    }

    public interface SlidingListener {

    }


    private float getTabHeight() {
        return getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    public void setOnSlidingListener(SlidingListener listener) {

    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Always forwards false whatever the child requested, so a child cannot stop this layout
        // from intercepting, and ancestors also receive false.
        super.requestDisallowInterceptTouchEvent(false);
    }
}
