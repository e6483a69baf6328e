/*
 * Recolors drawn pixels with one tint color while keeping their own alpha, through SRC_ATOP.
 */
package app.animation;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintColorFilter extends PorterDuffColorFilter {
    public TintColorFilter(int tintColor) {
        super(tintColor, PorterDuff.Mode.SRC_ATOP);
    }
}
