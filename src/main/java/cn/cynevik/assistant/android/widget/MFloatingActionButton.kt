/*
 * Rotates the button to 45 degrees when it becomes selected and back to 0 when deselected.
 * performClick toggles the selection, and setSelected picks the animation before calling super, so
 * isSelected still holds the old state at that point.
 */
package cn.cynevik.assistant.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr) {

    private var rotationAnimator: ValueAnimator? = null

    private fun animateOpen() {
        rotationAnimator?.cancel()
        // Opening always starts from 0 degrees, so an open that interrupts a close jumps back to
        // 0.
        rotationAnimator = ValueAnimator.ofFloat(0f, 45f).apply {
            duration = 200
            addUpdateListener {
                rotation = it.animatedValue as Float
                invalidate()
            }
        }
        rotationAnimator?.start()
    }

    private fun animateClose() {
        rotationAnimator?.cancel()
        // Closing starts from the current rotation, so a close that interrupts an open reverses
        // smoothly, for example from 30 degrees.
        rotationAnimator = ValueAnimator.ofFloat(rotation, 0f).apply {
            duration = 200
            addUpdateListener {
                rotation = it.animatedValue as Float
                invalidate()
            }
        }
        rotationAnimator?.start()
    }

    override fun performClick(): Boolean {
        isSelected = !isSelected
        return super.performClick()
    }

    override fun setSelected(selected: Boolean) {
        if (selected == isSelected) {
            return
        }
        if (isSelected) {
            animateClose()
        } else {
            animateOpen()
        }
        super.setSelected(selected)
    }
}
