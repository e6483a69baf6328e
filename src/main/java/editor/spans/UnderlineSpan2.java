package editor.spans;

import android.text.style.UnderlineSpan;

/**
 * Underlined text; the value true marks presence.
 */
public class UnderlineSpan2 extends UnderlineSpan implements ValueProvider<Boolean> {

    @Override
    public Boolean getValue() { return true; }
}
