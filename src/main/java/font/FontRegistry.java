/*
 * Keeps a static registry of fonts looked up by exact name. findFont scans the shared FontSet in
 * sorted order and returns the entry whose name matches exactly, or null when none does.
 */
package font;

import java.util.Map;
import java.util.TreeMap;

public class FontRegistry {

    private final static String[] fontDirs = {
            "/system/fonts",
            "/system/font",
            "/data/fonts"
    };

    private final static Map<String, String> fontFiles = new TreeMap<>();

    private final static Map<String, String> fontFamilies = new TreeMap<>();

    private final static Map<String, String> fontAliases = new TreeMap<>();

    private final static FontSet fonts = new FontSet() {
        @Override
        FontEntry findByName(String name) {
            for (FontEntry entry : this) {
                // This comparison is case-sensitive, unlike FontEntry's ordering and equality, so
                // "serif" does not find an entry named "Serif".
                if (entry.getName().equals(name)) {
                    return entry;
                }
            }
            return null;
        }
    };

    public FontRegistry() {
    }

    public static FontEntry findFont(String name) {
        return fonts.findByName(name);
    }

}
