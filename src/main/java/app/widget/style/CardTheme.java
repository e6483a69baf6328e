/*
 * Base for card color schemes: each subclass gives a card alpha and title, subtitle, hint and
 * divider colors. One LightCardTheme and one WhiteCardTheme are built when the class loads. The
 * static getters, their alias forms and Companion all return those same objects, so callers share
 * one instance per scheme.
 */
package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CardTheme {
    private static final LightCardTheme lightCardTheme = new LightCardTheme();
    private static final WhiteCardTheme whiteCardTheme = new WhiteCardTheme();

    private CardTheme() {

    }

    /**
     * The only constructor subclasses can reach, since the no-argument one is private. The marker
     * is ignored and subclasses pass null.
     */
    public CardTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final WhiteCardTheme getWhiteCardTheme() {
        return Companion.getWhiteCardTheme();
    }

    public static final LightCardTheme getLightCardTheme() {
        return Companion.getLightCardTheme();
    }

    public static final LightCardTheme getLightCardAlias() {
        return getLightCardTheme();
    }

    public static final WhiteCardTheme getWhiteCardAlias() {
        return getWhiteCardTheme();
    }

    public abstract float getCardAlpha();

    public abstract int getTitleColor();

    public abstract int getSubtitleColor();

    public abstract int getHintColor();

    public abstract int getDividerColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final WhiteCardTheme getWhiteCardTheme() {
            return CardTheme.whiteCardTheme;
        }

        public final LightCardTheme getLightCardTheme() {
            return CardTheme.lightCardTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
