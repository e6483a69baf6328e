package app.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search results highlight every match of the keyword, ignoring case. */
@RunWith(RobolectricTestRunner.class)
public class KeywordHighlighterTest {

    @Test
    public void highlightsEachMatchIgnoringCase() {
        // In "Plan a plan", the keyword "PLAN" matches at offsets 0 and 7, the second match
        // differing only in case.
        CharSequence result = KeywordHighlighter.highlightMatches("Plan a plan", "PLAN", false, 0, false);
        Spanned spanned = (Spanned) result;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(7, spanned.getSpanStart(spans[1]));
    }

    @Test
    public void trimsLongTextBeforeTheFirstMatch() {
        // Thirty-one digits and a space put "keyword" at index 32.
        String text = "0123456789012345678901234567890 keyword";
        CharSequence result = KeywordHighlighter.highlightMatches(text, "keyword", true, 18, false);
        // Expected "..." + `substring(27)`, that is "...7890 keyword": the five characters before
        // the match are kept.
        assertEquals("..." + text.substring(text.indexOf("keyword") - 5), result.toString());
    }
}
