/*
 * Strikethrough span that reports true as its formatting value.
 */
package editor.spans;

import android.text.style.StrikethroughSpan;

public class StrikeThroughSpan extends StrikethroughSpan implements ValueProvider<Boolean> {

    @Override
    public Boolean getValue() { return true; }
}
