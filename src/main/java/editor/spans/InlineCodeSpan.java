/*
 * Styles inline code with slightly smaller dark grey text on a faint background.
 */
package editor.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class InlineCodeSpan extends MetricAffectingSpan implements ValueProvider<Boolean> {
    private int backgroundColor = 0x05000000;
    private int textColor = 0xff4a4a4a;
    private int borderColor = 0x4c000000;

    @Override
    public void updateDrawState(TextPaint ds) {
        // Shrinking in both measure and draw keeps text widths consistent; bgColor makes the paint
        // fill a background behind each run.
        ds.setTextSize(ds.getTextSize() * 0.937f);
        ds.setColor(textColor);
        ds.bgColor = backgroundColor;
    }
    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSize(ds.getTextSize() * 0.937f);
        ds.setColor(textColor);
        ds.bgColor = backgroundColor;
    }

    @Override
    public Boolean getValue() { return true; }
}
