/*
 * Moves the header up with vertical nested scrolls, keeping its translationY between 0 and
 * toolbarOffset - headerHeight, so a strip the height of toolbar plus status bar stays visible.
 * Pre-scroll steps from a NestedScrollView at its top shift the header and consume the delta. When
 * the scroll stops, a partly collapsed header animates either to fully collapsed or back to 0.
 * headerView is captured on the first measure and is what the animator moves.
 */
package cn.cynevik.assistant.android.today.view.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class TodayMainHeaderBehavior extends CoordinatorLayout.Behavior<View> {
    private View headerView;  // 头部视图
    private int headerHeight; // 头部高度
    /**
     * The toolbar height plus the status bar; the header never translates above toolbarOffset -
     * headerHeight.
     */
    private int toolbarOffset;
    private ValueAnimator animator; // 动画对象

    public TodayMainHeaderBehavior() {
        // Default constructor
    }

    public TodayMainHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取状态栏的实际高度
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        this.toolbarOffset = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height) + statusBarHeight;
        // For example, a 300 px header, 56 px toolbar and 80 px status bar give 380 and 136, so
        // the range is -244 to 0.
        this.headerHeight = context.getResources().getDimensionPixelSize(R.dimen.today_header_height) + statusBarHeight;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        cancelAnimation(); // 取消动画
        // Accepts every vertical scroll, touch or fling alike.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Cancelled again on each step, because a stop between gestures may have started a snap
        // animation.
        cancelAnimation(); // 取消可能正在进行的动画

        // 检查目标视图是否为NestedScrollView，并确定是否应拖动头部视图
        if (target instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) target;
            if (shouldDragHeader(child, dy, nestedScrollView)) {
                float newTranslation = child.getTranslationY() - dy;
                child.setTranslationY(clampTranslation(newTranslation, child));  // 确保拖动在有效范围内
                // The whole dy is marked consumed even when the clamp limits the move.
                consumed[1] = dy;  // 标记已消费的垂直方向滑动量
            }
        }
    }

    /**
     * 判断是否滑动头部视图的逻辑
     */
    private boolean shouldDragHeader(View child, float dy, NestedScrollView nestedScrollView) {
        // An upward finger move (dy > 0) collapses the header while the list is at its top, the
        // list's own translationY is at most headerHeight, and the header has not yet reached the
        // collapsed limit, for example -244.
        boolean isScrollingDown = dy > 0 && !nestedScrollView.canScrollVertically(-1) && nestedScrollView.getTranslationY() <= headerHeight && child.getTranslationY() > (toolbarOffset - headerHeight);
        // A downward move (dy < 0) expands the header under the same list conditions, but only
        // while the header is above 0.
        boolean isScrollingUp = dy < 0 && !nestedScrollView.canScrollVertically(-1) && nestedScrollView.getTranslationY() <= headerHeight && child.getTranslationY() < 0;
        return isScrollingDown || isScrollingUp;
    }

    /**
     * 对平移值进行限制，确保在 toolbarOffset - headerHeight 和 0 之间
     */
    private float clampTranslation(float translation, View child) {
        // For example, with a range of -244 to 0, an input of -300 becomes -244 and 20 becomes 0.
        return Math.max(Math.min(0, translation), toolbarOffset - headerHeight);
    }

    /**
     * 取消当前动画
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();  // 取消动画
        }
    }

    /**
     * 动画平滑过渡到目标平移值
     */
    private void animateTranslationTo(float targetTranslationY) {
        // Skips a new target while an earlier animation is running; both scroll callbacks cancel
        // it first.
        if (animator != null && animator.isRunning()) {
            return;  // 如果动画正在运行，不启动新动画
        }

        // Depends on headerView, which is captured in onMeasureChild.
        float startTranslationY = headerView.getTranslationY();
        animator = new ValueAnimator();
        animator.setInterpolator(new DecelerateInterpolator()); // 使用减速插值器，过渡更自然
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float newTranslationY = (float) animation.getAnimatedValue();
                headerView.setTranslationY(newTranslationY);
            }
        });

        animator.setDuration(300);  // 设置动画时长为300ms
        animator.setFloatValues(startTranslationY, targetTranslationY);  // 设置起始值和终止值
        animator.start();  // 启动动画
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // 停止滑动时，处理头部视图的位置
        float dragDistance = -child.getTranslationY();  // 头部向上偏移的距离
        // Only a partly collapsed header snaps. With a range of 244, a drag of 150 is past half
        // (122) and collapses, 100 returns to 0, and 0 or 244 are left as they are.
        if (dragDistance > 0 && dragDistance < (headerHeight - toolbarOffset)) {
            if (dragDistance > (headerHeight - toolbarOffset) / 2.0f) {
                // 上拉超过一半距离，完全收起
                animateTranslationTo(toolbarOffset - headerHeight);
            } else if (dragDistance > 0) {
                // 如果只是轻微拖动，则回到初始位置
                animateTranslationTo(0);
            }
        }
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // 设置子视图的测量规格
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        // The header is always measured to exactly headerHeight.
        child.measure(parentWidthMeasureSpec, heightSpec);

        if (headerView == null) {
            headerView = child;  // 标记头部视图
        }
        return true;  // 已测量子视图
    }
}
