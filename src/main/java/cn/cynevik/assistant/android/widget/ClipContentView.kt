/*
 * Reveals the children once, on the first layout with a non-zero height, by animating the view's
 * clip bounds from empty to full height while fading alpha from 0 to 1. The init block reads
 * duration, interpolator, the enable flag and the direction from XML attributes. onLayout checks
 * the enable flag, the pending flag and the height, then calls startAnimation. That method builds
 * a ValueAnimator whose updates move one edge of the shared clipRect. cancelAnimation stops the
 * animator and leaves clip and alpha at their last values.
 */
package cn.cynevik.assistant.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import cn.cynevik.assistant.android.R

class ClipContentView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class TransitionDirection {
        BOTTOM_TO_TOP,
        TOP_TO_BOTTOM
    }

    var duration = 100

    var interpolator: Interpolator = LinearInterpolator()

    var enableLayoutAnimation = true

    var transitionDirection = TransitionDirection.BOTTOM_TO_TOP

    private val clipRect = Rect()
    private var animationPending = true
    private var animator: ValueAnimator? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClipContentView)
        // Styleable indices: 0 interpolator, 1 duration, 2 layout animation enabled, 3 direction
        duration = typedArray.getInt(R.styleable.ClipContentView_ccvDuration, 100)
        interpolator =
            AnimationUtils.loadInterpolator(
                context, typedArray.getResourceId(
                    R.styleable.ClipContentView_ccvAnimInterpolator,
                    android.R.interpolator.linear
                )
            )
        enableLayoutAnimation = typedArray.getBoolean(R.styleable.ClipContentView_ccvLayoutAnimation, true)
        transitionDirection =
            TransitionDirection.values()[typedArray.getInt(R.styleable.ClipContentView_ccvTransitionDirection, 0)]
        typedArray.recycle()
    }

    private fun startAnimation() {
        // Cleared first so the reveal runs only on the first layout with a non-zero height; later
        // layouts never restart it.
        animationPending = false
        // Starts at the full rectangle so that the three edges the updates never touch stay at the
        // view's bounds.
        clipRect.set(0, 0, width, height)
        clipBounds = clipRect
        animator = ValueAnimator.ofInt(0, height)
        animator?.addUpdateListener {
            val value = it.animatedValue as Int
            when (transitionDirection) {
                TransitionDirection.BOTTOM_TO_TOP -> {
                    // With height 200 and value 50, top becomes 150, so the bottom 50 pixels show
                    // and the visible area grows upward.
                    clipRect.top = height - value
                }
                TransitionDirection.TOP_TO_BOTTOM -> {
                    clipRect.bottom = value
                }
            }
            clipBounds = clipRect
            // Alpha follows progress, for example 50 / 200 = 0.25; onLayout only starts this when
            // height > 0, so the division never sees zero.
            alpha = 1.0f * value / height
        }
        animator?.duration = duration.toLong()
        animator?.interpolator = interpolator
        animator?.start()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (enableLayoutAnimation && animationPending && height > 0) {
            startAnimation()
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
    }
}
