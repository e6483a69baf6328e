/*
 * Slides a bar upward in proportion to how far the view with id nested_list sits below the
 * header's full height. The same fraction is passed to offsetListener when one is set. At or above
 * that height the bar rests at 0.
 */
package cn.cynevik.assistant.android.today.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.cynevik.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class TodayTopBarBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * The header height plus the status bar height: the list position at which the bar is fully at
     * rest.
     */
    private final int headerHeightPx;
    private Function1<? super Float, Unit> offsetListener;

    public TodayTopBarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.headerHeightPx = context.getResources().getDimensionPixelSize(R.dimen.today_header_height) + AppUtils.getStatusBarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(dependency, "dependency");
        if (dependency.getId() == R.id.nested_list) {
            return true;
        }
        return super.layoutDependsOn(coordinatorLayout, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(dependency, "dependency");
        // The list's translation is cut to an int before subtracting. For example, 580 - 380 =
        // 200, and over a list height of 2000 that is 0.1, so the bar moves up by 10% of its own
        // height.
        float translationY = (float) (((int) dependency.getTranslationY()) - this.headerHeightPx);
        float height = translationY / ((float) dependency.getHeight());
        // When the list sits above headerHeightPx the fraction is negative and is taken as 0, so
        // the bar returns to rest and the listener is told 0.
        height = Math.max(height, 0.0f);
        // Always true after the max, so the translation and the listener call run on every change.
        if (height >= 0.0f) {
            child.setTranslationY(-height * ((float) child.getHeight()));
            Function1<? super Float, Unit> listener = this.offsetListener;
            if (listener != null) {
                listener.invoke(Float.valueOf(height));
            }
        }
        // The value passed back as "changed" comes from the base behavior, not from the
        // translation set above.
        return super.onDependentViewChanged(coordinatorLayout, child, dependency);
    }
}
