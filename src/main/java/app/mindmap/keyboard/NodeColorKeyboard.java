/*
 * A FrameLayout with two independent swatch groups, eleven for text color and sixteen for
 * background color, each tracking one MindMapStyle color. The constructor inflates the layout and
 * gathers both groups into arrays whose positions match the enum ordinals. It then wires click
 * handlers and marks the initial selections. Clicks and the public setters all go through
 * setTextColor or setBgColor. Each setter stores its value, refreshes only its own group and
 * optionally calls that group's listener, so the two groups never affect each other.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.mindmap.style.MindMapStyle;

public final class NodeColorKeyboard extends FrameLayout {
    /**
     * Each listener is optional and only hears about its own group.
     */
    private OnBgColorChangeListener bgColorListener;
    private OnTextColorChangeListener textColorListener;
    /**
     * Position i stands for MindMapStyle.TextColor.values()[i], which ties the array order to that
     * enum's declaration order.
     */
    private View[] textColorViews;
    /**
     * Position i stands for MindMapStyle.BackgroundColor.values()[i], with the same ordering rule.
     */
    private View[] bgColorViews;
    /**
     * Both color fields must stay non-null, since the refresh methods call ordinal() on them.
     */
    private MindMapStyle.BackgroundColor bgColor = MindMapStyle.BackgroundColor.COLOR_NONE;
    private MindMapStyle.TextColor textColor = MindMapStyle.TextColor.COLOR_NONE;

    // Default-arguments constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr.
    public NodeColorKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Wires both groups the same way, each listener capturing its own fixed position; text clicks
     * go to onTextColorClick and background clicks to onBgColorClick.
     */
    private final void bindColorClicks() {
        View[] textViews = this.textColorViews;
        int length = textViews.length;
        for (int i = 0; i < length; i++) {
            final int index = i;
            textViews[index].setOnClickListener(new View.OnClickListener() { 
                @Override
                public final void onClick(View view) {
                    NodeColorKeyboard.onTextColorClick(NodeColorKeyboard.this, index, view);
                }
            });
        }
        View[] bgViews = this.bgColorViews;
        int bgLength = bgViews.length;
        for (int i = 0; i < bgLength; i++) {
            final int index = i;
            bgViews[index].setOnClickListener(new View.OnClickListener() { 
                @Override
                public final void onClick(View view) {
                    NodeColorKeyboard.onBgColorClick(NodeColorKeyboard.this, index, view);
                }
            });
        }
    }

    /**
     * Maps a text swatch position to a TextColor through values(); mask 2 defaults notifyListener
     * to true, so a user click that changes the color always reaches the text listener.
     */
    private static final void onTextColorClick(NodeColorKeyboard keyboard, int index, View view) {
        setTextColorDefault(keyboard, MindMapStyle.TextColor.values()[index], false, 2, null);
    }

    private static final void onBgColorClick(NodeColorKeyboard keyboard, int index, View view) {
        setBgColorDefault(keyboard, MindMapStyle.BackgroundColor.values()[index], false, 2, null);
    }

    /**
     * Runs after inflation; text ids go into an 11-slot array and background ids into a 16-slot
     * array, each in the order its enum declares its constants.
     */
    private final void findColorViews() {
        View[] textViews = new View[11];
        textViews[0] = findViewById(R.id.iv_text_color_clear);
        textViews[1] = findViewById(R.id.iv_text_color_1);
        textViews[2] = findViewById(R.id.iv_text_color_2);
        textViews[3] = findViewById(R.id.iv_text_color_3);
        textViews[4] = findViewById(R.id.iv_text_color_4);
        textViews[5] = findViewById(R.id.iv_text_color_5);
        textViews[6] = findViewById(R.id.iv_text_color_6);
        textViews[7] = findViewById(R.id.iv_text_color_7);
        textViews[8] = findViewById(R.id.iv_text_color_8);
        textViews[9] = findViewById(R.id.iv_text_color_9);
        textViews[10] = findViewById(R.id.iv_text_color_10);
        this.textColorViews = textViews;
        View[] bgViews = new View[16];
        bgViews[0] = findViewById(R.id.iv_bg_color_clear);
        bgViews[1] = findViewById(R.id.iv_bg_color_1);
        bgViews[2] = findViewById(R.id.iv_bg_color_2);
        bgViews[3] = findViewById(R.id.iv_bg_color_3);
        bgViews[4] = findViewById(R.id.iv_bg_color_4);
        bgViews[5] = findViewById(R.id.iv_bg_color_5);
        bgViews[6] = findViewById(R.id.iv_bg_color_6);
        bgViews[7] = findViewById(R.id.iv_bg_color_7);
        bgViews[8] = findViewById(R.id.iv_bg_color_8);
        bgViews[9] = findViewById(R.id.iv_bg_color_9);
        bgViews[10] = findViewById(R.id.iv_bg_color_10);
        bgViews[11] = findViewById(R.id.iv_bg_color_11);
        bgViews[12] = findViewById(R.id.iv_bg_color_12);
        bgViews[13] = findViewById(R.id.iv_bg_color_13);
        bgViews[14] = findViewById(R.id.iv_bg_color_14);
        bgViews[15] = findViewById(R.id.iv_bg_color_15);
        this.bgColorViews = bgViews;
    }

    /**
     * Selects the background swatch whose position equals bgColor's ordinal and clears all others.
     * Example: an ordinal of 2 selects bgViews[2]; an ordinal of 16 or more would leave none
     * selected.
     */
    private final void refreshBgSelection() {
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

    /**
     * Same rule for the text swatches, using textColor's ordinal and leaving the background group
     * untouched.
     */
    private final void refreshTextSelection() {
        View[] views = this.textColorViews;
        int length = views.length;
        int i = 0;
        int index = 0;
        while (i < length) {
            View view = views[i];
            int next = index + 1;
            view.setSelected(index == this.textColor.ordinal());
            i++;
            index = next;
        }
    }

    // Bit 2 of mask means notifyListener was omitted and defaults to true.
    public static void setBgColorDefault(NodeColorKeyboard keyboard, MindMapStyle.BackgroundColor backgroundColor, boolean notifyListener, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            notifyListener = true;
        }
        keyboard.setBgColor(backgroundColor, notifyListener);
    }

    // Bit 2 of mask means notifyListener was omitted and defaults to true.
    public static void setTextColorDefault(NodeColorKeyboard keyboard, MindMapStyle.TextColor textColor, boolean notifyListener, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            notifyListener = true;
        }
        keyboard.setTextColor(textColor, notifyListener);
    }

    /**
     * A repeat of the current color returns before anything changes. Otherwise the field is
     * stored, only the background group is redrawn, and the background listener runs when
     * notifyListener is true and one is set.
     */
    public final void setBgColor(MindMapStyle.BackgroundColor bgColor, boolean notifyListener) {
        if (this.bgColor == bgColor) {
            return;
        }
        this.bgColor = bgColor;
        refreshBgSelection();
        if (notifyListener) {
            OnBgColorChangeListener listener = this.bgColorListener;
            if (listener != null) {
                listener.onBgColorSelected(this.bgColor);
            }
        }
    }

    public final void setOnSelectBgColorChangeListener(OnBgColorChangeListener listener) {
        this.bgColorListener = listener;
    }

    public final void setOnSelectTextColorChangeListener(OnTextColorChangeListener listener) {
        this.textColorListener = listener;
    }

    /**
     * Mirror of setBgColor for the text group; passing false lets a host show a node's existing
     * text color without the change coming back through its own listener.
     */
    public final void setTextColor(MindMapStyle.TextColor textColor, boolean notifyListener) {
        if (this.textColor == textColor) {
            return;
        }
        this.textColor = textColor;
        refreshTextSelection();
        if (notifyListener) {
            OnTextColorChangeListener listener = this.textColorListener;
            if (listener != null) {
                listener.onTextColorSelected(this.textColor);
            }
        }
    }

    public interface OnBgColorChangeListener {
        void onBgColorSelected(MindMapStyle.BackgroundColor color);
    }

    public interface OnTextColorChangeListener {
        void onTextColorSelected(MindMapStyle.TextColor color);
    }

    public NodeColorKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflation must precede findColorViews, and both arrays must exist before bindColorClicks;
     * the two refresh calls then mark the initial text and background selections.
     */
    public NodeColorKeyboard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_node_color_keyboard, this, true);
        findColorViews();
        bindColorClicks();
        refreshTextSelection();
        refreshBgSelection();
    }
}
