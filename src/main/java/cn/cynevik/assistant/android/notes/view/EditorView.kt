/*
 * Lays out a title field and a content field inside a scroll view under a title bar, and lets the
 * whole layout scroll up by the title bar height to hide that bar. Vertical nested scrolls from
 * the child are taken in onNestedPreScroll. That step moves this view between scrollY 0 and
 * titleBarHeight before the child scrolls, so the bar collapses or comes back first.
 * scrollToContent jumps or animates to the collapsed position. A maximum height from the
 * EditorView style attribute turns on both nested scrolling and the height cap in onMeasure.
 */
package cn.cynevik.assistant.android.notes.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import cn.cynevik.android.R
import cn.cynevik.assistant.android.R.styleable

/**
 * 带固定头部的编辑器布局.
 */
class EditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent3 {

    private val scrollView: NestedScrollView
    val titleView: EditText
    val contentView: EditText

    private val parentHelper = NestedScrollingParentHelper(this)

    private val titleBarHeight: Int
    /**
     * Maximum height in pixels from the style attribute. -1 means none, which turns off both the
     * height cap and nested scrolling.
     */
    private var maxHeight = -1

    /**
     * Kept so onDetachedFromWindow can cancel a scroll animation that is still running.
     */
    private var animator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_editor, this, true)
        scrollView = findViewById(R.id.scroll_view)
        titleView = findViewById(R.id.et_title)
        contentView = findViewById(R.id.et_content)
        readStyleAttributes(context, attrs)
        titleBarHeight = context.resources.getDimensionPixelOffset(R.dimen.editor_view_title_bar_height)
    }

    fun scrollToContent(animate: Boolean) {
        if (animate) {
            // Animates scrollY from 0 up to titleBarHeight, starting after a 400 ms delay and
            // lasting 400 ms, whatever the current scroll position is.
            val animator = ValueAnimator.ofInt(0, titleBarHeight)
            animator.startDelay = 400
            animator.duration = 400
            animator.addUpdateListener { updateScroll(this, it) }
            this.animator = animator
            animator.start()
        } else {
            scrollTo(0, titleBarHeight)
        }
    }

    private fun updateScroll(view: EditorView, va: ValueAnimator) {
        view.scrollTo(0, va.animatedValue as Int)
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, styleable.EditorView)
        // Reads the first attribute of the EditorView styleable and keeps -1 if it is absent.
        maxHeight = a.getDimensionPixelOffset(0, maxHeight)
        a.recycle()
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        if (maxHeight < 0) return false
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        parentHelper.onStopNestedScroll(target, type)
    }

    override fun onNestedScroll(
        target: View, dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray,
    ) {
        // nothing to do
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        consumeScroll(dy, consumed)
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onNestedScroll(
        target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
        dyUnconsumed: Int, type: Int,
    ) {
        // nothing to do
    }

    private fun consumeScroll(dy: Int, consumed: IntArray) {
        // 滑动
        var dy = dy
        // Clamps dy so scrollY stays within 0..titleBarHeight. For example, with titleBarHeight
        // 120 and scrollY 100, dy 50 becomes 20. With scrollY 20, dy -30 becomes -20. At either
        // end the result is 0.
        dy = if (dy > 0) {
            if (titleBarHeight - scrollY <= dy) {
                titleBarHeight - scrollY
            } else {
                dy
            }
        } else {
            if (-scrollY >= dy) {
                -scrollY
            } else {
                dy
            }
        }
        scrollBy(0, dy)
        // Reports the whole clamped dy as consumed, so the child scroll view only receives what is
        // left after the bar has moved.
        consumed[0] = 0
        consumed[1] = dy
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.let {
            if (it.isStarted) {
                it.cancel()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        // Only an AT_MOST measure is capped. EXACTLY and UNSPECIFIED keep the first result.
        if (mode != MeasureSpec.AT_MOST) return
        if (maxHeight == -1) {
            return
        }
        if (measuredHeight > maxHeight) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY),
            )
        }
        // Makes the scroll view taller than its share by titleBarHeight. Once the layout is
        // scrolled up by that amount, the scroll view still reaches the bottom of the visible
        // area.
        scrollView.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(scrollView.measuredHeight + titleBarHeight, MeasureSpec.EXACTLY),
        )
    }
}
