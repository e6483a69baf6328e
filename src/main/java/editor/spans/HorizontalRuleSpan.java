/*
 * Replaces its text with a horizontal line across the middle of the line. drawBackground records
 * the line's width and getSize reports it, so the rule stretches to the full line once a
 * background pass has run. Until then the default width of 1000 is used.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;

public class HorizontalRuleSpan extends ReplacementSpan
        implements LineBackgroundSpan, ValueProvider<Boolean>, Copyable<Boolean> {
    private int width = 1000;

    public HorizontalRuleSpan() { }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, Paint paint) {
        // Stroke width and color are set on the paint passed in, which then draws the line.
        paint.setStrokeWidth(2f);
        paint.setColor(0x66000000);
        // (bottom - top) / 2 is integer division, so the line sits a whole number of pixels below
        // top.
        float y = top + (bottom - top) / 2;
        canvas.drawLine(x, y, x + width, y, paint);
    }

    public HorizontalRuleSpan(int width) { this.width = width; }

    @Override
    public Copyable<Boolean> copy() {return new HorizontalRuleSpan(width);}

    @Override
    public Boolean getValue() { return true; }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int startp) {
        // Stretch the rule to the full line width
        this.width = right - left;
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

}
