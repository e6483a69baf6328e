package richtext;

import java.util.ArrayList;

/**
 * Splits text into its paragraphs. Each range ends after its line break, so the ranges cover the
 * whole text; text ending in a line break has no empty last paragraph, and empty text has none.
 */
public class SpanRangeCollector {
    private final ArrayList<TextRange> ranges = new ArrayList<>();

    public SpanRangeCollector(CharSequence text) {
        int length = text.length();
        int start = 0;
        while (start < length) {
            int end = start;
            while (end < length && text.charAt(end) != '\n') {
                end++;
            }
            if (end < length) {
                end++;
            }
            ranges.add(new TextRange(start, end, start == 0, end == length));
            start = end;
        }
    }

    public ArrayList<TextRange> getRanges() {
        return ranges;
    }
}
