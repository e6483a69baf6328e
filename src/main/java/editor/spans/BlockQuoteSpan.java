/*
 * Renders a block quote as a colored vertical bar in the leading margin and draws the quoted text
 * in a muted grey. The margin reserves the bar width plus a gap, both read from DeltaFormats when
 * the span is built. drawLeadingMargin then decides for each line whether it is the first, last or
 * a middle line of the span, and sizes the bar to match.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;

import com.wm.rteditor.RichEditorConfig;
import util.DeltaFormats;

public class BlockQuoteSpan extends MetricAffectingSpan
        implements LeadingMarginSpan, LineHeightSpan, ValueProvider<Boolean>, Copyable<Boolean> {
    private int verticalOffset = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlockQuoteSpan(){}

    @Override
    public Copyable<Boolean> copy() {
        return new BlockQuoteSpan();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Same width for first and later lines, so every quoted line is indented equally.
        return barWidth + gap;
    }

    public int getAccentColor() { return 0xffffa71f; }
    private int barWidth = DeltaFormats.quoteBarWidth();
    private int gap = DeltaFormats.quoteGap();
    public int getBarWidth() { return barWidth; }
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(getAccentColor());

        // Example for isEnd: a span over "ab" in "ab\n" ends at 2, but its line ends at 3 on a
        // newline outside the span, so the comparison uses 3 and the line counts as the last one.
        boolean isStart = start == ((Spanned)text).getSpanStart(this);
        // A line ending in a newline just past the span still counts as the span's last line
        boolean isEnd = end == (
                (DeltaFormats.isNewline(text, end - 1) && !DeltaFormats.isNewline(text, ((Spanned) text).getSpanEnd(this) - 1))
                        ? ((Spanned) text).getSpanEnd(this) + 1 : ((Spanned) text).getSpanEnd(this)
        );
        // A one-line quote is both start and end, so only the end branch below draws its bar.
        if(isStart && !isEnd)
            c.drawRect(x, top + verticalOffset, x + getBarWidth()*dir, bottom, this.paint);
        // The last line's bar stops at the baseline plus the font's bottom metric instead of at
        // the line's bottom.
        if(isEnd)
            c.drawRect(x, top, x + getBarWidth()*dir, baseline + p.getFontMetricsInt().bottom - verticalOffset, this.paint);

        if(!isStart && !isEnd)
            c.drawRect(x, top, x + getBarWidth()*dir, bottom, this.paint);

        // Debug builds overlay a translucent marker on the first line and a green-tinted one on
        // the last, to show how start and end were detected.
        if(RichEditorConfig.DEBUG)
            if(isStart && !isEnd) {
                this.paint.setColor(0x59000000);
                c.drawRect(x, top, 100, bottom, this.paint);
            }
            else if (isEnd) {
                this.paint.setColor(0x59005500);
                c.drawRect(x, top, 30, bottom, this.paint);
            }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
    }

    @Override
    public Boolean getValue() { return true; }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Draw and measure passes both set the muted grey, so the text color is the same whichever
        // pass styles the paint.
        ds.setColor(getMutedColor());
    }
    public int getMutedColor() { return 0xff888888; }
    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setColor(getMutedColor());
    }
}
