/*
 * Foreground color span whose value is its color; copy builds a new span with the same color.
 */
package editor.spans;

import android.text.style.ForegroundColorSpan;

public class ColorSpan extends ForegroundColorSpan implements ValueProvider<Integer> {
    public ColorSpan(int color) {super(color);}

    public ColorSpan copy() {
        return new ColorSpan(getValue());
    }

    @Override
    public Integer getValue() {return getForegroundColor();}
}
