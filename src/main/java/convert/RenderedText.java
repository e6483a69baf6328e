package convert;

import android.text.Spanned;

/**
 * Styled text rendered from a stored format, ready for an editor.
 */
public class RenderedText {
    private final Spanned text;

    public RenderedText(Spanned text) {
        this.text = text;
    }

    public Spanned getText() {
        return text;
    }
}
