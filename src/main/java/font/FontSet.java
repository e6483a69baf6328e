/*
 * Sorted set of font entries, ordered by FontEntry's case-insensitive name comparison.
 */
package font;

import java.util.TreeSet;

public class FontSet extends TreeSet<FontEntry> {

    private FontEntry empty = new FontEntry();

    FontEntry findByName(String name) {
        throw null;
    }

}
