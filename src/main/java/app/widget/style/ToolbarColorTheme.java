/*
 * Base for toolbar color schemes: each subclass gives a background alpha, a pressed alpha and
 * text, icon, hint and divider colors. One on-light and one on-dark instance are created at class
 * load. The static getters, aliases and Companion return those same two objects.
 */
package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ToolbarColorTheme {
    private static final OnLightToolbarColorTheme onLightToolbarColorTheme = new OnLightToolbarColorTheme();
    private static final OnDarkToolbarColorTheme onDarkToolbarColorTheme = new OnDarkToolbarColorTheme();

    private ToolbarColorTheme() {

    }

    /**
     * Reached by subclasses passing null, because the no-argument constructor is private; the
     * marker is unused.
     */
    public ToolbarColorTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final OnDarkToolbarColorTheme getOnDarkToolbarColorTheme() {
        return Companion.getOnDarkToolbarColorTheme();
    }

    public static final OnLightToolbarColorTheme getOnLightToolbarColorTheme() {
        return Companion.getOnLightToolbarColorTheme();
    }

    /**
     * Alias of getOnLightToolbarColorTheme that returns the same instance; the dark alias below
     * works the same way.
     */
    public static final OnLightToolbarColorTheme getOnLightToolbarColorAlias() {
        return getOnLightToolbarColorTheme();
    }

    public static final OnDarkToolbarColorTheme getOnDarkToolbarColorAlias() {
        return getOnDarkToolbarColorTheme();
    }

    public abstract float getBackgroundAlpha();

    public abstract float getPressedAlpha();

    public abstract int getTextColor();

    public abstract int getIconColor();

    public abstract int getHintColor();

    public abstract int getDividerColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final OnDarkToolbarColorTheme getOnDarkToolbarColorTheme() {
            return ToolbarColorTheme.onDarkToolbarColorTheme;
        }

        public final OnLightToolbarColorTheme getOnLightToolbarColorTheme() {
            return ToolbarColorTheme.onLightToolbarColorTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
