/*
 * Names a font and holds its typeface; equality, hashing and ordering all ignore case in the name.
 */
package font;

import android.graphics.Typeface;

import java.util.Locale;

public class FontEntry implements Comparable<FontEntry> {

    protected String name;
    private Typeface typeface;

    /**
     * Ordering lowercases names with the default locale, so the sort order can vary with the
     * device locale.
     */
    @Override
    public int compareTo(FontEntry o) {
        Locale locale = Locale.getDefault();
        return name.toLowerCase(locale).compareTo(o.getName().toLowerCase(locale));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontEntry
                && this.name.equalsIgnoreCase(((FontEntry) o).getName());
    }

    @Override
    public int hashCode() {
        if (name == null) {
            return 0;
        }
        // Folding each character through upper and then lower case mirrors equalsIgnoreCase, so
        // "Serif" and "SERIF" hash alike, as equal objects must.
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }

    protected FontEntry() {
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

}
