/*
 * Returns the activity theme's colorPrimary value, or a fixed fallback color when the attribute
 * does not resolve.
 */
package app.util;

import android.app.Activity;
import android.util.TypedValue;

import cn.cynevik.android.R;

public class ThemeUtils {
    public static int getPrimaryColor(Activity activity) {
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
            return typedValue.data;
        }
        return 0xFF1E82D2;
    }
}
