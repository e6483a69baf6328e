/*
 * Base for toolbar icon schemes: each subclass gives drawable ids for the note, to-do, schedule
 * and voice icons, a background alpha, and text and hint colors. The on-light and on-dark
 * instances are built once at class load. Every getter, alias or Companion method returns one of
 * those same two objects.
 */
package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ToolbarIconTheme {
    private static final OnLightToolbarIconTheme onLightToolbarIconTheme = new OnLightToolbarIconTheme();
    private static final OnDarkToolbarIconTheme onDarkToolbarIconTheme = new OnDarkToolbarIconTheme();

    private ToolbarIconTheme() {

    }

    /**
     * Subclasses pass null here because the no-argument constructor is private; the marker carries
     * nothing.
     */
    public ToolbarIconTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final OnDarkToolbarIconTheme getOnDarkToolbarIconTheme() {
        return Companion.getOnDarkToolbarIconTheme();
    }

    public static final OnLightToolbarIconTheme getOnLightToolbarIconTheme() {
        return Companion.getOnLightToolbarIconTheme();
    }

    public static final OnLightToolbarIconTheme getOnLightToolbarIconAlias() {
        return getOnLightToolbarIconTheme();
    }

    public static final OnDarkToolbarIconTheme getOnDarkToolbarIconAlias() {
        return getOnDarkToolbarIconTheme();
    }

    /**
     * In both subclasses these return drawable resource ids whose names end in _onlight or
     * _ondark.
     */
    public abstract int getNoteIconRes();

    public abstract int getTodoIconRes();

    public abstract int getScheduleIconRes();

    public abstract int getVoiceIconRes();

    public abstract float getBackgroundAlpha();

    public abstract int getTextColor();

    public abstract int getHintColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final OnDarkToolbarIconTheme getOnDarkToolbarIconTheme() {
            return ToolbarIconTheme.onDarkToolbarIconTheme;
        }

        public final OnLightToolbarIconTheme getOnLightToolbarIconTheme() {
            return ToolbarIconTheme.onLightToolbarIconTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
