// Stand-in for Android-PickerView 3.x (no registry serves it): a wheel of items that scrolls and flings vertically and settles with one item in the middle.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.listener.OnTimeSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;

    private WheelAdapter adapter;
    private int currentItem;
    /** How far the items have moved up from the current item standing in the middle, in pixels. */
    private float offset;
    private float itemHeight;
    private boolean cyclic = true;
    private boolean lazy;
    private boolean optimizeInteger = true;
    private boolean centerLabel = true;
    private String label;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTimeSelectedListener onTimeSelectedListener;
    private int lastScrollerY;
    private boolean flinging;
    private int passedItem = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollItems(dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                flinging = true;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) -vy, 0, 0, -1_000_000, 1_000_000);
                postInvalidateOnAnimation();
                return true;
            }
        });
        outerPaint.setColor(Color.GRAY);
        centerPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        outerPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        itemHeight = px * 2.2f;
        requestLayout();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        flinging = false;
        currentItem = normalize(index);
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemContent() {
        return itemText(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setCurrentItem(currentItem);
    }

    /** A lazy wheel tells its listener only the item it settles on, not each item it passes. */
    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    /** Whole numbers below ten are shown with a leading zero while this is on. */
    public void setOptimizeInteger(boolean optimizeInteger) {
        this.optimizeInteger = optimizeInteger;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** With a center label the label follows only the middle item. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        onTimeSelectedListener = listener;
    }

    /** Shows the day of this time in the middle of a day wheel. */
    public void setTime(long timeMillis) {
        if (adapter != null) {
            adapter.setBaseId(timeMillis);
            setCurrentItem(count() / 2);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    private String itemText(int index) {
        if (adapter == null || count() == 0) {
            return "";
        }
        Object item = adapter.getItem(index);
        if (item instanceof Integer && optimizeInteger && (Integer) item >= 0 && (Integer) item < 10) {
            return "0" + item;
        }
        return item == null ? "" : item.toString();
    }

    private void scrollItems(float dy) {
        int count = count();
        if (count == 0) {
            return;
        }
        offset += dy;
        while (offset > itemHeight / 2) {
            if (!cyclic && currentItem >= count - 1) {
                offset = Math.min(offset, itemHeight / 2);
                break;
            }
            currentItem = normalize(currentItem + 1);
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!cyclic && currentItem <= 0) {
                offset = Math.max(offset, -itemHeight / 2);
                break;
            }
            currentItem = normalize(currentItem - 1);
            offset += itemHeight;
        }
        if (!lazy && currentItem != passedItem) {
            passedItem = currentItem;
            notifySelected();
        }
        invalidate();
    }

    private void settle() {
        flinging = false;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        postInvalidateOnAnimation();
    }

    private void notifySelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
        if (onTimeSelectedListener != null && adapter != null) {
            onTimeSelectedListener.onTimeSelected(adapter.getItemId(currentItem));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            if (!cyclic && (currentItem == 0 || currentItem == count() - 1) && flinging
                    && Math.abs(offset) >= itemHeight / 2 - 1) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (flinging) {
            settle();
            notifySelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            settle();
            passedItem = -1;
            notifySelected();
        } else if (action == MotionEvent.ACTION_UP && flinging) {
            passedItem = -1;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (centerPaint.getTextSize() * 6);
        }
        setMeasuredDimension(width, resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float top = middle - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            index = normalize(index);
            float y = middle + i * itemHeight - offset;
            boolean centre = Math.abs(y - middle) < itemHeight / 2;
            String text = itemText(index);
            if (label != null && (!centerLabel || centre)) {
                text += label;
            }
            Paint paint = centre ? centerPaint : outerPaint;
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
