/*
 * Keeps the RecyclerView item under the last touch in view while the soft keyboard is up, and
 * lifts an optional bottom panel above the keyboard. Every touch is recorded in
 * dispatchTouchEvent, inflation finds the list and the panel, and the ON_RESUME handler registers
 * this view as a global layout listener. The first layout callback stores the full height and pins
 * both children to it. Later callbacks compare the current height with it and call
 * onKeyboardStateChanged once per show or hide. That method measures the touched item and hands
 * off to animateBottomPanel and applyKeyboardLayout, which shrinks, scrolls or translates the
 * list, with adjustRecyclerView moving items that need no scroll first; ON_PAUSE hides a showing
 * keyboard and reverses the layout itself.
 */
package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the contained RecyclerView and the bottom panel so that the touched item
 * stays visible while the soft keyboard is shown.
 */
public class KeyboardResizeLayout extends FrameLayout implements LifecycleObserver, ViewTreeObserver.OnGlobalLayoutListener {

    private int extraSpace;
    private int panelOffset;
    private View watchedView;
    /**
     * Zero until the first layout callback stores the layout's height; a first height of zero
     * keeps the next callback on that initial branch as well.
     */
    private int initialWatchedHeight;
    private boolean keyboardShowing;
    private int layoutHeight;
    private int keyboardHeight;

    private View bottomPanel;
    private RecyclerView recyclerView;
    private boolean focusVisible;
    /**
     * Set only when the keyboard shows and reused on hide, so the hide path undoes the layout for
     * the same item.
     */
    private View touchedItemView;
    private Pair<Float, Float> lastTouchPoint;
    /**
     * List height while the keyboard is up: layout height minus keyboard height plus extraSpace.
     */
    private int adjustedHeight;
    /**
     * Layout position of the touched item at show time; the hide path compares it with the item's
     * adapter position to see whether the item moved.
     */
    private int focusedPosition;
    /**
     * Sum of the heights of the laid-out children at show time, read by the hide path of
     * adjustRecyclerView.
     */
    private int contentHeight;
    /**
     * Bottom of the touched item at show time, in the RecyclerView's coordinates; hide reuses it.
     */
    private int focusedBottom;

    protected KeyboardResizeLayout() {
        super(null);
    }

    public KeyboardResizeLayout(Context context) {
        this(context, null);
    }

    public KeyboardResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns parent itself if it is a RecyclerView. Otherwise children are searched in order, depth
     * first, and the first RecyclerView found is returned.
     */
    @Nullable
    private RecyclerView findRecyclerView(@NonNull ViewGroup parent) {
        if (parent instanceof RecyclerView) {
            return (RecyclerView) parent;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, not only the down, overwrites the point, so it holds the latest position in
        // this layout's coordinates; onKeyboardStateChanged uses it to find the touched item.
        lastTouchPoint = new Pair<>(ev.getX(), ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must exist and is either the RecyclerView or a group searched for one; child 1
        // is the optional bottom panel, null when absent.
        View contentView = getChildAt(0);
        if (contentView == null) {
            throw new NullPointerException("At least one child !");
        }
        if (contentView instanceof RecyclerView) {
            recyclerView = (RecyclerView) contentView;
        } else if (contentView instanceof ViewGroup) {
            recyclerView = findRecyclerView((ViewGroup) contentView);
        }

        bottomPanel = getChildAt(1);
        // The layout itself is watched: it shrinks when the soft keyboard shows.
        watchedView = this;
    }

    public interface OnKeyboardToggleListener {
    }

    public void setOnKeyboardToggleListener(OnKeyboardToggleListener listener) {
    }

    @Override
    public void onGlobalLayout() {
        // getting the result in the first layout execution
        if (initialWatchedHeight == 0) {
            // With watchedView being this layout, both values equal the full height before any
            // keyboard shows; the children are pinned to it so later layouts keep them at full
            // height.
            initialWatchedHeight = watchedView.getHeight();
            layoutHeight = getHeight();
            if (recyclerView != null) {
                recyclerView.getLayoutParams().height = layoutHeight;
            }
            if (bottomPanel != null) {
                ((LayoutParams) bottomPanel.getLayoutParams()).height = layoutHeight;
            }
        } else {
            // comparing changes in the layout
            Log.d("ScrollTest", "keyboarShowing = " + keyboardShowing);
            int visibleHeight = watchedView.getHeight();
            if (initialWatchedHeight > visibleHeight) {
                if (!keyboardShowing) {
                    keyboardShowing = true;
                    // Example: full height 1800 and current height 1000 with panelOffset 0 give
                    // keyboardHeight 800.
                    keyboardHeight = initialWatchedHeight - watchedView.getHeight() + panelOffset;
                    onKeyboardStateChanged(true, keyboardHeight);
                }
            } else if (keyboardShowing) { // keyboard closed
                keyboardShowing = false;
                // delay
                watchedView.post(new Runnable() {
                    @Override
                    public void run() {
                        onKeyboardStateChanged(false, 0);
                    }
                });
            }
        }
    }

    private void onKeyboardStateChanged(boolean show, int keyboardHeight) {
        // Without a list or a recorded touch there is no item to keep in view, so neither show nor
        // hide changes anything.
        if (recyclerView == null || lastTouchPoint == null) {
            return;
        }
        if (show) {
            touchedItemView = recyclerView.findChildViewUnder(lastTouchPoint.first, lastTouchPoint.second);
        }
        // A touch outside every list child leaves touchedItemView null on show, which skips both
        // the panel and the list changes.
        if (touchedItemView == null) {
            return;
        }
        if (show) {
            contentHeight = 0;
            int startIndex;
            focusedPosition = recyclerView.getChildLayoutPosition(touchedItemView);
            // The layout manager must be a LinearLayoutManager or this cast throws. The loop walks
            // as many positions as there are attached children, starting at the first visible one,
            // and skips positions without a holder.
            startIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            for (int i = startIndex; i < recyclerView.getChildCount() + startIndex; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    continue;
                }
                contentHeight += holder.itemView.getHeight();
            }
            focusedBottom = touchedItemView.getBottom();
        }
        animateBottomPanel(show, keyboardHeight);
        applyKeyboardLayout(show, keyboardHeight, focusedBottom);
    }

    private void animateBottomPanel(boolean show, int keyboardHeight) {
        if (bottomPanel == null) {
            return;
        }
        // Example: keyboardHeight 800 with panelOffset and extraSpace 0 moves the panel up 800 px;
        // on hide it slides back to 0 and is set to GONE only when that animation ends.
        if (show) {
            bottomPanel.setVisibility(VISIBLE);
            ViewCompat.animate(bottomPanel)
                    .translationY(-keyboardHeight + panelOffset + extraSpace)
                    .setDuration(300)
                    .setListener(null)
                    .start();
        } else {
            ViewCompat.animate(bottomPanel)
                    .translationY(0)
                    .setDuration(300)
                    .setListener(null)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            bottomPanel.setVisibility(GONE);
                        }
                    })
                    .start();
        }
    }

    private void applyKeyboardLayout(final boolean show, final int keyboardHeight, int focusedBottom) {
        // top is how far the item's bottom sits below the keyboard's upper edge. Example: layout
        // 1800, keyboard 800, item bottom 900 gives top -100, so the item already clears the
        // keyboard and the list is only shortened to 1000 with no movement.
        final int top = keyboardHeight - (layoutHeight - focusedBottom);
        if (show && top <= (0)) {
            recyclerView.getLayoutParams().height = adjustedHeight = layoutHeight - keyboardHeight + extraSpace;
            focusVisible = true;
            return;
        }
        // Hide first restores full height and zero margin; if the list is not translated and the
        // item's adapter position still equals the stored layout position, nothing more is done.
        if (show == false) {
            focusVisible = false;
            // reset params
            ViewGroup.MarginLayoutParams recyclerLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            recyclerLayoutParams.height = layoutHeight;
            recyclerLayoutParams.topMargin = 0;
            int touchedVh = recyclerView.getChildAdapterPosition(touchedItemView);
            if (recyclerView.getTranslationY() == 0 && touchedVh == focusedPosition) {
                return;
            }
        }
        // The item's bottom lies past the usable area, so the list first scrolls by the overshoot,
        // or back by it on hide.
        // The rest, top minus scroll, is applied after that scroll's layout. Example: layout 1800,
        // extraSpace 0, bottom 1900, keyboard 800 gives scroll 100, top 900 and remaining 800.
        if (focusedBottom > layoutHeight - extraSpace) {
            final int scroll = focusedBottom - (layoutHeight - extraSpace);
            recyclerView.scrollBy(0, show ? scroll : -scroll);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        ViewCompat.animate(recyclerView).translationY(-(top - scroll))
                                .setListener(null)
                                .setDuration(300)
                                .start();
                    } else {
                        ViewCompat.animate(recyclerView).translationY(0)
                                .setListener(null)
                                .setDuration(300)
                                .start();
                    }
                }
            });
        } else {
            // Items whose bottom lies within the usable area are moved by translation alone.
            adjustRecyclerView(show, keyboardHeight, focusedBottom);
        }
    }

    private void adjustRecyclerView(boolean show, int keyboardHeight, int focusedBottom) {
        if (show) {
            // Example: layout 1800, keyboard 800, item bottom 1200, extraSpace 0 give top 200 and
            // adjustedHeight 1000; the list slides up 200 px, and only when that animation ends
            // does it get height 1000 and top margin 200.
            final int top = keyboardHeight - (layoutHeight - focusedBottom);
            final int position = recyclerView.getChildLayoutPosition(touchedItemView);
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            adjustedHeight = layoutHeight - keyboardHeight + (0) + extraSpace;
            ViewCompat.animate(recyclerView)
                    .translationY(-top)
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationCancel(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            params.height = adjustedHeight;
                            params.topMargin = top;
                            recyclerView.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationStart(View view) {

                        }
                    })
                    .start();
            focusVisible = position < recyclerView.getChildCount();
        } else {
            // itemCount counts adapter items after the touched one, and visibleHeight estimates
            // their height from the touched item's height plus its vertical margins. Example: 10
            // items, touched at 6, height 100 and no margins give 3 items and 300 px.
            int touchedVh = recyclerView.getChildAdapterPosition(touchedItemView);
            int itemCount = recyclerView.getAdapter().getItemCount() - touchedVh - 1;
            ViewGroup.MarginLayoutParams margin = (RecyclerView.LayoutParams) touchedItemView.getLayoutParams();
            int visibleHeight = itemCount * (touchedItemView.getHeight() + margin.bottomMargin + margin.topMargin);
            // When those items are at least as tall as the keyboard area they fill it, so the
            // translation is simply cleared.
            if (visibleHeight >= this.keyboardHeight - (extraSpace)) {
                recyclerView.setTranslationY(0);
            } else {
                float trans;
                int diff = focusedPosition - touchedVh;
                // A zero diff means the item kept its position; the start is then visibleHeight
                // minus the keyboard area or the current translation, whichever is larger, e.g.
                // 300 - 800 = -500 against a current -200 gives -200. Otherwise the translation
                // shifts by diff item heights.
                if (diff == 0) {
                    trans = Math.max(visibleHeight - (this.keyboardHeight - (extraSpace)), recyclerView.getTranslationY());
                } else {
                    trans = recyclerView.getTranslationY() + diff * touchedItemView.getHeight();
                }
                // A non-negative result is replaced by findFirstCompletelyVisibleItemPosition()
                // item heights upward. A result larger than the keyboard area minus extraSpace is
                // clamped to it.
                if (trans >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int persistHeight = layoutManager.findFirstCompletelyVisibleItemPosition() * touchedItemView.getHeight();
                    trans = -persistHeight;
                } else if (Math.abs(trans) < recyclerView.getTranslationY()) {
                    trans = -(this.keyboardHeight - (extraSpace));
                } else if (Math.abs(trans) > this.keyboardHeight - (extraSpace)) {
                    trans = -(this.keyboardHeight - (extraSpace));
                } else {
                    // With the list untranslated, content that would still overrun adjustedHeight
                    // minus extraSpace keeps the negated overrun as the start, else the start is
                    // 0. Example: contentHeight 1200, trans -100, adjustedHeight 1000 give dist
                    // 1300 and trans -300.
                    int adjustedHeight = this.adjustedHeight - (extraSpace);
                    float dist = contentHeight - trans;
                    if (recyclerView.getTranslationY() == 0) {
                        if (dist > adjustedHeight) {
                            trans = (int) (this.adjustedHeight - (extraSpace) - contentHeight + trans);
                        } else {
                            trans = 0;
                        }
                    }
                }
                // The start offset is applied at once and then animated to 0, so this path always
                // ends with the list untranslated.
                recyclerView.setTranslationY(trans);
                ViewCompat.animate(recyclerView)
                        .translationY(0)
                        .setDuration(300)
                        .setListener(null)
                        .setListener(null)
                        .start();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onStartWatch() {
        // Removing before adding keeps repeated ON_RESUME events from registering the listener
        // twice; before inflation completes watchedView is null and nothing is registered.
        if (watchedView != null) {
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            watchedView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onStopWatch() {
        if (watchedView != null) {
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // No layout callbacks arrive after removal, so a showing keyboard is hidden and the
            // panel and list are reversed here directly, with the flags reset so the next resume
            // starts from the hidden state.
            if (keyboardShowing) {
                InputMethodManager inputMethodManager = (InputMethodManager) watchedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(watchedView.getWindowToken(), 0);
                }
                animateBottomPanel(false, 0);
                if (touchedItemView != null) {
                    applyKeyboardLayout(false, 0, 0);
                }
                keyboardShowing = false;
                focusVisible = false;
            }
        }
    }

}
