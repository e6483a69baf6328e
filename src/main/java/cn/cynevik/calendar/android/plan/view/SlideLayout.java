/*
 * Lets a vertical drag pull the second child down, as the nested-scrolling parent of an inner
 * list, while the first child slides up in proportion. The drag can go as far as leaving
 * bottomOffset pixels plus the header height uncovered. A touch-type vertical nested scroll starts
 * a gesture. Overscroll past the list's top moves the content down, and upward scrolls made while
 * the content is displaced are consumed to move it back. On release, dispatchTouchEvent either
 * snaps the content back or commits and animates it fully open. While open, a touch down is
 * intercepted and the following up animates the content closed; the state bits link these steps
 * across separate gestures.
 */
package cn.cynevik.calendar.android.plan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.component.MyLinearLayoutManager;

public class SlideLayout extends LinearLayout implements NestedScrollingParent2 {
    /**
     * Bit set of the STATE_ flags; 0 is idle. isSlideActive needs exactly STATE_START, so once
     * COMMIT or DISPATCH is added the nested-scroll handlers stop moving the content until a touch
     * up resets the state.
     */
    private int state = 0;
    private final static int STATE_START = 1;
    private final static int STATE_COMMIT = 1 << 1;
    private final static int STATE_DISPATCH = 1 << 2;

    /**
     * headerView is child 0 and contentView is child 1, the view that is translated; recyclerView
     * is looked up by id anywhere under this layout.
     */
    private View headerView, contentView, recyclerView;
    /**
     * A single animator serves both opening and closing; its listeners are replaced on each use.
     */
    private ValueAnimator animator;
    private int scrollOffset;
    /**
     * Accumulated downward drag for the current nested scroll, reset when a nested scroll is
     * accepted; it is clamped only when applied in moveContent, not where it is stored.
     */
    private float dragOffset;
    private int touchSlop;
    /**
     * Read from index 0 of the styleable in init, default 0.
     */
    private int bottomOffset;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean intercepting;
    private boolean canSlide = true;

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public interface OnSlideListener {
        /**
         * 0 means closed and 1 means open; drags report offset/range, while animations report the
         * animator's own fraction.
         */
        void onSlideProgress(float fraction);

        /**
         * Called on a release past the commit threshold, before the open animation starts.
         */
        void onSlideCommitted();
    }

    private OnSlideListener slideListener;

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Moves the header up by the same fraction the content has moved down. Example: height 1000,
     * bottomOffset 100 and header 200 give a range of 700, so a content translation of 350 gives
     * ratio 0.5 and a header translation of -100.
     */
    private void updateHeaderPosition() {
        float ratio = contentView.getTranslationY() / (getHeight() - bottomOffset - headerView.getHeight());
        headerView.setTranslationY(-ratio * headerView.getHeight());
    }

    private void setRecyclerScrollEnabled(boolean scrollEnabled) {
        // Only a list using MyLinearLayoutManager is toggled; for any other view or manager this
        // does nothing.
        if (recyclerView instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) recyclerView).getLayoutManager();
            if (layoutManager instanceof MyLinearLayoutManager) {
                ((MyLinearLayoutManager) layoutManager).setScrollEnabled(scrollEnabled);
            }
        }
    }

    /**
     * True only for a RecyclerView with a LinearLayoutManager whose
     * findFirstCompletelyVisibleItemPosition() is 0. Any other view
     * counts as not at the top, so pulling on it never drags the content.
     */
    private boolean isRecyclerAtTop(View target) {
        if (target instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) target).getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            return firstVisibleItemPosition == 0;
        } else {
            return false;
        }
    }

    private void init(@Nullable AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.PullSlideLayout);
        bottomOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }


    /**
     * Animate content view to open at bottom
     */
    private void animateToOpen() {
        // A running animation is left alone, so a second trigger during its 200 ms does not
        // restart it.
        if (animator != null && animator.isRunning()) return;
        if (animator == null) {
            animator = new ValueAnimator();
        } else {
            animator.cancel();
        }
        animator.setInterpolator(new AccelerateInterpolator());
        // Listeners left by the previous open or close are removed first, because the animator is
        // shared.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentY = (int) animation.getAnimatedValue();
                contentView.setTranslationY(currentY);
                if (slideListener != null) {
                    // This fraction runs from 0 to 1 over this animation, whatever position the
                    // drag left the content in.
                    slideListener.onSlideProgress(animation.getAnimatedFraction());
                }
                updateHeaderPosition();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swaps COMMIT for DISPATCH so that the next ACTION_UP in dispatchTouchEvent
                // returns the state to 0 and re-enables list scrolling. The list is then scrolled
                // to its top, and the cast needs the recycler_view view to be a RecyclerView.
                state = state & ~STATE_COMMIT;
                state = state | STATE_DISPATCH;
                ((RecyclerView) recyclerView).scrollToPosition(0);
            }
        });
        animator.setDuration(200);
        // The target is the full range, the same bound that moveContent clamps to.
        animator.setIntValues((int) contentView.getTranslationY(), getHeight() - bottomOffset - headerView.getHeight());
        animator.start();
    }

    /**
     * Animate content view to close at top
     */
    private void animateToClosed(final boolean updateHeader) {
        if (animator != null && animator.isRunning()) return;
        if (animator == null) {
            animator = new ValueAnimator();
        } else {
            animator.cancel();
        }
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentY = (int) animation.getAnimatedValue();
                contentView.setTranslationY(currentY);
                // With updateHeader false, only the content moves and no progress is reported.
                if (updateHeader) {
                    updateHeaderPosition();
                    if (slideListener != null) {
                        // Reverses the fraction so progress falls from 1 to 0 as the content
                        // closes.
                        slideListener.onSlideProgress(1f - animation.getAnimatedFraction());
                    }
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same end handling as opening: the state gains DISPATCH, so the next up resets
                // it.
                state = state & ~STATE_COMMIT;
                state = state | STATE_DISPATCH;
                ((RecyclerView) recyclerView).scrollToPosition(0);
            }
        });
        animator.setDuration(200);
        animator.setIntValues((int) contentView.getTranslationY(), 0);
        animator.start();
    }

    /**
     * Clamps offset to [0, range], then moves the content and header and reports offset/range.
     * Example with a range of 700: an offset of 900 becomes 700 with progress 1, and -20 becomes 0
     * with progress 0.
     */
    private void moveContent(float offset) {
        if (offset < 0) {
            offset = 0;
        }
        int range = getHeight() - bottomOffset - headerView.getHeight();
        if (offset > range) {
            offset = range;
        }
        contentView.setTranslationY(offset);
        updateHeaderPosition();
        if (slideListener != null) {
            slideListener.onSlideProgress(offset / range);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With sliding off, events pass through and no state changes.
        if (!canSlide) return super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isSlideActive()) {
                if (contentView.getTranslationY() > 0) {
                    // The commit threshold is one eighth of the height, using integer division. At
                    // height 800, a translation under 100 jumps straight back to 0 without
                    // animation, and 100 or more commits.
                    if (contentView.getTranslationY() < getHeight() / 8) {
                        moveContent(0);
                    } else {
                        // Setting COMMIT before animating keeps list scrolling disabled past the
                        // check below, until the animation's end replaces COMMIT with DISPATCH.
                        state |= STATE_COMMIT;
                        setRecyclerScrollEnabled(false);
                        if (slideListener != null) slideListener.onSlideCommitted();
                        animateToOpen();
                    }
                }
            }
            // DISPATCH means an animation has finished, so this up returns the layout to idle.
            if ((state & STATE_DISPATCH) != 0) {
                state = 0;
            }
            if ((state & STATE_COMMIT) == 0) {
                setRecyclerScrollEnabled(true);
            }
        }
        // The event is always forwarded, so onInterceptTouchEvent, onTouchEvent and the children
        // still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!isSlideActive()) return;
        // Ignored while animating and for non-touch (fling) scrolls.
        if ((animator != null && animator.isRunning()) || type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        // A negative unconsumed dy means the list could not scroll further up while the finger
        // moved down. Only then, and only while its first item is fully visible, does the
        // remainder drag the content: dyUnconsumed -30 adds 30 to dragOffset.
        if (dyUnconsumed < 0 && isRecyclerAtTop(target)) {
            scrollOffset += dyUnconsumed;
            dragOffset += -dyUnconsumed;
            moveContent(dragOffset);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollOffset = 0;
        dragOffset = 0;
        // Starts a new gesture as STATE_START, discarding any COMMIT or DISPATCH bits left over.
        state = 1;
    }


    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!isSlideActive()) return;
        if ((animator != null && animator.isRunning()) || type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        // The finger is moving up while the content is still pulled down, so this layout takes all
        // of dy and the list does not scroll. Example: dragOffset 300 and dy 40 give 260, with
        // consumed[1] set to 40.
        if (dy > 0 && contentView.getTranslationY() > 0) {
            setRecyclerScrollEnabled(false);
            scrollOffset += dy;
            dragOffset += -dy;
            moveContent(dragOffset);
            consumed[1] = dy;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // The layout expects the header at index 0 and the content at index 1.
        headerView = getChildAt(0);
        contentView = getChildAt(1);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The whole gesture is intercepted only when an animation has run before, none is
            // running now and the content is still translated, that is, when the layout is being
            // held open. Before the first animation, animator is null and nothing is intercepted.
            intercepting = animator != null && !animator.isRunning();
            intercepting = intercepting & contentView.getTranslationY() > 0;
        }
        return intercepting;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // A state of 0 here means dispatchTouchEvent has just cleared the DISPATCH left by
                // the open animation, so this tap closes the layout; any other state is simply
                // cleared.
                if (state == 0) {
                    animateToClosed(true);
                } else {
                    state = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                break;
        }
        // Events are consumed only for gestures this layout intercepted.
        return intercepting;
    }

    private boolean isSlideActive() {
        return state == STATE_START && canSlide;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts only touch-type scrolls whose axes are exactly vertical; a scroll on both axes
        // is refused.
        return type == ViewCompat.TYPE_TOUCH && axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {

    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // During an active drag, returns false so the list may fling. In any other state, or with
        // canSlide false, it claims the fling and the list does not fling.
        return !isSlideActive();
    }
}
