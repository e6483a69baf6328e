package app.widget.style;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class WidgetTheme {
    private static final TodoGrade4Theme todoGrade4Theme = new TodoGrade4Theme();
    /**
     * compactTheme is reached through Companion.getCompactTheme and largeTheme through
     * getLargeTheme; neither has a static wrapper.
     */
    private static final LargeTodoStyle compactTheme = new LargeTodoStyle();
    private static final DarkTodoStyle basicTheme = new DarkTodoStyle();
    private static final DarkLargeTodoStyle largeTheme = new DarkLargeTodoStyle();


    private WidgetTheme() {
    }

    public WidgetTheme(DefaultConstructorMarker marker) {
        this();
    }

    public static final DarkTodoStyle getBasicTheme() {
        return Companion.getBasicTheme();
    }

    public static final TodoGrade4Theme getTodoGrade4Theme() {
        return Companion.getTodoGrade4Theme();
    }

    /**
     * The light theme of the grade-4 widget.
     */
    public static final TodoGrade4Theme getTodoGrade4Alias() {
        return Companion.getTodoGrade4Theme();
    }

    /**
     * The dark theme of the grade-4 widget.
     */
    public static final DarkTodoStyle getDefaultTheme() {
        return Companion.getBasicTheme();
    }

    public abstract int getBackgroundRes();

    public abstract int getGroupBackgroundRes();

    public abstract float getBackgroundAlpha();

    public abstract float getOverlayAlpha();

    /**
     * Item height as an int. The to-do themes' getTitleTextSize and getSubtitleTextSize have no
     * counterpart here.
     */
    public abstract int getItemHeight();

    public abstract int getAddIconRes();

    public abstract int getMoreIconRes();

    public abstract int getOptionMenuRes();

    public abstract int getOptionMaskRes();

    public abstract int getArrowIconRes();

    public abstract int getOpacity();

    public abstract int getTitleColor();

    public abstract int getTextColor();

    public abstract int getSubtitleColor();

    public abstract int getHintColor();

    public abstract int getDividerColor();

    public abstract int getArrowColor();

    public abstract int getWarningColor();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final DarkTodoStyle getBasicTheme() {
            return WidgetTheme.basicTheme;
        }

        public final DarkLargeTodoStyle getLargeTheme() {
            return WidgetTheme.largeTheme;
        }

        public final TodoGrade4Theme getTodoGrade4Theme() {
            return WidgetTheme.todoGrade4Theme;
        }

        public final LargeTodoStyle getCompactTheme() {
            return WidgetTheme.compactTheme;
        }

        public final TodoGrade4Theme getLight() {
            return WidgetTheme.todoGrade4Theme;
        }

        public final DarkTodoStyle getDark() {
            return WidgetTheme.basicTheme;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
