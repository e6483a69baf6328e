/*
 * Drives a collapsing title from the scroll position of a RecyclerView in the same
 * CoordinatorLayout. layoutDependsOn ties the child to a RecyclerView sibling, and the layout then
 * calls onDependentViewChanged as that list moves. Each call maps the gap between the list's top
 * and the title's bottom to a fade. The title background turns more opaque and three count labels
 * in the parent fade out as the list closes in.
 */
package cn.cynevik.assistant.android.discover.aim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

public class AimListTitleBehavior extends CoordinatorLayout.Behavior<View> {

    // Distance over which the title fades, taken from the first dependent change
    private float fadeDistance;

    public AimListTitleBehavior() {
    }

    public AimListTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The fade range is set on the first call where the gap is non-zero, and reused after
        // that; the later gaps are measured against this starting gap.
        if (fadeDistance == 0.0f) {
            fadeDistance = dependency.getY() - child.getHeight();
        }
        float y = dependency.getY() - child.getHeight();
        // The gap is clamped to zero once the list slides under the title, so the factor 1 - y /
        // fadeDistance never goes above 1 and the alpha byte stays within 0..255.
        y = y < 0 ? 0 : y;
        float alpha = y / fadeDistance;

        // Worked example: fadeDistance 200 and gap 50 give label alpha 0.25 and background alpha
        // (0.75 * 255) = 191. A gap of 200 gives 0, so the background is transparent and the
        // labels are fully visible.
        int mAlpha = (int) ((1 - (y / fadeDistance)) * 255);
        final int base = 0x003a61ff;
        // The computed alpha fills the top eight bits, over the fixed low 24 bits of the base.
        child.setBackgroundColor((mAlpha << 24) | base);

        parent.findViewById(R.id.tv_aim_count).setAlpha(alpha);
        parent.findViewById(R.id.tv_realize_count).setAlpha(alpha);
        parent.findViewById(R.id.tv_unrealized_count).setAlpha(alpha);

        return true;
    }
}
