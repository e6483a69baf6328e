package richtext.delta;

/**
 * Kind of paragraph style a ParagraphMarker wraps.
 */
public enum BlockKind {
    NONE,
    INDENT,
    LIST,
    QUOTE;

    public boolean isIndent() {
        return this == INDENT;
    }

    public boolean isList() {
        return this == LIST;
    }

    public boolean isQuote() {
        return this == QUOTE;
    }
}
