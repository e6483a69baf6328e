package format;

import converter.ConverterListener;

/**
 * Formats the rich-text editor reads and writes: plain text, or the note delta (a JSON array of
 * ops, each with its text and its paragraph and character styles).
 */
public enum TextFormat implements ConverterListener.ConverterCallback {
    PLAIN_TEXT,
    DELTA
}
