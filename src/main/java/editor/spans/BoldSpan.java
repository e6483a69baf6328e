package editor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Bold text; the value true marks presence.
 */
public class BoldSpan extends StyleSpan implements ValueProvider<Boolean> {
    public BoldSpan() { super(Typeface.BOLD); }

    @Override
    public Boolean getValue() { return true; }
}
