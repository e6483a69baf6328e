/*
 * A ConstraintLayout that lets the user drag its content down when the list inside is scrolled to
 * its top, and on release either snaps back or runs an "expanded" state. In the expanded state the
 * content slides almost off the bottom, the toolbar slides up, a tab layout elsewhere in the
 * window slides down and an optional image fades in. onInterceptTouchEvent takes over a downward
 * drag, and onTouchEvent moves the content with the finger and decides on release. The child views
 * are looked up in onFinishInflate, so no gesture or animation can run before inflation ends.
 * setCanCollapse must be called with true for any of this to happen.
 */
package cn.cynevik.calendar.android.reminder.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SoundPlayer;
import cn.cynevik.android.R;
import app.util.AppUtils;

public class ReminderConstraintLayout extends ConstraintLayout {

    /**
     * Scrolled by the finger and by the scroll animator; scrollY 0 is its resting place, and
     * negative values move it down.
     */
    private View contentLayout;
    private RecyclerView recyclerView;
    private View toolbarView;
    /**
     * Found in the activity's decor view, not among this layout's children, so it can be a view
     * outside this layout.
     */
    private View tabLayoutView;
    private ImageView defaultImageView;

    /**
     * Holds only until onFinishInflate replaces it with the system's scaled touch slop.
     */
    private int touchSlop = 16;
    /**
     * Raw screen Y of the gesture's down event; the total drag is measured from here.
     */
    private float touchDownY;
    /**
     * Raw Y of the previous move event; the content scrolls by the change since then.
     */
    private float lastTouchY;
    /**
     * Downward drag in px, from 100dp, that a release must reach to expand; a shorter drag snaps
     * back.
     */
    private int expandThreshold;
    /**
     * Height in px, from 30dp, of content left showing at the bottom when expanded.
     */
    private int collapseOffset;
    /**
     * The animators are rebuilt on each run; while one is still running, a new request for the
     * same view is dropped.
     */
    private ValueAnimator scrollAnimator;
    private ValueAnimator toolbarAnimator;
    private ValueAnimator tabLayoutAnimator;
    private ValueAnimator defaultImageAnimator;
    /**
     * Set on an expanding release; it decides whether a reset animates everything back or only
     * snaps the content.
     */
    private boolean expanded;
    private boolean showDefaultImage;
    /**
     * While false, both touch overrides pass straight to ConstraintLayout and no drag happens.
     */
    private boolean canCollapse;

    public ReminderConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * The target scroll puts the content's top collapseOffset above this view's bottom: with
     * getBottom 1920, content top 200 and collapseOffset 90, it scrolls to -1630. When already
     * expanded only the scroll is replayed, which pulls back content dragged further.
     */
    private void expandContent() {
        if (expanded) {
            animateContentScroll(-(getBottom() - contentLayout.getTop() - collapseOffset));
        } else {
            // Only on the change from collapsed to expanded, so extra drags while expanded do not
            // restart the sound.
            SoundPlayer.getInstance().playBackgroundLoop();
            animateContentScroll(-(getBottom() - contentLayout.getTop() - collapseOffset));
            animateToolbar(true);
            animateTabLayout(true);
            if(showDefaultImage) {
                animateDefaultImage(true);
            }
            expanded = true;
        }
    }

    private void collapseContent() {
        animateContentScroll(0);
        animateToolbar(false);
        animateTabLayout(false);
        if(showDefaultImage) {
            animateDefaultImage(false);
        }
        expanded = false;
    }

    /**
     * True only if a child is laid out, it is adapter position 0 and its top is not above the
     * list's top; with no list or no children it is false, so no drag is taken over.
     */
    private boolean isRecyclerAtTop() {
        if (recyclerView == null) {
            return false;
        }
        boolean ret = false;
        // The list must use a LinearLayoutManager or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            View view = layoutManager.getChildAt(0);
            if (view != null && view.getTop() >= 0 && layoutManager.getPosition(view) == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * With force, which callers pass as expanded, everything animates back; otherwise only a drag
     * that never expanded is undone at once.
     */
    private void resetContentPosition(boolean force) {
        if (force) {
            collapseContent();
        } else {
            contentLayout.scrollTo(0, 0);
        }
        expanded = false;
    }

    /**
     * Shown means pushed down by its own height; hidden means translation 0.
     */
    private void animateTabLayout(final boolean show) {
        if (tabLayoutAnimator != null && tabLayoutAnimator.isRunning()) {
            return;
        }
        int startPos = (int) tabLayoutView.getTranslationY();
        int endPos = show ? tabLayoutView.getHeight() : 0;
        tabLayoutAnimator = new ValueAnimator();
        tabLayoutAnimator.setInterpolator(new DecelerateInterpolator());
        tabLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int pos = (int) animation.getAnimatedValue();
                tabLayoutView.setTranslationY(pos);
            }
        });
        tabLayoutAnimator.setDuration(300);
        tabLayoutAnimator.setIntValues(startPos, endPos);
        tabLayoutAnimator.start();
    }

    /**
     * Animates from the current scroll, which may be mid-drag, to scrollY over 300 ms.
     */
    private void animateContentScroll(final int scrollY) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            return;
        }
        int startPos = contentLayout.getScrollY();
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int pos = (int) animation.getAnimatedValue();
                contentLayout.scrollTo(0, pos);
            }
        });
        scrollAnimator.setDuration(300);
        scrollAnimator.setIntValues(startPos, scrollY);
        scrollAnimator.start();
    }

    private void animateToolbar(final boolean show) {
        if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
            return;
        }
        int startPos = (int) toolbarView.getTranslationY();
        // Shown means moved up by its full height, off the top; hidden means translation 0.
        int endPos = show ? -toolbarView.getHeight() : 0;
        toolbarAnimator = new ValueAnimator();
        toolbarAnimator.setInterpolator(new DecelerateInterpolator());
        toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int pos = (int) animation.getAnimatedValue();
                toolbarView.setTranslationY(pos);
            }
        });
        toolbarAnimator.setDuration(300);
        toolbarAnimator.setIntValues(startPos, endPos);
        toolbarAnimator.start();
    }

    /**
     * Fades the alpha from 0 to 1 when showing and from 1 to 0 when hiding.
     */
    private void animateDefaultImage(final boolean show) {
        if (defaultImageAnimator != null && defaultImageAnimator.isRunning()) {
            return;
        }
        float startPos = show ? 0.0f : 1.0f;
        float endPos = show ? 1.0f : 0.0f;
        defaultImageAnimator = new ValueAnimator();
        defaultImageAnimator.setInterpolator(new DecelerateInterpolator());
        defaultImageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                defaultImageView.setAlpha(alpha);
                // Visibility changes only at alpha 0: the first frame of a fade-in makes the image
                // visible, and the last frame of a fade-out hides it.
                if (alpha <= 0.0f) {
                    defaultImageView.setVisibility(show ? VISIBLE : GONE);
                }
            }
        });
        defaultImageAnimator.setDuration(300);
        defaultImageAnimator.setFloatValues(startPos, endPos);
        defaultImageAnimator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbarView = findViewById(R.id.toolbar);
        // getContext() must be an Activity, or this cast throws.
        tabLayoutView = ((Activity) getContext()).getWindow().getDecorView().findViewById(R.id.tab_layout);
        defaultImageView = (ImageView) findViewById(R.id.default_img);
        // Applies the current flag now that the image exists, since the setter skips the image
        // while defaultImageView is null.
        setShowDefaultImage(showDefaultImage);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        expandThreshold = AppUtils.dpToPx(100.0f);
        collapseOffset = AppUtils.dpToPx(30.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canCollapse) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - touchDownY;
                if (distance > touchSlop && isRecyclerAtTop()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canCollapse) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - touchDownY;
                if (distance > touchSlop) {
                    // The content follows the finger: a move from Y 500 to 510 scrolls by -10 and
                    // pushes the content 10 px further down.
                    contentLayout.scrollBy(0, (int) (lastTouchY - event.getRawY()));
                }
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The decision uses the total drag since the down event, not the content's current
                // scroll.
                if (event.getRawY() - touchDownY < expandThreshold) {
                    resetContentPosition(expanded);
                } else {
                    expandContent();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is handled like a short release.
                resetContentPosition(expanded);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Every call hides the image; only the fade-in of an expansion shows it again.
     */
    public void setShowDefaultImage(boolean showDefaultImage) {
        this.showDefaultImage = showDefaultImage;
        if (defaultImageView != null) {
            // Resource 0 leaves the image empty when it is not to be shown.
            defaultImageView.setImageResource(showDefaultImage ? R.drawable.theme_img_light : 0);
            defaultImageView.setVisibility(GONE);
        }
    }

    public void setCanCollapse(boolean canCollapse) {
        this.canCollapse = canCollapse;
    }

}
