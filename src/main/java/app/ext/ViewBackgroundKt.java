/*
 * Sets a view's background to a layered card: a shadow drawable tinted with the given color, under
 * a rounded rectangle built from the radius, optionally over a padding layer. The $default method
 * is the entry for calls that leave padding out.
 */
package app.ext;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class ViewBackgroundKt {

    // Bit 4 of the mask means padding was omitted and defaults to false.
    public static void applyCardBackground$default(View view, int radius, int shadowColor, boolean padding, int mask, Object marker) {
        if ((mask & 4) != 0) {
            padding = false;
        }
        applyCardBackground(view, radius, shadowColor, padding);
    }

    /**
     * LayerDrawable draws its first layer at the bottom. With its default nesting of padding, the
     * padding layer's insets push the shadow and rectangle inward.
     */
    public static final void applyCardBackground(View view, int radius, int shadowColor, boolean padding) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Drawable shadowDrawable = ResourceExtKt.getDrawable$default(R.drawable.card_shadow, null, 1, null);
        Drawable paddingDrawable = ResourceExtKt.getDrawable$default(R.drawable.shape_20dp_top_bottom_padding, null, 1, null);
        Drawable roundRectDrawable = ResourceExtKt.createRoundRectDrawable(radius, 8.0f);
        LayerDrawable drawable;
        if (padding) {
            drawable = new LayerDrawable(new Drawable[]{paddingDrawable, ResourceExtKt.tintDrawable(shadowDrawable, shadowColor), roundRectDrawable});
        } else {
            drawable = new LayerDrawable(new Drawable[]{ResourceExtKt.tintDrawable(shadowDrawable, shadowColor), roundRectDrawable});
        }
        view.setBackground(drawable);
    }
}
