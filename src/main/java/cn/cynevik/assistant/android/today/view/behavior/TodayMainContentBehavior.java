/*
 * Lets a NestedScrollView that sits under the header be pulled down past its resting spot, then
 * animated fully open or back to rest. layoutDependsOn captures the view for the animator, and
 * onDependentViewChanged pins it just below the header. The first intercepted touch stores the
 * view's Y as collapsedOffset, which is then used as the resting translationY, and each down event
 * records whether the view is at or past that rest. Vertical touch scrolls that begin in that
 * state move translationY within collapsedOffset to collapsedOffset plus maxDragDistance. When the
 * scroll stops, the view animates to the far end or back to rest.
 */
package cn.cynevik.assistant.android.today.view.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import cn.cynevik.android.R;

import app.analytics.SoundPlayer;

import app.util.AppUtils;

public class TodayMainContentBehavior extends CoordinatorLayout.Behavior<NestedScrollView> {

    private ValueAnimator animator; // 用于平滑过渡的动画
    private NestedScrollView contentView; // 内容布局
    /**
     * Equals the screen height minus the status bar height, and serves as both the drag range and
     * the view's measured height; the no-argument constructor leaves it at 0.
     */
    private int maxDragDistance;  // 最大下拉范围
    private boolean wasExpandedOnDown; // 记录是否在按下时处于展开状态
    /**
     * A value of 0 means not yet captured, so onInterceptTouchEvent reads it from the view; while
     * the view's Y stays 0 it is read again on every touch.
     */
    private float collapsedOffset = 0; // 折叠的偏移量

    // 构造函数
    public TodayMainContentBehavior() {
    }

    public TodayMainContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        // For example, a 2400 px screen with an 80 px status bar gives 2320.
        this.maxDragDistance = context.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
    }

    /**
     * Relies on contentView, which is set in layoutDependsOn; the call is ignored while another
     * animation is still running.
     */
    public void snapToCollapsed() {
        animateTranslationTo(collapsedOffset);
    }

    public float getCollapsedY() {
        return collapsedOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull NestedScrollView child, @NonNull MotionEvent ev) {
        if (collapsedOffset == 0) {
            this.collapsedOffset = child.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // onStartNestedScroll accepts only gestures that began with this flag set, so a drag
            // can't start while the view sits above its rest value.
            wasExpandedOnDown = child.getTranslationY() >= getCollapsedY(); // 记录是否完全展开
        }
        // Only observes the event; whether to intercept is left to the base behavior.
        return super.onInterceptTouchEvent(parent, child, ev);
    }


    /**
     * 开始嵌套滑动时触发
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NestedScrollView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Stops any snap animation so the drag continues from the current position, and frees
        // animateTranslationTo, which skips while an animator is running.
        cancelAnimation(); // 取消动画
        // Only vertical finger drags are taken; flings (non-touch types) are not, so they go to
        // the content itself.
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && type == ViewCompat.TYPE_TOUCH && wasExpandedOnDown);
    }

    /**
     * 滑动过程中触发，滑动距离将在此方法中处理
     */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NestedScrollView child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Moves the view only when its content is scrolled to the top, so upward scrolls inside
        // the list are left alone.
        if (type == ViewCompat.TYPE_TOUCH && !child.canScrollVertically(-1)) {
            // Pulls down (dy < 0) are always handled, but pushes up only while the view is below
            // rest; once it is back at rest, upward scrolls reach the list again.
            if (dy < 0 || child.getTranslationY() > getCollapsedY()) {
                // For example, with rest 300, current 350 and dy -20, the result is 370.
                float newTranslationY = child.getTranslationY() - dy;
                if (newTranslationY < getCollapsedY()) {
                    newTranslationY = getCollapsedY(); // 限制向上拉动的距离
                }

                if (newTranslationY > getCollapsedY() + maxDragDistance) {
                    newTranslationY = getCollapsedY() + maxDragDistance; // 判断最大下拉距离
                }


                child.setTranslationY(newTranslationY); // 设置 TranslationY
                // The full dy is consumed even when clamping limits the move, so the content does
                // not scroll during that step.
                consumed[1] = dy; // 消耗滑动距离
            }
        }
    }

    /**
     * 停止嵌套滑动时触发
     */
    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NestedScrollView child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        float dragDistance = child.getTranslationY() - getCollapsedY();
        // The threshold is 150 px past rest. For example, rest 300 and translation 500 give 200,
        // so the view opens to 300 + maxDragDistance; a translation of 400 gives 100, so it
        // springs back.
        if (dragDistance > 150) {
            // 如果下拉距离超过阈值，展开
            SoundPlayer.getInstance().playBackgroundImg();
            animateTranslationTo(getCollapsedY() + maxDragDistance); // 平滑过渡展开
        } else if (dragDistance > 0) {
            // 如果只是下拉一部分，则回到原位置
            snapToCollapsed(); // 平滑回弹到初始位置
        }
    }

    /**
     * 取消动画
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 平滑过渡方法
     */
    private void animateTranslationTo(float targetTranslationY) {
        // A new target is dropped while an animation is still running; onStartNestedScroll cancels
        // any running animation first.
        if (animator != null && animator.isRunning()) {
            return; // 如果动画正在运行则不创建新动画
        }

        // Starts from the current translation, so the motion continues from wherever the finger
        // let go.
        float startTranslationY = contentView.getTranslationY();
        animator = new ValueAnimator();
        animator.setInterpolator(new DecelerateInterpolator()); // 使用减速插值器，过渡更自然
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float newTranslationY = (float) animation.getAnimatedValue();
                contentView.setTranslationY(newTranslationY);
            }
        });

        animator.setDuration(300); // 动画时长可以根据需要调整
        animator.setFloatValues(startTranslationY, targetTranslationY);
        animator.start();
    }

    // 查找依赖视图
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull NestedScrollView child, @NonNull View dependency) {
        // The first call records the child so the animator has a view to move.
        if (contentView == null) {
            this.contentView = child;
        }
        return dependency.getId() == R.id.today_main_header; // 检查是否依赖 header
    }

    // 当依赖视图变化时调整当前视图
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull NestedScrollView child, @NonNull View dependency) {
        // Despite the name, this is the header's bottom edge: its translation cut to an int plus
        // its height. For example, height 600 and translation -200 give 400; negative results are
        // clamped to 0.
        float scrollPercentage = ((int) dependency.getTranslationY()) + dependency.getHeight();
        child.setY(scrollPercentage >= 0 ? scrollPercentage : 0);
        return true;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull NestedScrollView child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // 设置子视图的测量规格
        int heightSpec = View.MeasureSpec.makeMeasureSpec(maxDragDistance, View.MeasureSpec.EXACTLY);
        // The height is forced to maxDragDistance whatever the parent offers; the width spec is
        // passed through and widthUsed is ignored.
        child.measure(parentWidthMeasureSpec, heightSpec);

        return true;  // 返回true表示已测量视图，父视图会使用设置的大小
    }
}
