/*
 * Shows a fixed-size PopupWindow centred horizontally on an anchor view, either just above or just
 * below it. The direction is settled once in the constructor by resolvePosition, which measures
 * the anchor against the screen bounds of a reference view. That direction is handed to the
 * callback right after the content is inflated. show then reads the anchor's current screen
 * position and places the popup at absolute screen coordinates, so the anchor must be laid out
 * both when the constructor runs and when show runs.
 */
package ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 带锚点定位的弹窗，自动判断向上还是向下展开
 */
public final class AnchoredPopup {

    /** 弹窗展开位置偏好 */
    public enum PopupPosition {
        /** 优先向上展开，空间不足时自动切换向下 */
        UP,
        /** 优先向下展开，空间不足时自动切换向上 */
        DOWN
    }

    /** 弹窗创建回调 */
    public interface PopupCallback {
        /**
         * 弹窗的内容视图创建完成后回调，可在此绑定数据和事件
         *
         * @param popupView 弹窗根布局视图
         * @param popup     弹窗实例，可调用 {@link AnchoredPopup#show()} 和 {@link AnchoredPopup#dismiss()}
         * @param position  最终决定的展开方向
         */
        void onPopupCreated(View popupView, AnchoredPopup popup, PopupPosition position);
    }

    private final PopupWindow popupWindow;
    private final View anchorView;
    /**
     * Holds the direction after resolvePosition, which may differ from the one the caller asked
     * for.
     */
    private final PopupPosition preferredPosition;
    /**
     * Pixel sizes from dimension resources; the height is also what resolvePosition tests for
     * room.
     */
    private final int popupWidth;
    private final int popupHeight;

    /**
     * @param boundView          用于获取屏幕范围的视图
     * @param anchorView         弹窗的锚点视图
     * @param preferPopupPosition 偏好的展开方向
     * @param popupViewRes       弹窗内容布局资源 id
     * @param popupWidthRes      弹窗宽度资源 id（dimens）
     * @param popupHeightRes     弹窗高度资源 id（dimens）
     * @param popupCallback      视图创建后的回调
     */
    public AnchoredPopup(View boundView,
                         View anchorView,
                         PopupPosition preferPopupPosition,
                         int popupViewRes,
                         int popupWidthRes,
                         int popupHeightRes,
                         PopupCallback popupCallback) {
        this.anchorView = anchorView;

        final Context context = boundView.getContext();
        final Resources resources = context.getResources();
        this.popupWidth = resources.getDimensionPixelOffset(popupWidthRes);
        this.popupHeight = resources.getDimensionPixelOffset(popupHeightRes);
        // Resolved before the window is built, so the callback below already receives the final
        // direction.
        this.preferredPosition = resolvePosition(boundView, anchorView, popupHeight, preferPopupPosition);

        final View popupView = LayoutInflater.from(context).inflate(popupViewRes, null);
        this.popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);

        if (popupCallback != null) {
            popupCallback.onPopupCreated(popupView, this, this.preferredPosition);
        }
    }

    /**
     * 根据锚点位置和屏幕可用空间决定最终的展开位置
     * <ul>
     *   <li>UP：锚点上方空间不足，则改为向下</li>
     *   <li>DOWN：锚点下方空间不足，则改为向上</li>
     * </ul>
     */
    private PopupPosition resolvePosition(View boundView,
                                          View anchorView,
                                          int popupHeight,
                                          PopupPosition preferred) {
        final int[] location = {0, 0};
        boundView.getLocationOnScreen(location);
        final int rootTop = location[1];

        anchorView.getLocationOnScreen(location);
        final int anchorTop = location[1];

        // UP falls back to DOWN when the popup would cross the bound view's top: with rootTop 100,
        // anchorTop 250 and height 200, 250 - 200 = 50 < 100 gives DOWN. A popup ending exactly at
        // rootTop stays UP. The fallback direction is not itself checked for room.
        if (preferred == PopupPosition.UP) {
            return (anchorTop - popupHeight < rootTop) ? PopupPosition.DOWN : PopupPosition.UP;
        } else {
            // DOWN stays DOWN when the popup ends at or above the bound view's bottom: with
            // rootTop 0, bound height 1000, anchorTop 700, anchor height 100 and popup 250, 700 +
            // 100 + 250 = 1050 > 1000 gives UP.
            final int rootBottom = rootTop + boundView.getHeight();
            return (anchorTop + anchorView.getHeight() + popupHeight <= rootBottom)
                    ? PopupPosition.DOWN : PopupPosition.UP;
        }
    }

    private void showBelow() {
        final int[] location = {0, 0};
        anchorView.getLocationOnScreen(location);
        // Centres the popup on the anchor: anchor x 300, width 100 and popup width 200 give 300 +
        // 50 - 100 = 250; the value is not clamped, so it can go negative near the left edge.
        final int offsetX = location[0] + anchorView.getWidth() / 2 - popupWidth / 2;
        final int offsetY = location[1] + anchorView.getHeight();
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    private void showAbove() {
        final int[] location = {0, 0};
        anchorView.getLocationOnScreen(location);
        final int offsetX = location[0] + anchorView.getWidth() / 2 - popupWidth / 2;
        // Puts the popup's bottom edge on the anchor's top edge.
        final int offsetY = location[1] - popupHeight;
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    /** 根据 {@link #preferredPosition} 的决策结果，在锚点正下方或正上方展示弹窗 */
    public void show() {
        switch (preferredPosition) {
            case UP:
                showAbove();
                break;
            case DOWN:
                showBelow();
                break;
        }
    }

    /** 关闭弹窗 */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
