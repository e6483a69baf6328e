/*
 * Coordinator behavior that moves its child vertically whenever any sibling changes, because
 * layoutDependsOn accepts every view. The shift is derived from the dependency's top edge measured
 * against the combined top bar and date bar heights.
 */
package cn.cynevik.calendar.android.plan.behavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class PlanTopBarBehavior extends CoordinatorLayout.Behavior<android.view.View> {
    public PlanTopBarBehavior(android.content.Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, android.view.View child, android.view.View dependency) {
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, android.view.View child, android.view.View dependency) {
        float dimension = child.getResources().getDimension(cn.cynevik.android.R.dimen.top_bar_height) + child.getResources().getDimension(cn.cynevik.android.R.dimen.date_bar_height);
        int top = dependency.getTop();
        float offset = top - dimension;
        int height = dependency.getHeight();
        // Shifts the bar by the dependency's offset from the bar heights, scaled by the dependency's height
        int translationY = (int) -((dimension * offset) / height);
        android.util.Log.d("PlanTopBarBehavior", "transitionY = " + translationY);
        android.util.Log.d("PlanTopBarBehavior", "dependencyH = " + height);
        android.util.Log.d("PlanTopBarBehavior", "dependencyT = " + top);
        child.setTranslationY(translationY);
        return true;
    }
}
