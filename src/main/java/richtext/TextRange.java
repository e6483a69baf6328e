package richtext;

/**
 * A range of text from start (inclusive) to end (exclusive); for a paragraph, whether it is the
 * first or the last of the text.
 */
public class TextRange {
    private final int start;
    private final int end;
    private final boolean first;
    private final boolean last;

    public TextRange(int start, int end, boolean first, boolean last) {
        this.start = start;
        this.end = end;
        this.first = first;
        this.last = last;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
