/*
 * Builds state-dependent drawables and color lists, and recolors drawables with a color filter.
 * createSelector and createColorStateList share one state order: pressed, checked and selected map
 * to the active value, and a final catch-all entry maps to the normal value. The tint helpers all
 * go through applyTint, which picks a blend-mode filter on API 29 and later and a PorterDuff
 * filter below; loadTintedDrawable also copies the color's alpha onto the drawable. Resource
 * lookups use the WMApplication instance.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;

import cn.cynevik.assistant.android.main.WMApplication;

public class DrawableUtils {
    public static StateListDrawable createSelector(Drawable normalEntry, Drawable statePressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, statePressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, statePressed);
        // A state spec whose first value is 0 matches every state, and the first matching entry
        // wins, so this fallback must stay last or it would hide the pressed, checked and selected
        // looks.
        stateListDrawable.addState(new int[]{0}, normalEntry);
        return stateListDrawable;
    }

    public static Drawable createCircle(int color, int size) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        // size becomes both intrinsic width and height, so the oval is drawn as a circle wherever
        // the intrinsic size is used.
        shapeDrawable.setIntrinsicWidth(size);
        shapeDrawable.setIntrinsicHeight(size);
        return shapeDrawable;
    }

    public static Drawable loadTintedDrawable(int drawableId, int color, boolean needMutate) {
        Drawable tintedDrawable = WMApplication.getInstance().getApplicationContext().getResources()
                .getDrawable(drawableId);
        if (needMutate) {
            // mutate() gives this drawable its own state, so the filter and alpha set below don't
            // change other drawables loaded from the same resource.
            tintedDrawable = tintedDrawable.mutate();
        }
        applyTint(tintedDrawable, color);
        // Alpha comes from the color's top byte, so a color such as 0x80FF0000 also makes the
        // whole drawable half transparent (128 of 255).
        tintedDrawable.setAlpha(getAlpha(color));
        return tintedDrawable;
    }

    public static Drawable tint(Drawable drawable, int color, boolean mutate) {
        // Unlike loadTintedDrawable, this path never changes the drawable's alpha; without mutate
        // the filter lands on the shared drawable passed in.
        if (!mutate) {
            applyTint(drawable, color);
            return drawable;
        }
        Drawable tintedDrawable = drawable.mutate();
        applyTint(tintedDrawable, color);
        return tintedDrawable;
    }

    private static void applyTint(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        // Uses the same order as createSelector, with the {0} catch-all last for normalColor; the
        // state array and the color array must keep the same length and order.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_checked}, new int[]{android.R.attr.state_selected}, new int[]{0}}, new int[]{activeColor, activeColor, activeColor, normalColor});
    }

    public static StateListDrawable createSelectorFromRes(int normalRes, int pressedRes) {
        return createSelector(WMApplication.getInstance().getDrawable(normalRes), WMApplication.getInstance().getDrawable(pressedRes));
    }

    public static Drawable loadTinted(int drawableId, int color) {
        return loadTintedDrawable(drawableId, color, false);
    }

    private static int getAlpha(int color) {
        // The unsigned shift moves the top byte down without sign extension, giving 0 to 255; e.g.
        // 0xFF000000 gives 255, not -1.
        return (color & 0xFF000000) >>> 24;
    }
}
