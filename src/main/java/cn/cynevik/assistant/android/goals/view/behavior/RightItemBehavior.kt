/*
 * Slides the right-side view along with a sibling whose behavior is CardItemBehavior. At layout
 * the child is pushed right by its full width, and whenever the card moves its translation becomes
 * that width plus the card's left edge minus its left margin.
 */
package cn.cynevik.assistant.android.goals.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.cynevik.android.R

class RightItemBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return if (dependency.layoutParams is CoordinatorLayout.LayoutParams &&
                (dependency.layoutParams as CoordinatorLayout.LayoutParams).behavior is CardItemBehavior
        ) {
            true
        } else super.layoutDependsOn(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val lp = dependency.layoutParams as CoordinatorLayout.LayoutParams
        // E.g. width 200 with the card shifted to -200 gives translation 0, fully shown, and a
        // shift of -100 leaves it half hidden.
        child.translationX = (child.resources.getDimensionPixelSize(R.dimen.right_item_width) + dependency.left - lp.leftMargin).toFloat()
        return super.onDependentViewChanged(parent, child, dependency)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        child.translationX = child.resources.getDimensionPixelSize(R.dimen.right_item_width).toFloat()
        return super.onLayoutChild(parent, child, layoutDirection)
    }
}
