/*
 * Defines the scrollable content of the refresh layout. It exposes its View and target view, and
 * takes a ContentChecker for scroll tests. It is set up with the kernel and the header and footer
 * views, is moved by offsets directly or through an animator update listener, and receives
 * forwarded touch events.
 */
package app.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface RefreshContent
{
    void setContentChecker(ContentChecker checker);

    View getView();

    View getTargetView();

    boolean isEnabled();

    /**
     * 视图移动
     */
    void moveContent(int offset, int dx, int dy);

    /**
     * 视图偏移动画监听
     */
    ValueAnimator.AnimatorUpdateListener createAnimatorListener(int offset);

    void initLayout(RefreshKernel kernel, View header, View footer);

    /**
     *  设置是否启用
     */
    void setEnabled(boolean enable);

    /**
     * 是否正在加载
     */
    boolean isLoading();

    /**
     * 分发事件
     */
    void dispatchTouch(MotionEvent ev);
}
