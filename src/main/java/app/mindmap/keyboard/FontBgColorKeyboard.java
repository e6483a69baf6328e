/*
 * A FrameLayout that inflates ten background-color swatches, keeps one FontBgColor as the current
 * choice, and marks the matching swatch as selected. The constructor inflates the layout and
 * collects the swatches into an array whose positions line up with FontBgColor ordinals. It then
 * wires a click handler to each swatch and paints the initial selection. A click or a call to
 * setBgColor updates the shared bgColor field, re-marks the swatches and, when asked, tells the
 * registered OnBgColorChangeListener. FontBgColor also maps its string labels back to constants
 * through its Companion.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FontBgColorKeyboard extends FrameLayout {
    /**
     * Optional; while null, color changes still update the swatches but nobody is told.
     */
    private OnBgColorChangeListener listener;
    /**
     * Filled by findColorViews in the constructor; position i stands for FontBgColor.values()[i],
     * so the order here must follow the enum's declaration order.
     */
    private View[] bgColorViews;
    /**
     * Starts at COLOR_CLEAR so the clear swatch is marked after construction; must stay non-null
     * because refreshSelection calls ordinal() on it.
     */
    private FontBgColor bgColor = FontBgColor.COLOR_CLEAR;

    // Default-arguments constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr.
    public FontBgColorKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Copies i into a final local so each anonymous listener captures its own fixed swatch
     * position rather than the loop counter.
     */
    private final void bindClicks() {
        View[] views = this.bgColorViews;
        int length = views.length;
        for (int i = 0; i < length; i++) {
            final int index = i;
            views[index].setOnClickListener(new View.OnClickListener() { 
                @Override
                public final void onClick(View view) {
                    FontBgColorKeyboard.onBgColorClick(FontBgColorKeyboard.this, index, view);
                }
            });
        }
    }

    /**
     * Turns a swatch position into a color by indexing values(); mask 2 makes notifyListener
     * default to true, so a user click that changes the color always reaches the listener.
     * Example: tapping views[4] selects COLOR_4.
     */
    private static final void onBgColorClick(FontBgColorKeyboard keyboard, int index, View view) {
        setBgColorDefault(keyboard, FontBgColor.values()[index], false, 2, null);
    }

    /**
     * Must run after the layout is inflated, since findViewById only searches this view's
     * children; the ids are stored in FontBgColor order, clear first.
     */
    private final void findColorViews() {
        View[] views = new View[10];
        views[0] = findViewById(R.id.iv_bg_color_clear);
        views[1] = findViewById(R.id.iv_bg_color_1);
        views[2] = findViewById(R.id.iv_bg_color_2);
        views[3] = findViewById(R.id.iv_bg_color_3);
        views[4] = findViewById(R.id.iv_bg_color_4);
        views[5] = findViewById(R.id.iv_bg_color_5);
        views[6] = findViewById(R.id.iv_bg_color_6);
        views[7] = findViewById(R.id.iv_bg_color_7);
        views[8] = findViewById(R.id.iv_bg_color_8);
        views[9] = findViewById(R.id.iv_bg_color_9);
        this.bgColorViews = views;
    }

    /**
     * Selects a swatch only when its position equals the current color's ordinal, so exactly one
     * of the ten is selected and the rest are cleared. Example: with bgColor COLOR_3 (ordinal 3),
     * views[3] is selected and the other nine are not. i and index advance together and always
     * hold the same value.
     */
    private final void refreshSelection() {
        View[] views = this.bgColorViews;
        int length = views.length;
        int i = 0;
        int index = 0;
        while (i < length) {
            View view = views[i];
            int next = index + 1;
            view.setSelected(index == this.bgColor.ordinal());
            i++;
            index = next;
        }
    }

    // Bit 2 of mask means notifyListener was omitted and defaults to true.
    public static void setBgColorDefault(FontBgColorKeyboard keyboard, FontBgColor fontBgColor, boolean notifyListener, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            notifyListener = true;
        }
        keyboard.setBgColor(fontBgColor, notifyListener);
    }

    /**
     * Returns at once when the color is unchanged, so neither the swatches nor the listener see a
     * repeat. Otherwise it stores the color, redraws the selection and notifies only when
     * notifyListener is true. Passing false lets a caller show a color read from elsewhere without
     * it echoing back through the listener.
     */
    public final void setBgColor(FontBgColor bgColor, boolean notifyListener) {
        if (this.bgColor == bgColor) {
            return;
        }
        this.bgColor = bgColor;
        refreshSelection();
        OnBgColorChangeListener listener = this.listener;
        if (notifyListener && listener != null) {
            listener.onBgColorSelected(this.bgColor);
        }
    }

    public final void setOnSelectBgColorChangeListener(OnBgColorChangeListener listener) {
        this.listener = listener;
    }

    public interface OnBgColorChangeListener {
        void onBgColorSelected(FontBgColor color);
    }

    /**
     * Declaration order matters: ordinals index the swatch array both ways, from click position to
     * color and from color to selected swatch.
     */
    public enum FontBgColor {
        COLOR_CLEAR("clear"),
        COLOR_1("bg-1"),
        COLOR_2("bg-2"),
        COLOR_3("bg-3"),
        COLOR_4("bg-4"),
        COLOR_5("bg-5"),
        COLOR_6("bg-6"),
        COLOR_7("bg-7"),
        COLOR_8("bg-8"),
        COLOR_9("bg-9");
        
        public static final Companion Companion = new Companion(null);
        /**
         * The string form of each constant; fromLabel and Companion.find turn it back into the
         * constant.
         */
        private final String label;

        FontBgColor(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return this.label;
        }

        public static final FontBgColor fromLabel(String label) {
            return Companion.find(label);
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Compares the label with each constant in declaration order using case-sensitive
             * equals and returns the first match; null input and any unmatched label both give
             * null. Example: "bg-4" yields COLOR_4, while "BG-4" or "bg-10" yields null.
             */
            public final FontBgColor find(String label) {
                FontBgColor result = null;
                if (label == null) {
                    return null;
                }
                FontBgColor clear = FontBgColor.COLOR_CLEAR;
                if (label.equals(clear.getLabel())) {
                    result = clear;
                } else {
                    FontBgColor color1 = FontBgColor.COLOR_1;
                    if (label.equals(color1.getLabel())) {
                        result = color1;
                    } else {
                        FontBgColor color2 = FontBgColor.COLOR_2;
                        if (label.equals(color2.getLabel())) {
                            result = color2;
                        } else {
                            FontBgColor color3 = FontBgColor.COLOR_3;
                            if (label.equals(color3.getLabel())) {
                                result = color3;
                            } else {
                                FontBgColor color4 = FontBgColor.COLOR_4;
                                if (label.equals(color4.getLabel())) {
                                    result = color4;
                                } else {
                                    FontBgColor color5 = FontBgColor.COLOR_5;
                                    if (label.equals(color5.getLabel())) {
                                        result = color5;
                                    } else {
                                        FontBgColor color6 = FontBgColor.COLOR_6;
                                        if (label.equals(color6.getLabel())) {
                                            result = color6;
                                        } else {
                                            FontBgColor color7 = FontBgColor.COLOR_7;
                                            if (label.equals(color7.getLabel())) {
                                                result = color7;
                                            } else {
                                                FontBgColor color8 = FontBgColor.COLOR_8;
                                                if (label.equals(color8.getLabel())) {
                                                    result = color8;
                                                } else {
                                                    FontBgColor color9 = FontBgColor.COLOR_9;
                                                    if (label.equals(color9.getLabel())) {
                                                        result = color9;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return result;
            }

            private Companion() {
            }
        }
    }

    public FontBgColorKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * Order matters: inflate before the views are looked up, build the array before bindClicks
     * walks it, then refreshSelection marks the COLOR_CLEAR swatch.
     */
    public FontBgColorKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_font_bg_color_keyboard, this, true);
        findColorViews();
        bindClicks();
        refreshSelection();
    }
}
