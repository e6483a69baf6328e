/*
 * Draws a tinted box with a border behind a block of lines, with rounded top corners on the span's
 * first line and rounded bottom corners on its last, and sets the text slightly smaller in dark
 * grey. chooseHeight adds half the block padding above the first line and below the last, so the
 * border has room. drawBackground then fills each line and strokes only the border pieces that
 * belong to that line. The side strokes of consecutive lines meet, forming one continuous edge.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;

import com.wm.rteditor.RichEditorConfig;
import util.DeltaFormats;

public class BorderedBackgroundSpan extends MetricAffectingSpan implements LineBackgroundSpan, LineHeightSpan, LeadingMarginSpan, ValueProvider<Boolean>, Copyable<Boolean> {
    /**
     * Extra space added above the first line and below the last.
     */
    private final int verticalPadding = DeltaFormats.blockPadding() / 2;
    /**
     * Half a dp; strokes are offset by half their width so the whole stroke stays inside the line
     * rectangle.
     */
    private final float strokeWidth = DeltaFormats.dp(1) / 2f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = 0x05000000;
    private int textColor = 0xff4a4a4a;
    private int borderColor = 0x4c000000;
    /**
     * Corner radius: each arc is drawn in a square with sides of 2 * inset.
     */
    private final int inset = DeltaFormats.dp(2);
    private int leadingMargin = DeltaFormats.dp(8);

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        Spanned spanned = (Spanned)text;
        // Growing ascent and top pushes the first line's text down, which leaves room for the top
        // border.
        if(start == spanned.getSpanStart(this)) {
            fm.ascent -= verticalPadding;
            fm.top -= verticalPadding;
        }
        int spanEnd = spanned.getSpanEnd(this);
        // A line ending in a newline just past the span still counts as the span's last line
        if(end == spanEnd || (end == spanEnd + 1 && spanEnd > 0 && text.charAt(end - 1) == '\n' && text.charAt(spanEnd - 1) != '\n')) {
            fm.descent += verticalPadding;
            fm.bottom += verticalPadding;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        this.paint.setColor(backgroundColor);
        this.paint.setStyle(Paint.Style.FILL);
        // The fill covers the whole line box, including padding added in chooseHeight, so the
        // lines of the block join without gaps.
        canvas.drawRect(left, top, right, bottom, this.paint);

        float halfWidth = strokeWidth / 2;

        boolean isStart = start == ((Spanned)text).getSpanStart(this);
        int spanEnd = ((Spanned) text).getSpanEnd(this);
        // A line ending in a newline just past the span still counts as the span's last line
        boolean isEnd = end == (
                        (text.charAt(end - 1) == '\n' && text.charAt(spanEnd - 1) != '\n') ? spanEnd + 1 : spanEnd
                );

        int doubleInset = inset * 2;

        if(isStart) {
            if(RichEditorConfig.DEBUG) {
                this.paint.setColor(0x59000000);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, top, 100, bottom, this.paint);
            }
            this.paint.setColor(borderColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(strokeWidth);

            // The top edge runs between the two corner arcs and is inset from each side by the
            // corner radius.
            canvas.drawLine(left + inset + halfWidth, top + halfWidth, right - inset - halfWidth, top + halfWidth, this.paint);

            // Top-left corner sweeps from the top of its oval (270 degrees) back 90 degrees to the
            // left side; the top-right corner sweeps forward from 270 to the right side.
            canvas.drawArc(left + halfWidth, top + halfWidth, left + doubleInset + halfWidth, top + doubleInset + halfWidth, 270, -90, false, this.paint);
            canvas.drawArc(right - doubleInset - halfWidth, top + halfWidth, right - halfWidth, top + doubleInset + halfWidth, 270, 90, false, this.paint);
        }

        if(isEnd) {
            if(RichEditorConfig.DEBUG) {
                this.paint.setColor(0x59005500);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, top, 30, bottom, this.paint);
            }
            this.paint.setColor(borderColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(strokeWidth);

            // Bottom corners start at the bottom of their ovals (90 degrees) and turn toward the
            // left side on the left and toward the right side on the right.
            canvas.drawLine(left + inset + halfWidth, bottom - halfWidth, right - inset - halfWidth, bottom - halfWidth, this.paint);
            canvas.drawArc(left + halfWidth, bottom - doubleInset - halfWidth, left + doubleInset + halfWidth, bottom - halfWidth, 90, 90, false, this.paint);
            canvas.drawArc(right - doubleInset - halfWidth, bottom - doubleInset - halfWidth, right - halfWidth, bottom - halfWidth, 90, -90, false, this.paint);
        }

        this.paint.setColor(borderColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);
        // Side strokes begin and end where the corner arcs meet the sides on the first and last
        // lines, and run the full height on middle lines so they join the next line's strokes.
        float lineTop = isStart ? top + inset + halfWidth : top;
        float lineBottom = isEnd ? bottom - inset - halfWidth : bottom;
        canvas.drawLine(left + halfWidth, lineTop, left + halfWidth, lineBottom, this.paint);
        canvas.drawLine(right - halfWidth, lineTop, right - halfWidth, lineBottom, this.paint);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Text shrinks to 0.937 of its size in both passes so measured widths match the drawn
        // glyphs; e.g. 16px becomes about 15px.
        ds.setTextSize(ds.getTextSize() * 0.937f);
        ds.setColor(textColor);
    }
    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSize(ds.getTextSize() * 0.937f);
        ds.setColor(textColor);
    }

    @Override
    public Copyable<Boolean> copy() { return new BorderedBackgroundSpan(); }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // NOP
    }
    @Override
    public int getLeadingMargin(boolean first) {
        // Reserves room for the border stroke, truncated to int, plus dp(8) of padding before the
        // text.
        return ((int) strokeWidth) + leadingMargin;
    }

    @Override
    public Boolean getValue() { return true; }
}
