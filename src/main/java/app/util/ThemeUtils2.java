/*
 * Resolves a theme attribute, following references, and returns its raw data; an unresolved
 * attribute yields 0.
 */
package app.util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeUtils2 {

    public static int resolveThemeAttribute(Resources.Theme theme, int attrRes) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue.data;
    }

}
