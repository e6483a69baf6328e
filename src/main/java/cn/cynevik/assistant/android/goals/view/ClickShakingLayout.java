/*
 * Card container that gives touch feedback and tells taps apart from long presses. If a touch is
 * held 150 ms without moving past the touch slop, PressRunnable shrinks the card and shows the
 * pressed background. Lifting within the slop restores it, plays the bounce animator and calls
 * performClick, unless the card's CardItemBehavior is swiped sideways. A touch held 600 ms runs
 * LongPressRunnable, which notifies the listener and suppresses the click that follows. The layout
 * params must be CoordinatorLayout.LayoutParams, because the click check, the long-press check and
 * setLongClickListener cast to them.
 */
package cn.cynevik.assistant.android.goals.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.goal.util.BounceAnimHelper;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.view.behavior.CardItemBehavior;

import kotlin.Unit;

public class ClickShakingLayout extends ConstraintLayout {

    private int cornerRadius;
    private int shadowColor;
    private int normalColor;
    private int pressColor;
    private int touchSlop;
    private float pressScale;
    private int downY, downX;
    private boolean pressPending;
    /**
     * touchEnabled gates only the visual feedback: the scale, the pressed background and the
     * bounce. Clicks and long presses are still scheduled and delivered when it is false.
     */
    private boolean touchEnabled = true;
    /**
     * lastPressTime holds the time of the last ACTION_DOWN and is used to tell whether a move
     * happened before the press visual appeared.
     */
    private long lastPressTime;
    private ObjectAnimator shakeAnimator;
    private LayerDrawable normalDrawable;
    private LayerDrawable pressedDrawable;
    private final PressRunnable pressRunnable = new PressRunnable();
    private final LongPressRunnable longPressRunnable = new LongPressRunnable();

    private OnLongPressListener longPressListener;

    /**
     * When the card is offset sideways, a tap settles it back and the click is swallowed, so the
     * first tap on a swiped card only closes it.
     */
    private boolean isClickAllowed() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
        CardItemBehavior behavior = (CardItemBehavior) lp.getBehavior();
        if (behavior != null && behavior.getLeftAndRightOffset() != 0) {
            behavior.settle(null);
            return false;
        }
        return true;
    }

    /**
     * Returns Unit so that the method reference fits the Kotlin function type of the behavior's
     * listener list. Clearing pressPending and the long-press callback stops a swipe from turning
     * into a long press.
     */
    private Unit cancelPendingPress() {
        pressPending = false;
        getHandler().removeCallbacks(longPressRunnable);
        return null;
    }

    /**
     * Runs 150 ms after touch-down. Disallowing intercept at this point stops the scrolling parent
     * from taking the gesture once the card looks pressed.
     */
    private class PressRunnable implements Runnable {
        @Override
        public void run() {
            setScaleX(pressScale);
            setScaleY(pressScale);
            setBackground(pressedDrawable);
            setPressed(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
            // The listener fires only when the card sits at its left margin, which means it has
            // not been swiped. clickEnabled is cleared so the following ACTION_UP does not also
            // click.
            if (longPressListener != null && getLeft() == lp.leftMargin) {
                clickEnabled = false;
                longPressListener.onLongPress();
            }
        }
    }

    public interface OnLongPressListener {
        void onLongPress();
    }

    /**
     * clickEnabled is reset to true on every ACTION_DOWN and cleared by LongPressRunnable.
     */
    private boolean clickEnabled = true;

    public ClickShakingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * If the bounce is already running it is cancelled first, so each call restarts it from the
     * beginning.
     */
    public void startShake() {
        if (shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        shakeAnimator.start();
    }

    /**
     * Both backgrounds use the same rounded shape, with the shadow drawable tinted by shadowColor
     * and layered beneath it. A transparent press color falls back to the normal color, so the
     * pressed state then changes only the scale.
     */
    private void updateBackground() {
        float[] outerRadii = new float[]{
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
        };
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable normalDrawable = new ShapeDrawable(rr);
        normalDrawable.getPaint().setColor(normalColor);
        ShapeDrawable pressDrawable = new ShapeDrawable(rr);
        if (pressColor == Color.TRANSPARENT) {
            pressColor = normalColor;
        }

        pressDrawable.getPaint().setColor(pressColor);

        Drawable mShadow = ContextCompat.getDrawable(getContext(), R.drawable.card_shadow);
        mShadow = DrawableCompat.wrap(mShadow).mutate();
        DrawableCompat.setTint(mShadow, shadowColor);
        this.normalDrawable = new LayerDrawable(new Drawable[]{mShadow, normalDrawable});
        this.pressedDrawable = new LayerDrawable(new Drawable[]{mShadow, pressDrawable});

        setBackground(this.normalDrawable);
    }


    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                cn.cynevik.assistant.android.R.styleable.ClickShakingLayout);
        // Styleable indices are 0 for press scale (default 0.96), 1 for corner radius, 2 for
        // normal color and 3 for press color. The shadow color is not read from attributes and
        // stays 0 until setShadowColor is called.
        cornerRadius = ta.getDimensionPixelSize(1, 0);
        normalColor = ta.getColor(2, Color.TRANSPARENT);
        pressColor = ta.getColor(3, Color.TRANSPARENT);
        pressScale = ta.getFloat(0, 0.96f);
        ta.recycle();

        if (pressColor == Color.TRANSPARENT) {
            pressColor = normalColor;
        }

        updateBackground();
        shakeAnimator = BounceAnimHelper.createBounceAnimator(this);
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centring the pivot makes the press scale shrink the card toward its middle, not toward
        // its top-left corner.
        setPivotX(w / 2);
        setPivotY(h / 2);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                pressPending = true;
                // Adding 0.5 before the cast rounds the touch position to the nearest pixel.
                downY = (int) (event.getY() + 0.5f);
                downX = (int) (event.getX() + 0.5f);
                if (touchEnabled) {
                    // The parent may intercept during the first 150 ms, so a scroll that starts on
                    // the card can still take over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (shakeAnimator.isRunning()) {
                        shakeAnimator.cancel();
                    }
                    lastPressTime = System.currentTimeMillis();
                    postDelayed(pressRunnable, 150);
                }
                clickEnabled = true;
                // The long press is scheduled even when touchEnabled is false.
                postDelayed(longPressRunnable, 600);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchEnabled) {
                    int y = (int) (event.getY() + 0.5f);
                    int x = (int) (event.getX() + 0.5f);
                    // Only a move during the first 150 ms cancels the press visual. Once it has
                    // appeared, moving does not undo it, and a move never cancels the pending long
                    // press.
                    if (System.currentTimeMillis() - lastPressTime < 150) {
                        if (Math.abs(y - downY) > touchSlop
                                || Math.abs(x - downX) > touchSlop) {
                            getHandler().removeCallbacks(pressRunnable);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                pressPending = false;
                int y = (int) (event.getY() + 0.5f);
                int x = (int) (event.getX() + 0.5f);
                if (touchEnabled) {
                    getHandler().removeCallbacks(pressRunnable);
                    setPressed(false);
                    setBackground(normalDrawable);
                    setScaleY(1.0f);
                    setScaleX(1.0f);
                }
                // The test is strict: with a touch slop of 8, an up event 7 px from the down point
                // counts as a tap and 8 px does not.
                if (Math.abs(y - downY) < touchSlop
                        && Math.abs(x - downX) < touchSlop) {
                    if (touchEnabled) {
                        setPressed(false);
                        getHandler().removeCallbacks(pressRunnable);
                        shakeAnimator.start();
                    }

                    if (clickEnabled && isClickAllowed()) {
                        performClick();
                    }

                }
                // The long press is cancelled on every up, so a release before 600 ms never
                // triggers it.
                getHandler().removeCallbacks(longPressRunnable);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (touchEnabled) {
                    getHandler().removeCallbacks(pressRunnable);
                    setPressed(false);
                    setBackground(normalDrawable);
                    setScaleY(1.0f);
                    setScaleX(1.0f);
                }
                if (pressPending) {
                    // A cancel event at exactly (0, 0) clears the pending long press; a cancel
                    // anywhere else leaves the 600 ms callback scheduled.
                    if (event.getX() == 0 && event.getY() == 0) {
                        pressPending = false;
                        getHandler().removeCallbacks(longPressRunnable);
                    }
                }
            }
        }
        return true;
    }

    public void setLongClickListener(OnLongPressListener longClickListener) {
        this.longPressListener = longClickListener;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
        CardItemBehavior behavior = (CardItemBehavior) lp.getBehavior();
        if (behavior != null) {
            // The layout params must already be set when this is called. Each call appends another
            // cancel listener to the behavior, so a swipe clears any pending long press.
            behavior.getListeners().add(this::cancelPendingPress);
        }
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        updateBackground();
    }

    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
        updateBackground();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateBackground();
    }

    /**
     * Any scroll state other than idle removes the pending long press, so dragging the list never
     * opens it.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(longPressRunnable);
                    }
                }
            }
        });
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }
}
