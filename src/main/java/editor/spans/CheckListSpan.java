/*
 * Draws a square check box in the leading margin of a list paragraph and keeps whether it is
 * ticked. The public constructor folds three flags into showBox, then the private one fixes the
 * sizes in pixels. drawLeadingMargin reads checked to choose a filled or outlined box. onTouch
 * flips checked and asks the widget to redraw, and copy passes the current checked state to the
 * new span.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import util.DeltaFormats;

/**
 * Check-list item: a box in the leading margin of the first line, ticked when the value is true.
 * A touch inside the margin toggles it.
 */
public class CheckListSpan extends GoalReminderScheduler implements LeadingMarginSpan, ValueProvider<Boolean>, Copyable<Boolean>, MarginMarker {
    private final int indent;
    private final int boxSize;
    private final int gap;
    private final boolean showBox;
    /**
     * The only field that changes after construction; getValue and copy both read its current
     * value.
     */
    private boolean checked;

    public CheckListSpan(int indent, boolean contactPrivate, boolean weight, boolean smiles, boolean checked) {
        this(indent, contactPrivate && smiles && !weight, checked);
    }

    private CheckListSpan(int indent, boolean showBox, boolean checked) {
        this.indent = indent;
        this.showBox = showBox;
        this.checked = checked;
        boxSize = DeltaFormats.dp(12);
        gap = DeltaFormats.listGap();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where the span begins gets a box, so wrapped lines of the same item stay
        // blank.
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style oldStyle = p.getStyle();
        float oldWidth = p.getStrokeWidth();
        Paint.FontMetrics fm = p.getFontMetrics();
        // The midpoint between the ascent and descent lines, so the box is centred on the glyphs
        // rather than on the baseline.
        float centerY = (baseline + fm.descent + (baseline + fm.ascent)) / 2;
        // The box's right edge sits gap before the indent edge: with x 0, indent 60, gap 8 and
        // boxSize 30 the box runs from 22 to 52.
        float left = x + indent - gap - boxSize;
        float boxTop = centerY - boxSize / 2f;
        p.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(DeltaFormats.dp(1));
        c.drawRect(left, boxTop, left + boxSize, boxTop + boxSize, p);
        // The Paint is shared with the text drawing, so its style and stroke width are put back.
        p.setStyle(oldStyle);
        p.setStrokeWidth(oldWidth);
    }

    /**
     * Toggles the box when the touch falls inside the leading margin, and redraws the text.
     */
    public void onTouch(TextView widget, MotionEvent event) {
        // Turns the view x into layout x: with an x of 30, padding 16 and no scroll this gives 14,
        // which toggles when indent is at least 14.
        float x = event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        if (x <= indent) {
            checked = !checked;
            widget.invalidate();
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indent;
    }

    @Override
    public CheckListSpan copy() {
        return new CheckListSpan(indent, showBox, checked);
    }

    @Override
    public Boolean getValue() {
        return checked;
    }
}
