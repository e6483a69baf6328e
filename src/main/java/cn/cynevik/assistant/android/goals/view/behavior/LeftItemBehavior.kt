/*
 * Slides the left-side view along with a sibling whose behavior is CardItemBehavior and reports
 * how far it is revealed. Whenever the card moves, the child shifts left by the left width minus
 * the card's left edge minus its left margin, so it is hidden at 0 and in place at full width.
 */
package cn.cynevik.assistant.android.goals.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.cynevik.android.R

class LeftItemBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return if (dependency.layoutParams is CoordinatorLayout.LayoutParams &&
                (dependency.layoutParams as CoordinatorLayout.LayoutParams).behavior is CardItemBehavior
        ) {
            true
        } else super.layoutDependsOn(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val lp = dependency.layoutParams as CoordinatorLayout.LayoutParams
        val width = child.resources.getDimensionPixelSize(R.dimen.left_item_width)
        val wOffset = (width - dependency.left + lp.leftMargin).toFloat()
        child.translationX = -wOffset
        // Progress is 1 - wOffset / width: width 150 and a card shifted by 75 give 0.5, 0 when
        // closed and 1 when fully open.
        offsetListener?.invoke(1 - wOffset / child.resources.getDimensionPixelSize(R.dimen.left_item_width))
        return super.onDependentViewChanged(parent, child, dependency)
    }

    private var offsetListener: ((Float) -> Unit)? = null

    fun setOffsetListener(offsetListener: ((Float) -> Unit)?) {
        this.offsetListener = offsetListener
    }
}
