package util;

import android.content.res.Resources;

/**
 * Sizes that the rich-text spans draw with and that the note delta format stores, in pixels of
 * this screen. Delta indents are stored in points (dp), so px and pt convert through the density.
 */
public final class DeltaFormats {
    private DeltaFormats() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp(float dp) {
        return Math.round(dp * getDensity());
    }

    public static int pxToPt(int px) {
        return Math.round(px / getDensity());
    }

    /** One indent step, also the margin of a list item. */
    public static int getIndentWidth() {
        return dp(24);
    }

    /** Vertical padding of a code block, shared by its first and last lines. */
    public static int blockPadding() {
        return dp(16);
    }

    public static int quoteBarWidth() {
        return dp(3);
    }

    /** Gap between the quote bar and the text. */
    public static int quoteGap() {
        return dp(12);
    }

    /** Gap between a list marker and the text. */
    public static int listGap() {
        return dp(6);
    }

    public static int headingSpacing() {
        return dp(8);
    }

    public static boolean isNewline(CharSequence text, int index) {
        return index >= 0 && index < text.length() && text.charAt(index) == '\n';
    }
}
