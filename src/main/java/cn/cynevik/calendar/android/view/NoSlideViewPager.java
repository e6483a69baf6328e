package cn.cynevik.calendar.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages only through setCurrentItem: swipes are ignored, so the tab bar alone
 * switches pages.
 */
public class NoSlideViewPager extends ViewPager {

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean ignoreRestorePosition;

    /**
     * With true, a restored state leaves the current page alone, so the owner's own selection
     * stays.
     */
    public void setIgnoreRestorePosition(boolean ignoreRestorePosition) {
        this.ignoreRestorePosition = ignoreRestorePosition;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (ignoreRestorePosition && state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
