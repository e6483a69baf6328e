/*
 * A StyleSpan built with Typeface.ITALIC that reports true as its formatting value.
 */
package editor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan2 extends StyleSpan implements ValueProvider<Boolean> {
    public BoldSpan2() { super(Typeface.ITALIC); }

    @Override
    public Boolean getValue() { return true; }
}
