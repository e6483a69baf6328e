/*
 * Lets a card be dragged sideways inside a CoordinatorLayout by changing its horizontal offset,
 * then snaps it open to the left, open to the right or closed. onInterceptTouchEvent claims the
 * gesture once horizontal travel or the existing offset passes 10 px. onTouchEvent then drags the
 * offset between the negated right width and the left width, and on release passes the x velocity
 * to animateTo to pick the resting offset. Sibling behaviors depending on this one follow the card
 * to slide the side views. Down point, drag latch and velocity tracker are shared by both touch
 * callbacks and reset on the intercepted ACTION_DOWN.
 */
package cn.cynevik.assistant.android.goals.view.behavior

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.cynevik.android.R
import java.lang.ref.WeakReference

/**
 * 跟随 itemView 的滑动，左右两侧的子view 会有一定的偏移量，可以使用其他的behavior 依赖本behavior 来实现对其中的偏移量的相对移动。
 */
class CardItemBehavior(context: Context, attrs: AttributeSet) : ViewOffsetBehavior<View>(context, attrs) {

    /**
     * Holds the coordinator weakly; it is set once, from layoutDependsOn.
     */
    private var parentRef: WeakReference<CoordinatorLayout>? = null
    private var downY = 0
    private var downX = 0
    private var lastX = 0
    private var velocityX = 0f
    private var isIntercepting = false
    /**
     * Latched once the finger passes touchSlop from downX; dragging starts only after that, and
     * only an intercepted ACTION_DOWN clears it.
     */
    private var hasMoved = false
    private var touchSlop : Int
    private var maxFlingVelocity : Int
    private var minFlingVelocity : Int
    private var velocityTracker: VelocityTracker? = null
    /**
     * The tracker is obtained lazily and recycled by resetVelocityTracker, so each gesture gets a
     * fresh one.
     */
    private fun addVelocityMovement(event: MotionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(event)
    }

    /**
     * Caches the dimension, with 0 meaning not loaded; animateTo reads the cached field directly,
     * so it stays 0 until a drag calls this.
     */
    private fun getLeftItemWidth(parent: CoordinatorLayout, child: View): Int {
        if (leftItemWidth != 0) return leftItemWidth
        leftItemWidth = parent.resources.getDimensionPixelSize(R.dimen.left_item_width)
        return leftItemWidth
    }

    private fun getRightItemWidth(parent: CoordinatorLayout, child: View): Int {
        if (rightItemWidth != 0) return rightItemWidth
        // Stored negated because opening the right side moves the card left; this is the lower
        // drag bound, e.g. -200 for a 200 px dimension.
        rightItemWidth = -parent.resources.getDimensionPixelSize(R.dimen.right_item_width)
        return rightItemWidth
    }

    private fun resetVelocityTracker() {
        velocityTracker?.run {
            clear()
            recycle()
            velocityTracker = null
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        val activePointerIndex = ev.actionIndex
        // The parent of the coordinator is used as the scrolling container; without one the event
        // is not handled.
        val scrollable = parent.parent ?: return false
        //如果 child 被移动，则不拦截事件
        if (Math.abs(getLeftAndRightOffset()) > 10) {
            scrollable.requestDisallowInterceptTouchEvent(true)
        }
        addVelocityMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = (ev.y + .5f).toInt()
                downX = (ev.x + .5f).toInt()
                lastX = (ev.x + .5f).toInt()
                isTouchActive = true
            }
            MotionEvent.ACTION_UP -> {
                // 点击停止
                isTouchActive = false
                listeners.forEach { it() }
                // 计算移动速度
                val velocityTracker = velocityTracker!!
                // Velocity is in pixels per second, capped at the maximum fling speed;
                // addVelocityMovement above makes sure the tracker exists.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                velocityX = velocityTracker.xVelocity
                // A rightward release closes the card; a leftward one faster than touchSlop px/s
                // uses animateTo's velocity rules, which fling only beyond 1000 px/s and otherwise
                // snap by position.
                if (velocityX > 0.0f) {
                    // 向右滑动距离为正
                    animateTo(0)
                } else if (velocityX < -touchSlop) {
                    // 向左滑动距离为负
                    animateTo(null, velocityX)
                } else {
                    animateTo(0)
                }
                isIntercepting = false
                resetVelocityTracker()
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerX = ev.getX(activePointerIndex)
                val x = (pointerX + .5f).toInt()
                // moveX is positive when the finger moves left; dragBy subtracts it, so the card
                // follows the finger.
                val moveX = lastX - x
                lastX = x
                if (!hasMoved) {
                    if (Math.abs(x - downX) > touchSlop) {
                        hasMoved = true
                    }
                }
                if (hasMoved) {
                    dragBy(parent, child, moveX, getRightItemWidth(parent, child), getLeftItemWidth(parent, child))
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // Only a cancel during an active touch notifies onSettled and closes the card.
                if (isTouchActive) {
                    isTouchActive = false
                    onSettled?.invoke()
                    animateTo(0)
                }
            }
        }
        return isIntercepting
    }

    /**
     * Turns a finger delta into a target offset and returns what applyDragOffset consumed, e.g.
     * offset -50 with moveX 20 targets -70.
     */
    fun dragBy(parent: CoordinatorLayout,
               child: View,
               staValue: Int,
               minStaValue: Int,
               maxStaValue: Int): Int {
        val lastTop = getLeftAndRightOffset() - staValue
        return applyDragOffset(parent, child, lastTop, minStaValue, maxStaValue)
    }


    /**
     * Moves only when a non-zero lower bound exists and the offset is inside the range, clamping
     * the target; e.g. min -200, max 150, offset -180 and target -250 give -200 and 20 consumed,
     * otherwise 0.
     */
    fun applyDragOffset(parent: CoordinatorLayout, child: View, newOffset: Int, minOffset: Int, maxOffset: Int): Int {
        val curOffset = getLeftAndRightOffset()
        var consumed = 0
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            // If we have some scrolling range, and we're currently within the min and max
            // offsets, calculate a new offset
            val newOffset = newOffset.coerceIn(minOffset, maxOffset)
            if (curOffset != newOffset) {
                setLeftAndRightOffset(newOffset)
                // Update how much we have consumed
                consumed = curOffset - newOffset
            }
        }
        return consumed
    }
    private var offsetAnimator: ValueAnimator? = null
    private var leftItemWidth: Int = 0
    private var rightItemWidth: Int = 0
    private var onSettled: (() -> Unit)? = null
    private var isTouchActive: Boolean = false
    /**
     * Picks a resting offset and animates there over 300 ms; onEnded runs only if the animation
     * finishes at offset 0.
     */
    fun animateTo(offsetTo: Int? = null, velocity: Float? = null, onEnded: (() -> Unit)? = null) {
        val curOffset = getLeftAndRightOffset()
        // Integer maths: a 150 px left width gives leftMin 150/8*7 = 126 and a right width of -200
        // gives rightMax -100, so by position -120 snaps to -200, 130 to 150 and -80 to 0.
        val leftMin = leftItemWidth / 8 * 7
        val rightMax = rightItemWidth / 2
        val targetOffset = when {
            offsetTo != null -> offsetTo
            // A left fling opens the right side only from a negative offset not below
            // rightItemWidth; a right fling opens the left side only from 0..leftItemWidth.
            velocity != null && offsetTo == null && velocity != 0.0F && Math.abs(velocity) > 1000.0F ->
                if (velocity > 0.0f) {
                    // 向右滑动距离为正
                    if (curOffset in 0..leftItemWidth) leftItemWidth else 0
                } else {
                    // 向左滑动距离为负
                    if (curOffset in 0..leftItemWidth) 0 else if (rightItemWidth <= curOffset && curOffset < 1) rightItemWidth else 0
                }
            else -> {
                // 根据当前偏移量吸附到左侧、右侧或原位
                if (leftMin <= curOffset && curOffset <= leftItemWidth) {
                    leftItemWidth
                } else if (curOffset in rightItemWidth..rightMax) {
                    rightItemWidth
                } else {
                    0
                }
            }
        }
        // Already at the target while animating: the running animation is stopped where it is
        // instead of restarted.
        if (curOffset == targetOffset && offsetAnimator?.isRunning == true) {
            offsetAnimator?.cancel()
            return
        }
        // One animator is reused; its update listener is added once, and removeAllListeners below
        // keeps it because that call drops only lifecycle listeners.
        val animator = offsetAnimator
        if (animator == null) {
            val valueAnimator = ValueAnimator()
            offsetAnimator = valueAnimator
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener { animation ->
                updateOffsetFromAnimator(this@CardItemBehavior, animation)
            }
        } else {
            // Cancelling before the listeners are removed still delivers onAnimationEnd to the
            // previous listener, so an earlier onEnded can run if the offset is 0 then.
            animator.cancel()
        }
        val valueAnimator = offsetAnimator!!
        valueAnimator.removeAllListeners()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (getLeftAndRightOffset() == 0) {
                    onEnded?.invoke()
                }
            }
        })
        val duration = 300
        valueAnimator.duration = duration.toLong()
        valueAnimator.setIntValues(curOffset, targetOffset)
        valueAnimator.start()
    }

    private fun updateOffsetFromAnimator(behavior: CardItemBehavior, animation: ValueAnimator) {
        behavior.setLeftAndRightOffset(animation.animatedValue as Int)
    }

    /**
     * Called on every ACTION_UP reaching onTouchEvent; callers add to it through getListeners.
     */
    private val listeners = mutableListOf<() -> Unit>()
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (parentRef?.get() == null) {
            parentRef = WeakReference<CoordinatorLayout>(parent)
        }
        return super.layoutDependsOn(parent, child, dependency)
    }

    private var swipeEnabled: Boolean = true

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        // With swiping disabled nothing is intercepted, so touch never moves the card.
        if (!swipeEnabled) return false
        if (!parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) {
            return false
        } else {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                if (hasMoved) return true
            }
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = (ev.y + .5f).toInt()
                downX = (ev.x + .5f).toInt()
                lastX = (ev.x + .5f).toInt()
                hasMoved = false
                isIntercepting = false
                isTouchActive = true
            }
            MotionEvent.ACTION_UP -> {
                isIntercepting = false
                resetVelocityTracker()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y
                val moveX = ev.x
                val x = (moveX + .5f).toInt()
                val moveXDistance = x - downX
                // After this the intercept returns true, and CoordinatorLayout sends the rest of
                // the gesture to onTouchEvent.
                if (Math.abs(moveXDistance) > 10 || Math.abs(getLeftAndRightOffset()) > 10) {
                    // 禁止父布局拦截事件
                    parent.parent?.requestDisallowInterceptTouchEvent(true)
                    lastX = x
                    isIntercepting = true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isIntercepting = false
                resetVelocityTracker()
            }
        }
        return isIntercepting
    }

    fun settle(cb: (() -> Unit)?) {
        animateTo(0, null, cb)
    }

    fun getListeners() = listeners
    /**
     * Called from onTouchEvent when a touch is cancelled while active, before the card closes.
     */
    fun setOnSettled(settled: (() -> Unit)?) {
        onSettled = settled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
        minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }
}
