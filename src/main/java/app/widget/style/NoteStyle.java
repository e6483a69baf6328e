/*
 * Describes, as an abstract type, the drawable ids, colours and scale factors of the note widget,
 * and holds two shared instances built once when the class loads: one light, one dark. The static
 * getLight and getDark go through Companion. Companion's light/getLightStyle and dark/getDarkStyle
 * pairs return those same objects, so any of them may be used and reference comparison holds.
 */
package app.widget.style;

public abstract class NoteStyle {

    /**
     * It is created before the two instances below. That is harmless, because its getters read
     * those fields only when called.
     */
    public static final Companion Companion = new Companion();

    private static final LightNoteStyle sLightStyle = new LightNoteStyle();
    private static final DarkNoteStyle sDarkStyle = new DarkNoteStyle();

    public abstract int getBgRes();

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract int getMoreIconRes();

    public abstract int getAddIconRes();

    public abstract int getOptionMenuRes();

    public abstract int getOptionMaskRes();

    public abstract int getTextColor();

    public abstract int getHintColor();

    public abstract int getArrowDownRes();

    public abstract int getTitleBarRes();

    public static final class Companion {

        public final DarkNoteStyle getDarkStyle() {
            return NoteStyle.sDarkStyle;
        }

        public final LightNoteStyle getLightStyle() {
            return NoteStyle.sLightStyle;
        }

        public final DarkNoteStyle dark() {
            return NoteStyle.sDarkStyle;
        }

        public final LightNoteStyle light() {
            return NoteStyle.sLightStyle;
        }
    }

    public static final DarkNoteStyle getDark() {
        return NoteStyle.Companion.getDarkStyle();
    }

    public static final LightNoteStyle getLight() {
        return NoteStyle.Companion.getLightStyle();
    }


}
