package editor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import util.DeltaFormats;

/**
 * Round bullet, drawn only on the first line of the span.
 */
public class BulletSpan extends GoalReminderScheduler implements LeadingMarginSpan, ValueProvider<Boolean>, Copyable<Boolean>, MarginMarker {
    private final int indent;
    private final int radius;
    private final int gap;
    private final boolean showBullet;

    /**
     * The bullet is flagged as shown only when contactPrivate and smiles are true and weight is
     * false, as for the other list spans.
     */
    public BulletSpan(int indent, boolean contactPrivate, boolean weight, boolean smiles) {
        this(indent, contactPrivate && smiles && !weight);
    }

    private BulletSpan(int indent, boolean showBullet) {
        this.indent = indent;
        this.showBullet = showBullet;
        radius = DeltaFormats.dp(2.5f);
        gap = DeltaFormats.listGap();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style oldStyle = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm = p.getFontMetrics();
            float centerY = (baseline + fm.descent + (baseline + fm.ascent)) / 2;
            // The dot's right edge sits gap before the indent edge.
            float centerX = x + indent - gap - radius;
            c.drawCircle(centerX, centerY, radius, p);
            p.setStyle(oldStyle);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indent;
    }

    @Override
    public BulletSpan copy() {
        return new BulletSpan(indent, showBullet);
    }

    @Override
    public Boolean getValue() {
        return true;
    }
}
