/*
 * Superscript span that reports true as its formatting value.
 */
package editor.spans;

import android.text.style.SuperscriptSpan;

public class SuperscriptSpan2 extends SuperscriptSpan implements ValueProvider<Boolean> {

    @Override
    public Boolean getValue() { return true; }
}
