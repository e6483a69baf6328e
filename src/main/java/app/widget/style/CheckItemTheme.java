/*
 * Base for check-item schemes: each subclass gives a background drawable and alpha, drawables for
 * finished and unfinished items, and five colors. One light and one dark instance are created when
 * the class loads. The static getters, their aliases and Companion return those same objects, so
 * every caller shares them.
 */
package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CheckItemTheme {
    private static final LightCheckItemTheme lightCheckItemTheme = new LightCheckItemTheme();
    private static final DarkCheckItemTheme darkCheckItemTheme = new DarkCheckItemTheme();

    private CheckItemTheme() {

    }

    /**
     * Subclasses must call this and pass null, as the no-argument constructor is private; the
     * marker is not used.
     */
    public CheckItemTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final DarkCheckItemTheme getDarkCheckItemTheme() {
        return Companion.getDarkCheckItemTheme();
    }

    public static final LightCheckItemTheme getLightCheckItemTheme() {
        return Companion.getLightCheckItemTheme();
    }

    /**
     * Aliases return the same object as the plain getters, not a new theme.
     */
    public static final LightCheckItemTheme getLightCheckItemAlias() {
        return getLightCheckItemTheme();
    }

    public static final DarkCheckItemTheme getDarkCheckItemAlias() {
        return getDarkCheckItemTheme();
    }

    public abstract int getBackgroundRes();

    public abstract float getBackgroundAlpha();

    public abstract int getFinishedIconRes();

    public abstract int getUnfinishedIconRes();

    public abstract int getTitleColor();

    public abstract int getSubtitleColor();

    public abstract int getTextColor();

    public abstract int getHintColor();

    public abstract int getDividerColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final DarkCheckItemTheme getDarkCheckItemTheme() {
            return CheckItemTheme.darkCheckItemTheme;
        }

        public final LightCheckItemTheme getLightCheckItemTheme() {
            return CheckItemTheme.lightCheckItemTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
