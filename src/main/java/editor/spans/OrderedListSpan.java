/*
 * Draws a list number such as "3." right-aligned in the leading margin on the first line of its
 * span. The marker's width is measured while drawing and fed back into getLeadingMargin, so after
 * the first draw the margin grows to fit the number. One combination of constructor flags
 * suppresses the marker, and the margin then drops to zero.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import util.DeltaFormats;

public class OrderedListSpan extends GoalReminderScheduler implements LeadingMarginSpan, ValueProvider<Boolean>, Copyable<Boolean>, MarginMarker {
    private final int number;
    private final int minWidth;
    private float measuredWidth;
    private final boolean suppressMarker;
    private float markerGap;

    public OrderedListSpan(int number, int minWidth, boolean contactPrivate, boolean weight, boolean smiles) {
        // The marker is suppressed when contactPrivate and smiles are true and weight is false.
        this(number, minWidth, contactPrivate && smiles && !weight);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if(suppressMarker) return;
        Spanned spannedText = (Spanned) text;
        if(spannedText.getSpanStart(this) == start) {
            Paint.Style oldStyle = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // Measuring before positioning means getLeadingMargin on the next line already
            // reflects this number's width.
            measuredWidth = p.measureText(number + ".");
            // The text's right edge sits markerGap before the margin's edge; e.g. margin 24, width
            // 18 and gap 4 place it at x + 2.
            c.drawText(number + ".", x + getLeadingMargin(true) - measuredWidth - markerGap, baseline, p);
            p.setStyle(oldStyle);
        }
    }

    private OrderedListSpan(int number, int minWidth, boolean suppressMarker) {
        this.number = number;
        this.minWidth = minWidth;
        this.suppressMarker = suppressMarker;
        // Two thirds of the list gap.
        markerGap = DeltaFormats.listGap() / 3f * 2;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Width depends on the marker text measured during the last draw
        return suppressMarker ? 0 : Math.max(Math.round(measuredWidth + 2), minWidth);
    }

    @Override
    public OrderedListSpan copy() {
        // measuredWidth is not copied, so the copy's margin comes from minWidth until it is drawn.
        return new OrderedListSpan(number, minWidth, suppressMarker);
    }

    @Override
    public Boolean getValue() {
        return true;
    }
}
