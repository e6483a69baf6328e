/*
 * Draws a vertical strip of the letters A to Z plus # and turns touches on it into letter
 * selections. onSizeChanged splits the measured height evenly among the 27 entries, and both
 * onDraw and onTouchEvent use that item height: one to place letters, the other to map a touch's y
 * to an index. A press or drag reports the letter under the finger and its center y to the
 * listener, then highlights it with a blue circle. Lifting or cancelling clears the highlight and
 * reports a release.
 */
package cn.cynevik.assistant.android.discover.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.cynevik.android.R;

public class QuickIndexBar extends View {

    private static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint;
    private int width;
    private float itemHeight;
    /**
     * -1 means no letter is highlighted; only touch handling changes it.
     */
    private int selectedIndex = -1;
    private final int textHeight;
    private final float circleRadius;
    private OnLetterUpdateListener listener;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text is 12dp and the highlight circle has an 8dp radius, both converted to pixels for
        // the screen density.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.side_bar));
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        // The height of the first letter is measured once and used to center every letter
        // vertically.
        paint.getTextBounds(LETTERS[0], 0, 1, bounds);
        textHeight = bounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);

        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            if (selectedIndex == i) {
                float centerX = width / 2f;
                float centerY = itemHeight / 2f + i * itemHeight;
                paint.setColor(0xFF1D91FF);
                canvas.drawCircle(centerX, centerY, circleRadius, paint);
            }
            int x = (int) ((width / 2f) - paint.measureText(letter) / 2f);
            // The baseline sits half a text height below the cell's center; with itemHeight 40 and
            // textHeight 10, letter C (index 2) draws at 20 + 5 + 80 = 105.
            int y = (int) (itemHeight / 2f + textHeight / 2f + i * itemHeight);
            paint.setColor(selectedIndex == i ? Color.WHITE : 0xFF666666);
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        // Float division keeps the cells exact; a bar 540 pixels tall gives each of the 27 entries
        // 20 pixels.
        itemHeight = (getMeasuredHeight() * 1f / LETTERS.length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Truncation gives the cell, so y 45 with 20-pixel cells is index 2, letter C.
                // Drags past the bottom give 27 or more and are ignored, while truncation toward
                // zero maps a y just above the top, such as -5, to index 0.
                int index = (int) (y / itemHeight);
                if (index >= 0 && index < LETTERS.length) {
                    if (index != selectedIndex) {
                        // The selection only changes while a listener is set, so without one the
                        // bar never highlights.
                        if (listener != null) {
                            listener.onLetterSelected(LETTERS[index], itemHeight / 2 + index * itemHeight);
                            selectedIndex = index;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (listener != null) {
                    listener.onLetterReleased();
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the rest of the gesture, its moves and the final
        // up, coming to this view.
        return true;
    }

    public OnLetterUpdateListener getOnLetterUpdateListener() {
        return listener;
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnLetterUpdateListener {
        void onLetterSelected(String letter, float offsetY);

        void onLetterReleased();
    }
}
