/*
 * Draws a short, thin horizontal bar as the bullet in the leading margin on the first line of its
 * span, centred vertically on the text. The bar is right-aligned a list gap before the margin's
 * edge. The margin is always the configured indent.
 */
package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import util.DeltaFormats;

public class SquareBulletSpan extends GoalReminderScheduler implements LeadingMarginSpan, ValueProvider<Boolean>, Copyable<Boolean>, MarginMarker {
    private final int indent;
    private final int bulletWidth;
    private final int bulletHeight;
    private final int gap;
    private final boolean showBullet;

    public SquareBulletSpan(int indent, boolean contactPrivate, boolean weight, boolean smiles) {
        this(indent, contactPrivate && smiles && !weight);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if( ((Spanned)text).getSpanStart(this) == start) {
            // The caller's paint style is saved here and restored afterwards, so text drawing is
            // unaffected.
            Paint.Style oldStyle = p.getStyle();
            p.setStyle(Paint.Style.FILL);

            // Vertical centre of the text line
            Paint.FontMetrics fm = p.getFontMetrics();
            // Midpoint between ascent and descent around the baseline; e.g. baseline 100, ascent
            // -28 and descent 7 give (107 + 72) / 2 = 89.5.
            float baseLine = (baseline + fm.descent + (baseline + fm.ascent)) / 2;

            float bulletTop = baseLine - (((float)bulletHeight) / 2);
            // The bar's right end lies gap pixels before x + indent, where the text begins.
            float bulletLeft = x + indent - bulletWidth - gap;
            c.drawRect(bulletLeft, bulletTop, bulletLeft + bulletWidth, bulletTop + bulletHeight, p);
            p.setStyle(oldStyle);
        }
    }

    private SquareBulletSpan(int indent, boolean showBullet) {
        this.indent = indent;
        this.showBullet = showBullet;
        // 8dp wide and 1.5dp tall, so the marker is a thin dash.
        bulletWidth = DeltaFormats.dp(8);
        bulletHeight = DeltaFormats.dp(1.5f);
        gap = DeltaFormats.listGap();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return showBullet ? indent : indent;
    }

    @Override
    public SquareBulletSpan copy() {
        return new SquareBulletSpan(indent, showBullet);
    }

    @Override
    public Boolean getValue() {
        return true;
    }
}
