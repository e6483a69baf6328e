/*
 * Makes heading text bold and scales its size by a factor chosen from the heading level. Both
 * measure and draw passes apply this, so layout and rendering agree. It takes no leading margin.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;

import util.DeltaFormats;

public class HeadingSpan extends MetricAffectingSpan implements LeadingMarginSpan, ValueProvider<Integer>, Copyable<Integer> {
    private int level;
    private int spacing;
    private float[] sizeScales = { 1.333f, 1.2f, 1.0f};
    private int[] sizes = {
            DeltaFormats.dp(33),
            DeltaFormats.dp(28),
            DeltaFormats.dp(26),
    };
    public HeadingSpan(int level){
        super();
        spacing = DeltaFormats.headingSpacing();
        // The level is clamped to 1..3 so sizeScales[level - 1] stays in range; e.g. 5 becomes 3
        // and 0 becomes 1.
        if(level > 3) level = 3;
        this.level = level < 1 ? 1 : level;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // Example: level 1 turns an 18px size into about 24px, while level 3 leaves it unchanged.
        ds.setTextSize(ds.getTextSize() * sizeScales[level - 1]);
        ds.setFakeBoldText(true);
    }
    @Override
    public void updateMeasureState(TextPaint ds) {

        ds.setTextSize(ds.getTextSize() * sizeScales[level - 1]);
        ds.setFakeBoldText(true);
    }


    @Override
    public Copyable<Integer> copy() {
        return new HeadingSpan(level);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 0;
    }
    @Override
    public Integer getValue() { return level; }
}
