/*
 * Base for to-do widget schemes: each subclass gives background, overlay and item metrics, five
 * drawable ids and six colors. Four shared instances are built when the class loads: light, light
 * large-font, dark and dark large-font. The static getters and their aliases return only the two
 * regular ones, and the large-font ones are reached through Companion. Every getter returns the
 * same object each time.
 */
package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TodoWidgetTheme {
    /**
     * Created in declaration order during class initialization, before Companion further down is
     * assigned.
     */
    private static final LightTodoWidgetTheme lightTodoWidgetTheme = new LightTodoWidgetTheme();
    private static final LightLargeFontTheme lightLargeFontTheme = new LightLargeFontTheme();
    private static final DarkTodoWidgetTheme darkTodoWidgetTheme = new DarkTodoWidgetTheme();
    private static final DarkLargeFontTheme darkLargeFontTheme = new DarkLargeFontTheme();

    private TodoWidgetTheme() {

    }

    /**
     * Subclasses pass null. The marker is ignored and the call only delegates to the private
     * no-argument constructor.
     */
    public TodoWidgetTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final DarkTodoWidgetTheme getDarkTodoWidgetTheme() {
        return Companion.getDarkTodoWidgetTheme();
    }

    public static final LightTodoWidgetTheme getLightTodoWidgetTheme() {
        return Companion.getLightTodoWidgetTheme();
    }

    public static final LightTodoWidgetTheme getLightTodoWidgetThemeAlias() {
        return getLightTodoWidgetTheme();
    }

    public static final DarkTodoWidgetTheme getDarkTodoWidgetThemeAlias() {
        return getDarkTodoWidgetTheme();
    }

    public abstract int getBackgroundRes();

    public abstract float getBackgroundAlpha();

    public abstract float getOverlayAlpha();

    /**
     * In LightTodoWidgetTheme, DarkTodoWidgetTheme and their large-font subclasses, the height and
     * text sizes are dpToPx results rather than raw dp.
     */
    public abstract int getItemHeight();

    public abstract float getTitleTextSize();

    public abstract float getSubtitleTextSize();

    public abstract int getAddIconRes();

    public abstract int getMoreIconRes();

    public abstract int getOptionMenuRes();

    public abstract int getOptionMaskRes();

    public abstract int getArrowIconRes();

    public abstract int getTextColor();

    public abstract int getHintColor();

    public abstract int getOnBackgroundColor();

    public abstract int getAlertColor();

    public abstract int getDividerColor();

    public abstract int getArrowColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final DarkTodoWidgetTheme getDarkTodoWidgetTheme() {
            return TodoWidgetTheme.darkTodoWidgetTheme;
        }

        public final DarkLargeFontTheme getDarkLargeFontTheme() {
            return TodoWidgetTheme.darkLargeFontTheme;
        }

        public final LightTodoWidgetTheme getLightTodoWidgetTheme() {
            return TodoWidgetTheme.lightTodoWidgetTheme;
        }

        public final LightLargeFontTheme getLightLargeFontTheme() {
            return TodoWidgetTheme.lightLargeFontTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
