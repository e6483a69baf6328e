/*
 * Provides a panel with six text-style buttons and sixteen colour swatches, and reports clicks
 * through two listeners. Style buttons only report the click; their selected look changes only
 * when the owner calls setTextStyle, so the owner holds the real formatting state. Colour swatches
 * allow one choice: each swatch's array index equals a TextColor ordinal, mTextColor holds the
 * current choice, and setTextColor updates the swatches and notifies only when asked. Both enums
 * carry string labels so that styles and colours can be passed as text, and TextColor.fromValue
 * maps a label back to its constant.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cynevik.android.R;

import kotlin.NoWhenBranchMatchedException;

/**
 * 文本样式选择键盘
 */
public final class TextStyleKeyboard extends FrameLayout{
    private ImageView ivItemBold;
    private ImageView ivItemItalic;
    private ImageView ivItemUnderline;
    private ImageView ivItemDecoration;
    private ImageView ivItemLink;
    private ImageView ivItemUnlink;
    private View[] mTextColorViews;
    private OnTextStyleClickListener mTextStyleListener;
    private OnTextColorChangeListener mTextColorListener;
    /**
     * Current colour; it starts as COLOR_CLEAR, whose swatch is at index 0. It must not be null,
     * because updateColorSelection reads its ordinal.
     */
    private TextColor mTextColor = TextColor.COLOR_CLEAR;

    public void setOnTextStyleClickListener(OnTextStyleClickListener listener) {
        mTextStyleListener = listener;
    }

    public void setOnSelectTextColorChangeListener(OnTextColorChangeListener listener) {
        mTextColorListener = listener;
    }

    public interface OnTextStyleClickListener {
        void onStyleClick(TextStyle textStyle);
    }

    public interface OnTextColorChangeListener {
        void onColorChanged(TextColor textColor);
    }

    public TextStyleKeyboard(Context context) {
        this(context, null, 0);
    }

    public TextStyleKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: views must be found before listeners are set on them and before the first
     * colour highlight is drawn.
     */
    public TextStyleKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_font_text_keyboard, this, true);
        findViews();
        initClickListeners();
        updateColorSelection();
    }

    private void initClickListeners() {
        // A style click does not toggle the button here; its selected state stays as it is until
        // setTextStyle is called.
        ivItemBold.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.BOLD);
            }
        });

        ivItemItalic.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.ITALIC);
            }
        });

        ivItemUnderline.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.UNDERLINE);
            }
        });

        ivItemDecoration.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.DECORATION);
            }
        });

        ivItemLink.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.LINK);
            }
        });

        ivItemUnlink.setOnClickListener(v -> {
            if (mTextStyleListener != null) {
                mTextStyleListener.onStyleClick(TextStyle.UNLINK);
            }
        });

        // The swatch at index i maps to TextColor.values()[i], so index 3 gives COLOR_3. User
        // clicks always ask for notification, and a click on the swatch already chosen is dropped
        // by setTextColor.
        for (int i = 0, len = mTextColorViews.length; i < len; i++) {
            final int pos = i;
            mTextColorViews[i].setOnClickListener(v -> setTextColor(TextColor.values()[pos], true));
        }
    }

    private void findViews() {
        ivItemBold = findViewById(R.id.iv_item_bold);
        ivItemItalic = findViewById(R.id.iv_item_italic);
        ivItemUnderline = findViewById(R.id.iv_item_underline);
        ivItemDecoration = findViewById(R.id.iv_item_decoration);
        ivItemLink = findViewById(R.id.iv_item_link);
        ivItemUnlink = findViewById(R.id.iv_item_unlink);

        // The order must match TextColor's declaration order, with the clear swatch first, giving
        // sixteen entries for sixteen constants.
        mTextColorViews = new View[] {
                findViewById(R.id.iv_text_color_clear),
                findViewById(R.id.iv_text_color_1),
                findViewById(R.id.iv_text_color_2),
                findViewById(R.id.iv_text_color_3),
                findViewById(R.id.iv_text_color_4),
                findViewById(R.id.iv_text_color_5),
                findViewById(R.id.iv_text_color_6),
                findViewById(R.id.iv_text_color_7),
                findViewById(R.id.iv_text_color_8),
                findViewById(R.id.iv_text_color_9),
                findViewById(R.id.iv_text_color_10),
                findViewById(R.id.iv_text_color_11),
                findViewById(R.id.iv_text_color_12),
                findViewById(R.id.iv_text_color_13),
                findViewById(R.id.iv_text_color_14),
                findViewById(R.id.iv_text_color_15),
        };
    }

    /**
     * Reads the state from the button itself; the views are the only record of which styles are
     * on.
     */
    private boolean isStyleSelected(TextStyle style) {
        switch (style) {
            case BOLD:
                return ivItemBold.isSelected();
            case ITALIC:
                return ivItemItalic.isSelected();
            case UNDERLINE:
                return ivItemUnderline.isSelected();
            case DECORATION:
                return ivItemDecoration.isSelected();
            case LINK:
                return ivItemLink.isSelected();
            case UNLINK:
                return ivItemUnlink.isSelected();

            default:
                // Unreachable while every TextStyle constant has a case; a null style already
                // fails in the switch with a NullPointerException.
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Selects only the swatch whose position equals mTextColor's ordinal and clears the rest; with
     * COLOR_2 only the view at index 2 is selected.
     */
    private void updateColorSelection() {
        int i = 0;
        for (View view : mTextColorViews) {
            view.setSelected(i++ == mTextColor.ordinal());
        }
    }

    /**
     * Sets a style button's selected look without notifying any listener, which lets the owner
     * sync the panel to the current text; nothing changes when the state already matches.
     */
    public void setTextStyle(TextStyle textStyle, boolean isEnabled) {
        if (isEnabled == isStyleSelected(textStyle)) {
            return;
        }
        switch (textStyle) {
            case BOLD:
                ivItemBold.setSelected(isEnabled);
                break;
            case ITALIC:
                ivItemItalic.setSelected(isEnabled);
                break;
            case UNDERLINE:
                ivItemUnderline.setSelected(isEnabled);
                break;
            case DECORATION:
                ivItemDecoration.setSelected(isEnabled);
                break;
            case LINK:
                ivItemLink.setSelected(isEnabled);
                break;
            case UNLINK:
                ivItemUnlink.setSelected(isEnabled);
                break;
        }
    }

    /**
     * Returns early for the current colour, so neither the swatches nor the listener react;
     * passing notifyChanged false updates only the swatches.
     */
    public void setTextColor(TextColor textColor, boolean notifyChanged) {
        if (mTextColor == textColor) {
            return;
        }
        mTextColor = textColor;
        updateColorSelection();

        if (notifyChanged) {
            if (mTextColorListener != null) {
                mTextColorListener.onColorChanged(mTextColor);
            }
        }
    }

    public enum TextStyle {
        BOLD("bold"),
        ITALIC("italic"),
        UNDERLINE("underline"),
        /**
         * The strike-through style is carried by the label strike.
         */
        DECORATION("strike"),
        LINK("link"),
        UNLINK("unlink");

        private final String label;

        private TextStyle(String label) {
            this.label = label;
        }

        public String getValue() {
            return label;
        }
    }

    /**
     * Constant order matters because ordinals index the swatch array: COLOR_CLEAR is at 0 and
     * COLOR_n is at n.
     */
    public enum TextColor {
        COLOR_CLEAR("clear"),
        COLOR_1("color-1"),
        COLOR_2("color-2"),
        COLOR_3("color-3"),
        COLOR_4("color-4"),
        COLOR_5("color-5"),
        COLOR_6("color-6"),
        COLOR_7("color-7"),
        COLOR_8("color-8"),
        COLOR_9("color-9"),
        COLOR_10("color-10"),
        COLOR_11("color-11"),
        COLOR_12("color-12"),
        COLOR_13("color-13"),
        COLOR_14("color-14"),
        COLOR_15("color-15");

        private final String label;

        private TextColor(String label) {
            this.label = label;
        }

        public String getValue() {
            return label;
        }

        /**
         * A single shared instance; the static fromValue below only delegates to it.
         */
        public static final Companion companion = new Companion();

        public static final TextColor fromValue(String colorText) {
            return companion.fromValue(colorText);
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Exact, case-sensitive label lookup: color-7 gives COLOR_7, while null, Color-7 or
             * color-16 give null, so a caller must handle a null result before passing it to
             * setTextColor.
             */
            public final TextColor fromValue(String colorText) {
                if (colorText == null) {
                    return null;
                }
                return switch (colorText) {
                    case "clear" -> TextColor.COLOR_CLEAR;
                    case "color-1" -> TextColor.COLOR_1;
                    case "color-2" -> TextColor.COLOR_2;
                    case "color-3" -> TextColor.COLOR_3;
                    case "color-4" -> TextColor.COLOR_4;
                    case "color-5" -> TextColor.COLOR_5;
                    case "color-6" -> TextColor.COLOR_6;
                    case "color-7" -> TextColor.COLOR_7;
                    case "color-8" -> TextColor.COLOR_8;
                    case "color-9" -> TextColor.COLOR_9;
                    case "color-10" -> TextColor.COLOR_10;
                    case "color-11" -> TextColor.COLOR_11;
                    case "color-12" -> TextColor.COLOR_12;
                    case "color-13" -> TextColor.COLOR_13;
                    case "color-14" -> TextColor.COLOR_14;
                    case "color-15" -> TextColor.COLOR_15;
                    default -> null;
                };
            }
        }
    }
}
