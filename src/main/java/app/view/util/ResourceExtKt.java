/*
 * Static helpers for views that resolve colors, strings, string arrays and drawables through
 * WMApplication.getInstance(), so every resource lookup relies on that instance. They also convert
 * dp to pixels, build filled ShapeDrawables with chosen corner radii, tint drawables, wrap
 * EventBus calls, format dates, branch on blank text and start activities from fragments. Each
 * $default method takes a bit mask and replaces an argument with null when the mask's lowest bit
 * is set.
 */
package app.view.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import cn.cynevik.assistant.android.main.WMApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

public final class ResourceExtKt {
    /**
     * The color resolves against the application context, so theme-dependent values come from the
     * application theme rather than from an activity's theme.
     */
    public static final int getColor(int color) {
        return ContextCompat.getColor(WMApplication.getInstance(), color);
    }

    public static final String[] getStringArray2(int res) {
        return WMApplication.getInstance().getResources().getStringArray(res);
    }

    /**
     * The same as getStringArray2, under the name the plan archive settings call.
     */
    public static final String[] obtainStringArrayRes(int res) {
        return getStringArray2(res);
    }

    public static final String getStringRes(int resId) {
        return WMApplication.getInstance().getString(resId);
    }

    public static final String getFormattedString(int resId, String arg1) {
        return WMApplication.getInstance().getString(resId, arg1);
    }

    public static final String getFormattedString(int resId, String arg1, String arg2) {
        return WMApplication.getInstance().getString(resId, arg1, arg2);
    }

    /**
     * A drawable needs bounds before it draws: a given rect is used as is, and with null it gets
     * its intrinsic size at the origin, e.g. a 24x24 icon gets bounds 0,0,24,24. The Unit value
     * only records whether the rect branch ran.
     */
    public static final Drawable getDrawable(int resId, Rect bounds) {
        Drawable drawable = ContextCompat.getDrawable(WMApplication.getInstance(), resId);
        Unit unit;
        if (bounds != null) {
            drawable.setBounds(bounds);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * A mask with bit 1 set forces rect to null, which is how the TextView helpers ask for
     * intrinsic bounds, and the last argument is ignored.
     */
    public static Drawable getDrawable$default(int resId, Rect rect, int mask, Object unused) {
        if ((mask & 1) != 0) {
            rect = null;
        }
        return getDrawable(resId, rect);
    }

    /**
     * Multiplies by display density without rounding; at density 2.0, 8 dp gives 16.0 px.
     */
    public static final float dpToPx(int dp) {
        return WMApplication.getInstance().getResources().getDisplayMetrics().density * dp;
    }

    public static final float dpToPx(float dp) {
        return WMApplication.getInstance().getResources().getDisplayMetrics().density * dp;
    }

    public static final Editable toEditable(String text) {
        return Editable.Factory.getInstance().newEditable(text);
    }

    /**
     * RoundRectShape reads the eight outer radii as x,y pairs for top-left, top-right,
     * bottom-right and bottom-left, and null inner arguments make a filled shape. The radius is in
     * dp, so 4 at density 3.0 gives 12 px corners.
     */
    public static final Drawable createUniformRoundRectDrawable(int color, float radius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        float rds = dpToPx(radius);
        drawable.setShape(new RoundRectShape(new float[]{rds, rds, rds, rds, rds, rds, rds, rds}, null, null));
        return drawable;
    }

    /**
     * Only the first four values, the top-left and top-right pairs, get rds, so the bottom corners
     * stay square.
     */
    public static final Drawable createTopRoundRectDrawable(int color, float radius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        float rds = dpToPx(radius);
        drawable.setShape(new RoundRectShape(new float[]{rds, rds, rds, rds, 0.0F, 0.0F, 0.0F, 0.0F}, null, null));
        return drawable;
    }

    /**
     * The last four values, the bottom-right and bottom-left pairs, get rds, so the top corners
     * stay square.
     */
    public static final Drawable createBottomRoundRectDrawable(int color, float radius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        float rds = dpToPx(radius);
        drawable.setShape(new RoundRectShape(new float[]{0.0F, 0.0F, 0.0F, 0.0F, rds, rds, rds, rds}, null, null));
        return drawable;
    }

    /**
     * Every radius is zero, so the corners are square and no radius parameter is taken.
     */
    public static final Drawable createRectDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        drawable.setShape(new RoundRectShape(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F}, null, null));
        return drawable;
    }

    /**
     * Builds the same shape as createUniformRoundRectDrawable.
     */
    public static final Drawable createRoundRectDrawable(int color, float radius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        float rds = dpToPx(radius);
        drawable.setShape(new RoundRectShape(new float[]{rds, rds, rds, rds, rds, rds, rds, rds}, null, null));
        return drawable;
    }

    /**
     * The oval fills the drawable's bounds and is a circle only when those bounds are square.
     */
    public static final Drawable createOvalDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(color);
        drawable.setShape(new OvalShape());
        return drawable;
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not spread to other
     * drawables loaded from the same resource, and callers must use the returned drawable.
     */
    public static final Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static final void registerEventBus(AppCompatActivity subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static final void registerEventBus(Fragment fragment) {
        EventBus.getDefault().register(fragment);
    }

    public static final void unregisterEventBus(AppCompatActivity subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static final void unregisterEventBus(Fragment fragment) {
        EventBus.getDefault().unregister(fragment);
    }

    /**
     * Delivers the event to the subscriber methods registered for its type.
     */
    public static final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A new SimpleDateFormat is built on each call because one instance must not be shared across
     * threads, and the result uses the default locale and time zone.
     */
    public static final String formatDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A null or whitespace-only text runs callback when one is given; otherwise call receives text
     * unchanged, so for " a " it gets " a " with its spaces.
     */
    public static final void ifNotBlank(String text, Function0<Unit> callback, Function1<? super String, Unit> call) {
        if (text != null && !StringsKt.isBlank(text)) {
            call.invoke(text);
        } else {
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    /**
     * Mask bit 1 drops callback, so blank text then does nothing.
     */
    public static void ifNotBlank$default(String text, Function0 callback, Function1 call, int mask, Object unused) {
        if ((mask & 1) != 0) {
            callback = null;
        }
        ifNotBlank(text, callback, call);
    }

    /**
     * Uses the fragment's context, so the fragment must be attached, because
     * Fragment.startActivity throws IllegalStateException when it is not.
     */
    public static final <T extends Activity> void startActivity(Fragment fragment, Class<T> clazz) {
        fragment.startActivity(new Intent(fragment.getContext(), clazz));
    }
}
