/*
 * Subscript span that reports true as its formatting value.
 */
package editor.spans;

import android.text.style.SubscriptSpan;

public class SubscriptSpan2 extends SubscriptSpan implements ValueProvider<Boolean> {

    @Override
    public Boolean getValue() { return true; }
}
