/*
 * Draws a row of twelve white rounded bars. Each bar's height is a fixed step that depends on its
 * position plus a random part, and setVolume widens the random part. setVolume maps a 0 to 100
 * volume to extra height range and redraws. run only invalidates. drawLine re-posts this object as
 * a 260 ms delayed task while running is true, and stop and stopRunning clear running.
 */
package cn.cynevik.assistant.android.ai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * 随音量跳动的声音线条控件
 */
public class VoiceLineView extends View implements Runnable {

    private Paint paint;

    private int barWidth;

    private int baseHeight;
    private int volumeLevel;
    private int barGap;

    private RectF lineRect;

    private final int lineCount = 12;
    private Random random;
    private boolean running = false;

    /**
     * These use -1 to mean not yet computed. The first onDraw fills startX and centerY from the
     * view size and keeps them, so a later size change does not move the bars.
     */
    float startX = -1;

    float currentX = -1;

    float centerY = -1;

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawLine(Canvas canvas, float currentX, float centerY, int length) {

        lineRect.set(currentX, centerY + length / 2, barWidth + currentX, centerY - length / 2);
        // A corner radius equal to the bar width rounds both ends of each bar.
        canvas.drawRoundRect(lineRect, barWidth, barWidth, paint);

        if (running) {
            // drawLine runs once per bar in every frame, so removing before posting keeps at most
            // one pending redraw.
            removeCallbacks(this);
            postDelayed(this, 260);
        }
    }

    private void init() {

        baseHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        barWidth = barGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        random = new Random();

        lineRect = new RectF();
    }

    public void stop() {
        stopRunning();
        removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (startX == -1) {
            // Example: width 300 px with bar and gap of 4 px each gives (300 - 8 * 11) / 2 = 106
            // px.
            startX = (getWidth() - (barWidth + barGap) * (lineCount - 1)) / 2;
        }
        if (centerY == -1) {
            centerY = getHeight() / 2;
        }

        for (int i = 0; i < lineCount; ++i) {
            currentX = startX + (barWidth + barGap) * i;
            // level climbs 1 to 6 over the first six bars and falls 6 to 1 over the last six, so
            // the two middle bars (i = 5 and 6) get the largest fixed part.
            int level = i < lineCount / 2 ? i + 1 : lineCount - i;

            int length = level * barWidth + random.nextInt(baseHeight + volumeLevel);
            drawLine(canvas, currentX, centerY, length);
        }
    }

    /**
     * 声音振幅
     *
     * @param volume 0 ~ 100
     */
    public void setVolume(int volume) {
        // Example: barWidth 4 px and volume 50 give 4 * 6 * 0.5 = 12 px of extra random range;
        // volume 100 adds six bar widths.
        this.volumeLevel = (int) (1.0f * barWidth * 3 * 2 * (volume / 100f));
        invalidate();
    }

    public void stopRunning() {
        this.running = false;
    }

    @Override
    public void run() {
        invalidate();
    }
}
