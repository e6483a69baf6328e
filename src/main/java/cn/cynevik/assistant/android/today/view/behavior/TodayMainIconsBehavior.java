/*
 * Fades out and lifts a view tied to the header as the header moves up. Opacity falls from 1 at
 * rest to 0 at the collapsed limit, the view moves half as far as the header, and it is hidden
 * once it is nearly transparent. It is measured to the header's height.
 */
package cn.cynevik.assistant.android.today.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class TodayMainIconsBehavior extends CoordinatorLayout.Behavior<View> {
    private int headerHeightPx; // Header 的高度
    private int toolbarHeightPx; // 工具栏高度

    public TodayMainIconsBehavior() {
        // Default constructor
    }

    public TodayMainIconsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        this.headerHeightPx = context.getResources().getDimensionPixelSize(R.dimen.today_header_height) + statusBarHeight;
        this.toolbarHeightPx = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height) + statusBarHeight;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return (dependency.getId() == R.id.today_main_header);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        float translationY = -dependency.getTranslationY();

        // Uses the same collapse range as the header behavior, for example 380 - 136 = 244.
        float maxTranslation = headerHeightPx - toolbarHeightPx; // 计算最大平移值
        // For example, a header translation of -122 gives 0.5, so the alpha after inversion is
        // 0.5; a header at 0 gives alpha 1.
        float alpha = translationY / maxTranslation; // 计算透明度
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1; // 确保透明度不超过1
        }

        // 反转 alpha 值
        alpha = 1 - alpha;

        // 设置子视图的透明度
        child.setAlpha(alpha);

        // 设置子视图向上平移一半的距离
        child.setTranslationY(dependency.getTranslationY() / 2);

        // 控制视图的可见性
        if (alpha > 0.05f) {
            // At alpha 0.05 or less the view becomes GONE, so it is not drawn or touched; the
            // checks avoid setting a visibility it already has.
            if (child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        } else {
            if (child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
            }
        }

        return true;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // 设置子视图的测量规格
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeightPx, View.MeasureSpec.EXACTLY);
        // Forced to the header's full height, status bar included.
        child.measure(parentWidthMeasureSpec, heightSpec);
        // 声明已测量子视图
        return true;
    }
}
