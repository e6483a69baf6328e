/*
 * Defines a refresh component view. It supplies its View and SpinnerStyle and takes theme colors.
 * It receives callbacks from the layout as it is initialised with a RefreshKernel, then moved,
 * dragged horizontally, released, animated and finished. onFinish hands an int back to its caller.
 */
package app.refresh;

import android.view.View;

import refreshconstant.SpinnerStyle;
import refreshlistener.ComponentListener;

public interface RefreshComponent extends ComponentListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /**
     * 设置主题颜色
     */
    void setPrimaryColors(int... colors);

    /**
     * Hands the component the RefreshKernel it can call back into, together with its height and
     * its maximum drag height.
     */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(boolean isLeft, float percent, int offset, int maxDragOffset, int maxDragThreshold);

    /**
     * 支持横向拖动
     */
    boolean isSupportHorizontalDrag();

    /**
     * 完成刷新
     */
    int onFinish(LayoutContainer refreshLayout, boolean success);

    /**
     * 开始动画
     */
    void onStartAnimator(LayoutContainer refreshLayout, int footerHeight, int extendHeight);

    /**
     * 手指放开后
     */
    void onReleased(LayoutContainer refreshLayout, int footerHeight, int extendHeight);

    /**
     * 位置移动
     *
     * @param percent             拖动百分比
     * @param offset              显示偏移量
     * @param height              组件高度
     */
    void onMoving(float percent, int offset, int height);
}
