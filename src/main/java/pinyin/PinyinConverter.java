package pinyin;

import android.icu.text.Transliterator;

/**
 * Chinese characters to upper-case pinyin without tones, one syllable per character, through the
 * platform's ICU transliterator; other characters stay as they are.
 */
public final class PinyinConverter {

    private static Transliterator transliterator;

    private PinyinConverter() {
    }

    /**
     * For example toPinyin("待办", "_") gives "DAI_BAN".
     */
    public static synchronized String toPinyin(String text, String separator) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN ? transliterator.transliterate(ch).trim() : ch);
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
