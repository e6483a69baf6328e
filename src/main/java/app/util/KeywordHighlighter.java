package app.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class KeywordHighlighter {

    /**
     * Highlights matched keywords in text and creates preview with ellipsis.
     *
     * @param text The text to highlight
     * @param keyword The keyword to match and highlight
     * @param useEllipsis Whether to use ellipsis for long text
     * @param charThreshold Character threshold to trigger ellipsis (start position)
     * @param alwaysShowEllipsis Whether to always show ellipsis at start
     * @return Highlighted text with ellipsis
     */
    public static CharSequence highlightMatches(String text, String keyword,
                                              boolean useEllipsis, int charThreshold,
                                              boolean alwaysShowEllipsis) {
        // Null or empty text is returned unchanged. An empty keyword must return here, since the
        // search position would never advance and the loop below would not end.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }

        SpannableString spannableString = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();

        int startPos = 0;
        int firstMatchPos = -1;

        while (true) {
            // Matching is case-insensitive and resumes after each match, so matches never overlap
            // ("aa" in "aaa" is highlighted once).
            int index = lowerText.indexOf(lowerKeyword, startPos);
            startPos = index + keyword.length();

            // firstMatchPos stays -1 when nothing matches, which keeps the trimmed preview below
            // from being used.
            if (firstMatchPos == -1) {
                firstMatchPos = index;
            }

            if (index > -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9800);
                spannableString.setSpan(colorSpan, index, startPos, 0);
            } else {
                break;
            }
        }

        // Handle ellipsis for long text
        if (useEllipsis && charThreshold > 0 && firstMatchPos > charThreshold) {
            // Example: first match at 30 with threshold 18 gives "..." plus the text from index
            // 25; highlight spans carry over through subSequence.
            SpannableStringBuilder builder = new SpannableStringBuilder()
                    .append("...")
                    .append(spannableString.subSequence(
                            firstMatchPos - 5,
                            spannableString.length()));
            return builder;
        }

        // Reached only when the trimmed preview was not returned.
        if (alwaysShowEllipsis) {
            SpannableStringBuilder builder = new SpannableStringBuilder()
                    .append("...")
                    .append(spannableString);
            return builder;
        }

        return spannableString;
    }

    /**
     * Highlights matches with the default ellipsis behavior.
     *
     * @param text The text to highlight
     * @param keyword The keyword to match
     * @return Highlighted text
     */
    public static CharSequence highlightWithEllipsis(String text, String keyword) {
        return highlightMatches(text, keyword, true, 18, false);
    }
}
