/*
 * Adds underline spans to an EditText's editable text and removes them again; applyUnderline
 * silently ignores any range that does not fit inside the current text, and removeUnderlines
 * clears every UnderlineSpan across the whole text.
 */
package app.util;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import java.util.Objects;

public class EditTextUnderline {

    public static void applyUnderline(EditText editText, int start, int end) {
        int textLength = Objects.requireNonNull(editText).getText().length();
        // Rejects a start at or past the end and an empty or reversed range; with a text length of
        // 5, (2,5) is underlined while (5,5) and (3,2) return unchanged.
        if (start < 0 || start >= textLength || end < 0 || end > textLength || end <= start) {
            return;
        }
        editText.getText().setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void removeUnderlines(EditText editText) {
        Spanned text = Objects.requireNonNull(editText).getText();
        int textLength = editText.getText().length();

        // Spans of every type are fetched, and the instanceof check keeps only underlines, so
        // other styling is left in place.
        Object[] underlineSpans = text.getSpans(0, textLength, Object.class);
        for (Object span : underlineSpans) {
            if (span instanceof UnderlineSpan) {
                editText.getText().removeSpan(span);
            }
        }
    }

}
