/*
 * Describes, as an abstract type, a reminder card look: image or plain background; corner, accent,
 * secondary and background drawables at sizes 16 and 20; text colour; and border. It also holds
 * nine shared instances, one per concrete style. Callers pick a style by id through the Companion
 * preset methods or by name through its get...Card methods. Both lead to the same static objects,
 * created once when the class loads. Since the style classes declare no fields, one shared
 * instance per style can serve every card.
 */
package app.widget.style;

public abstract class ReminderCardStyle {

    /**
     * It is built before the style fields further down. That does no harm, because each Companion
     * getter reads its field when called, not when the Companion is created.
     */
    public static final Companion Companion = new Companion();

    /**
     * Among the styles shown, this is true only for ImageReminderCardStyle and its subclasses,
     * which also report no border.
     */
    public abstract boolean isImageBackground();

    /**
     * Returns a drawable resource id, not a length.
     */
    public abstract int getCornerRadius16();

    public abstract int getCornerRadius20();

    public abstract boolean isTransparentBg();

    /**
     * Styles without an accent or secondary drawable return 0 here, which Android never uses as a
     * valid resource id.
     */
    public abstract int getAccentRes16();

    public abstract int getAccentRes20();

    public abstract int getSecondaryRes16();

    public abstract int getSecondaryRes20();

    public abstract int getTextColor();

    public abstract boolean isBorderless();

    public abstract int getBgRes16();

    public abstract int getBgRes20();

    public static final class Companion {

        public final DarkReminderCardStyle getDarkCard() {
            return ReminderCardStyle.darkStyle;
        }

        public final ColorfulReminderCardStyle getBlueCard() {
            return ReminderCardStyle.blueStyle;
        }

        public final CatReminderCardStyle getCatCard() {
            return ReminderCardStyle.catStyle;
        }

        public final NoneReminderCardStyle getNoneCard() {
            return ReminderCardStyle.noneStyle;
        }

        public final LoveReminderCardStyle getLoveCard() {
            return ReminderCardStyle.loveStyle;
        }

        public final RedFlowerReminderCardStyle getRedFlowerCard() {
            return ReminderCardStyle.redFlowerStyle;
        }

        public final StarrySkyReminderCardStyle getStarrySkyCard() {
            return ReminderCardStyle.starrySkyStyle;
        }

        public final SunriseReminderCardStyle getSunriseCard() {
            return ReminderCardStyle.sunriseStyle;
        }

        public final LightReminderCardStyle getLightCard() {
            return ReminderCardStyle.lightStyle;
        }

        /**
         * The style of the default choice, id 0.
         */
        public final ColorfulReminderCardStyle getDefaultStyle() {
            // Returns the same object as getBlueCard, defaultPreset and the static getDefault.
            return ReminderCardStyle.blueStyle;
        }

        public final ColorfulReminderCardStyle defaultPreset() {
            return ReminderCardStyle.blueStyle;
        }

        // The presets by their style ids: 1 light, 2 dark, 3 to 7 the image backgrounds, 100 the
        // user's own image.
        public final LightReminderCardStyle preset1() {
            return ReminderCardStyle.lightStyle;
        }

        public final DarkReminderCardStyle preset2() {
            return ReminderCardStyle.darkStyle;
        }

        public final CatReminderCardStyle preset3() {
            return ReminderCardStyle.catStyle;
        }

        public final LoveReminderCardStyle preset4() {
            return ReminderCardStyle.loveStyle;
        }

        public final StarrySkyReminderCardStyle preset5() {
            return ReminderCardStyle.starrySkyStyle;
        }

        public final SunriseReminderCardStyle preset6() {
            return ReminderCardStyle.sunriseStyle;
        }

        public final RedFlowerReminderCardStyle preset7() {
            return ReminderCardStyle.redFlowerStyle;
        }

        /**
         * Its background getters return 0 rather than a drawable, so getErrorRes is its only image
         * of its own.
         */
        public final NoneReminderCardStyle preset100() {
            return ReminderCardStyle.noneStyle;
        }

    }

    /**
     * These are static and final, created eagerly in this order when the class loads. Every
     * Companion getter returns one of these same instances each time.
     */
    private static final ColorfulReminderCardStyle blueStyle = new ColorfulReminderCardStyle();
    private static final LightReminderCardStyle lightStyle = new LightReminderCardStyle();
    private static final DarkReminderCardStyle darkStyle = new DarkReminderCardStyle();
    private static final CatReminderCardStyle catStyle = new CatReminderCardStyle();
    private static final LoveReminderCardStyle loveStyle = new LoveReminderCardStyle();
    private static final StarrySkyReminderCardStyle starrySkyStyle = new StarrySkyReminderCardStyle();
    private static final SunriseReminderCardStyle sunriseStyle = new SunriseReminderCardStyle();
    private static final RedFlowerReminderCardStyle redFlowerStyle = new RedFlowerReminderCardStyle();
    private static final NoneReminderCardStyle noneStyle = new NoneReminderCardStyle();

    public static final ColorfulReminderCardStyle getDefault() {
        return ReminderCardStyle.Companion.getBlueCard();
    }

    /**
     * Gives the same result as getDefault; both delegate to Companion.getBlueCard.
     */
    public static final ColorfulReminderCardStyle getBlueCardFromCompanion() {
        return ReminderCardStyle.Companion.getBlueCard();
    }

}
