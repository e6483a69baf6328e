/*
 * Implements a formatting toolbar for a Markdown note editor, built on a ConstraintLayout whose
 * child views come from XML. onFinishInflate looks up the buttons, tints them and sets this class
 * as their click listener. Each click updates the buttons' selected state and sends the
 * ToolbarListener a small JSON command such as {"style":"bold"}. setStyleSelected goes the other
 * way, taking DisplayFlags from the editor and mirroring them onto the buttons and the color
 * panel. A sliding indicator marks the active heading button, and an optional pair of tabs
 * switches between the font buttons and a FontColorPanel.
 */
package cn.cynevik.assistant.android.notes.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cynevik.android.R;

import org.jetbrains.annotations.NotNull;

import app.mindmap.style.DisplayFlags;
import app.language.ThemeAttrs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be inflated from XML, because every view is found in onFinishInflate; the only constructor
 * takes an AttributeSet.
 */
public class MdFontToolbarLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Receives every formatting command. While it is null, onClick ignores all clicks, close
     * included.
     */
    private ToolbarListener toolbarListener;

    /**
     * Called for the close button and after the clear and shift-enter actions.
     */
    private CloseListener closeListener;

    private TextView fontNormalView;
    private View fontH1View;
    private View fontH2View;
    private View fontH3View;
    private ImageView boldView;
    private ImageView italicView;
    private ImageView underlineView;
    private ImageView strikeView;

    private ImageView codeView;
    private ImageView indentIncView;
    private ImageView indentDecView;
    private ImageView tabIncView;
    private ImageView tabDecView;
    private ImageView shiftEnterView;

    private ImageView quoteView;

    private TextView colorView;

    /**
     * Background view that slides under the selected heading button by changing its translationX.
     */
    private View fontSelectedIndicator;
    /**
     * Heading button whose left edge was still 0 when it was selected. onLayout places the
     * indicator under it once layout has run.
     */
    private View pendingSelectedView;

    /**
     * The two title tabs and their indicator are optional in the layout. Tab switching is wired
     * only when all three exist.
     */
    private TextView titleFontView;
    private TextView titleColorView;
    private View titleIndicator;
    private View fontPanelRoot;
    private FontColorPanel colorPanel;

    /**
     * Built once in setupColorPanel, and only if the color panel exists. Each item's color int is
     * the ordinal of its option enum, not a color value.
     */
    private List<FontColorPanel.ColorItem> fontColorItems;
    private List<FontColorPanel.ColorItem> bgColorItems;
    /**
     * Holds the last flags passed to setStyleSelected.
     */
    private DisplayFlags styleFlags;

    public MdFontToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The close button is bound without a tint. All other buttons get the theme tint, but only
        // if they are ImageViews.
        bindClickable(R.id.close, false);
        bindTintedClickable(R.id.style_clear);
        fontH1View = bindTintedClickable(R.id.font_h1);
        fontH2View = bindTintedClickable(R.id.font_h2);
        fontH3View = bindTintedClickable(R.id.font_h3);
        fontNormalView = bindTintedClickable(R.id.font_normal);
        boldView = bindTintedClickable(R.id.style_bold);
        italicView = bindTintedClickable(R.id.style_italic);
        underlineView = bindTintedClickable(R.id.style_underline);
        strikeView = bindTintedClickable(R.id.style_strike);
        quoteView = bindTintedClickable(R.id.style_quote);
        codeView = bindTintedClickable(R.id.style_code);
        colorView = bindTintedClickable(R.id.style_color);
        indentIncView = bindTintedClickable(R.id.style_indent_inc);
        indentDecView = bindTintedClickable(R.id.style_indent_dec);
        tabIncView = bindTintedClickable(R.id.style_tab_inc);
        tabDecView = bindTintedClickable(R.id.style_tab_dec);
        shiftEnterView = bindTintedClickable(R.id.style_shift_enter);
        fontSelectedIndicator = findViewById(R.id.font_selected_bg);
        // The toolbar starts with normal text selected. The indicator cannot move yet because
        // nothing is laid out, so animateIndicatorTo defers the move to onLayout.
        fontNormalView.setSelected(true);

        titleFontView = findViewById(R.id.tv_title_font);
        titleColorView = findViewById(R.id.tv_title_color);
        titleIndicator = findViewById(R.id.title_indicator);
        fontPanelRoot = findViewById(R.id.font_panel_root);
        colorPanel = findViewById(R.id.font_color_panel);
        if (titleFontView != null && titleColorView != null && titleIndicator != null) {
            titleFontView.setOnClickListener(this);
            titleColorView.setOnClickListener(this);
        }

        // Runs after colorPanel has been looked up; it does nothing if the layout has no panel.
        setupColorPanel();
    }

    @Override
    public void onClick(View v) {
        // With no listener, no click changes any selection state, so the buttons cannot drift away
        // from an editor that was never told.
        if (toolbarListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close) {
            notifyClose();
            return;
        }
        // Clear resets only the toggle buttons. It leaves the heading indicator and colorView
        // alone, sends "remove", then closes the toolbar.
        if (id == R.id.style_clear) {
            clearStyleSelection();
            notifyToolbarAction(v, buildStyleJson("remove", null));
            notifyClose();
            return;
        }
        if (id == R.id.font_h1) {
            setFontSelected(fontH1View);
            notifyToolbarAction(v, buildStyleJson("header-one", null));
            return;
        }
        if (id == R.id.font_h2) {
            setFontSelected(fontH2View);
            notifyToolbarAction(v, buildStyleJson("header-two", null));
            return;
        }
        if (id == R.id.font_h3) {
            setFontSelected(fontH3View);
            notifyToolbarAction(v, buildStyleJson("header-three", null));
            return;
        }
        // Normal text and blockquote exclude each other, so choosing normal also turns quote off.
        if (id == R.id.font_normal) {
            setFontSelected(fontNormalView);
            notifyToolbarAction(v, buildStyleJson("unstyled", null));
            if (quoteView.isSelected()) {
                quoteView.setSelected(false);
            }
            return;
        }
        if (id == R.id.style_bold) {
            boldView.setSelected(!boldView.isSelected());
            notifyToolbarAction(v, buildStyleJson("bold", null));
            return;
        }
        if (id == R.id.style_italic) {
            italicView.setSelected(!italicView.isSelected());
            notifyToolbarAction(v, buildStyleJson("italic", null));
            return;
        }
        if (id == R.id.style_underline) {
            underlineView.setSelected(!underlineView.isSelected());
            notifyToolbarAction(v, buildStyleJson("underline", null));
            return;
        }
        if (id == R.id.style_strike) {
            strikeView.setSelected(!strikeView.isSelected());
            notifyToolbarAction(v, buildStyleJson("strike", null));
            return;
        }
        // Turning quote on hides the heading indicator. Turning it off moves the indicator back to
        // normal.
        if (id == R.id.style_quote) {
            quoteView.setSelected(!quoteView.isSelected());
            if (quoteView.isSelected()) {
                setFontSelected(null);
            } else {
                setFontSelected(fontNormalView);
            }
            notifyToolbarAction(v, buildStyleJson("blockquote", null));
            return;
        }
        if (id == R.id.style_code) {
            codeView.setSelected(!codeView.isSelected());
            notifyToolbarAction(v, buildStyleJson("code", null));
            return;
        }
        // colorView is a TextView, so it has no image tint, but its selected state still toggles
        // here.
        if (id == R.id.style_color) {
            colorView.setSelected(!colorView.isSelected());
            notifyToolbarAction(v, buildStyleJson("deep-color", null));
            return;
        }
        if (id == R.id.style_indent_inc) {
            notifyToolbarAction(v, buildStyleJson("indent", null));
            return;
        }
        if (id == R.id.style_indent_dec) {
            notifyToolbarAction(v, buildStyleJson("outdent", null));
            return;
        }
        if (id == R.id.style_tab_inc) {
            notifyToolbarAction(v, buildStyleJson("tab", null));
            return;
        }
        if (id == R.id.style_tab_dec) {
            notifyToolbarAction(v, buildStyleJson("remove-tab", null));
            return;
        }
        if (id == R.id.style_shift_enter) {
            notifyToolbarAction(v, buildStyleJson("shift-enter", null));
            notifyClose();
            return;
        }
        // Title clicks are checked last, and only when the optional tabs exist, because their ids
        // may be missing from this layout.
        if (titleFontView != null && titleColorView != null && id == R.id.tv_title_font) {
            showFontPanel();
            return;
        }
        if (titleFontView != null && titleColorView != null && id == R.id.tv_title_color) {
            showColorPanel();
        }
    }

    private <T extends View> T bindTintedClickable(@IdRes int id) {
        return bindClickable(id, true);
    }

    /**
     * Throws a NullPointerException if the layout lacks the id. The unchecked cast lets each field
     * receive its own view type.
     */
    private <T extends View> T bindClickable(@IdRes int id, boolean tintEnabled) {
        View view = findViewById(id);
        view.setOnClickListener(this);
        if (tintEnabled && view instanceof ImageView) {
            setTint((ImageView) view);
        }
        return (T) view;
    }

    /**
     * Builds a command like {"style":"color","value":"color-3"}; the "value" key is left out when
     * value is null. If a put fails, the JSON built so far is still returned.
     */
    private String buildStyleJson(@NonNull String style, @Nullable String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("style", style);
            if (value != null) {
                jsonObject.put("value", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void notifyToolbarAction(View triggerView, @NonNull String styleJson) {
        if (toolbarListener == null) {
            return;
        }
        toolbarListener.onToolbarAction(triggerView, styleJson);
    }

    /**
     * Mirrors editor state onto the buttons. Heading checks go in order and the first true flag
     * wins: isPlain picks normal, isCentered H1, isItalic H2, isUnderlined H3, and none hides the
     * indicator. Each toggle button takes its state straight from one flag, for example bold from
     * isVisible and quote from isPinned.
     */
    public void setStyleSelected(@NonNull DisplayFlags flags) {
        styleFlags = flags;
        if (flags.isPlain()) {
            setFontSelected(fontNormalView);
        } else if (flags.isCentered()) {
            setFontSelected(fontH1View);
        } else if (flags.isItalic()) {
            setFontSelected(fontH2View);
        } else if (flags.isUnderlined()) {
            setFontSelected(fontH3View);
        } else {
            setFontSelected(null);
        }
        boldView.setSelected(flags.isVisible());
        italicView.setSelected(flags.isSelected());
        underlineView.setSelected(flags.isLocked());
        strikeView.setSelected(flags.isHighlighted());
        quoteView.setSelected(flags.isPinned());
        codeView.setSelected(flags.isDimmed());
        colorView.setSelected(flags.isTagged());
        // Color selection is restored only when the matching flag is set. Otherwise the panel's
        // selection is cleared so a stale color never stays highlighted.
        if (flags.isLinked()) {
            applyTextColorFlag(flags);
        } else {
            resetTextColorPanel();
        }
        if (flags.isOutlined()) {
            applyBgColorFlag(flags);
        } else {
            resetBgColorPanel();
        }
    }

    /**
     * Turns the flag's prefix text into a text-color option and highlights the matching item. For
     * example, "COLOR-3" matches COLOR_3 because matching ignores case, its ordinal is 3, and the
     * item with color 3 is selected. A missing list, an empty prefix or an unknown value clears
     * the selection.
     */
    private void applyTextColorFlag(DisplayFlags flags) {
        if (fontColorItems == null) {
            resetTextColorPanel();
            return;
        }
        String prefix = flags.getPrefix();
        // TextUtils.isEmpty also catches null, which keeps null out of fromValue, where
        // requireNonNull would throw.
        if (TextUtils.isEmpty(prefix)) {
            resetTextColorPanel();
            return;
        }
        TextColorOption option = TextColorOption.fromValue(prefix);
        if (option == null) {
            resetTextColorPanel();
            return;
        }
        // The loop does not stop at the first match. Since each item has a different ordinal, at
        // most one item is selected.
        for (FontColorPanel.ColorItem item : fontColorItems) {
            if (item.getColor() == option.ordinal()) {
                setSelectedColor(item);
            }
        }
    }

    /**
     * Same as applyTextColorFlag, but it reads getNote and uses the background list and options.
     */
    private void applyBgColorFlag(DisplayFlags flags) {
        if (bgColorItems == null) {
            resetBgColorPanel();
            return;
        }
        String prefix = flags.getNote();
        if (TextUtils.isEmpty(prefix)) {
            resetBgColorPanel();
            return;
        }
        BgColorOption option = BgColorOption.fromValue(prefix);
        if (option == null) {
            resetBgColorPanel();
            return;
        }
        for (FontColorPanel.ColorItem item : bgColorItems) {
            if (item.getColor() == option.ordinal()) {
                setSelectedBgColor(item);
            }
        }
    }

    private void resetBgColorPanel() {
        if (colorPanel == null) {
            return;
        }
        colorPanel.clearBackgroundSelection();
    }

    private void resetTextColorPanel() {
        if (colorPanel == null) {
            return;
        }
        colorPanel.clearFontSelection();
    }

    /**
     * colorView is not reset here, and neither is the heading indicator.
     */
    private void clearStyleSelection() {
        boldView.setSelected(false);
        italicView.setSelected(false);
        underlineView.setSelected(false);
        strikeView.setSelected(false);
        codeView.setSelected(false);
        quoteView.setSelected(false);
    }

    /**
     * Deselects all four heading buttons at once. The target is marked selected later, by
     * animateIndicatorTo, when the indicator arrives. Passing null hides the indicator and stops
     * any running slide.
     */
    private void setFontSelected(View selectedView) {
        fontH1View.setSelected(false);
        fontH2View.setSelected(false);
        fontH3View.setSelected(false);
        fontNormalView.setSelected(false);
        if (selectedView == null) {
            if (indicatorAnimator != null) {
                // Listeners are removed before cancel because cancel also fires onAnimationEnd,
                // which would mark the old target as selected again.
                indicatorAnimator.removeAllListeners();
                indicatorAnimator.cancel();
            }
            fontSelectedIndicator.setVisibility(INVISIBLE);
        } else {
            if (fontSelectedIndicator.getVisibility() != VISIBLE) {
                fontSelectedIndicator.setVisibility(VISIBLE);
            }
            animateIndicatorTo(selectedView);
        }
    }

    private void setSelectedBgColor(@NonNull FontColorPanel.ColorItem item) {
        if (colorPanel == null) {
            return;
        }
        // The false argument is passed to the panel's select methods when the editor's state is
        // being mirrored, as opposed to the user picking a color.
        colorPanel.selectBackgroundColor(item, false);
    }

    private void setSelectedColor(@NonNull FontColorPanel.ColorItem item) {
        if (colorPanel == null) {
            return;
        }
        colorPanel.selectFontColor(item, false);
    }

    /**
     * Selected and pressed buttons draw white. All other states use the theme color.
     * ColorStateList takes the first entry that matches, so the final entry only applies when
     * neither earlier state does. When the attribute resolves to 0, the button keeps its own tint.
     */
    private void setTint(@NonNull ImageView view) {
        TypedValue tintColor = ThemeAttrs.resolveAttribute(view.getContext(), R.attr.noteMdEditorFontBarBtnTintColor);
        int color = tintColor.data;
        if (color != 0) {
            view.setImageTintList(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[]{0},
                    },
                    new int[]{
                            Color.WHITE,
                            Color.WHITE,
                            color,
                    }
            ));
        }
    }

    /**
     * One animator shared by all indicator moves. Each new move cancels the previous one.
     */
    ObjectAnimator indicatorAnimator;

    /**
     * Slides the indicator from its current translationX to the target's left edge over 200 ms,
     * then marks the target selected.
     */
    private void animateIndicatorTo(View targetView) {
        if (indicatorAnimator != null) {
            indicatorAnimator.removeAllListeners();
            indicatorAnimator.cancel();
        }
        float fromX = fontSelectedIndicator.getTranslationX();
        float toX = targetView.getLeft();
        // A left of 0 means the target has not been laid out yet. The target is stored and
        // selected at once, and onLayout jumps the indicator there with no animation.
        if (toX < 1) {
            // Not laid out yet; the indicator is positioned in onLayout
            pendingSelectedView = targetView;
            targetView.setSelected(true);
            return;
        }
        pendingSelectedView = null;
        // Already in place, so no animation is needed; the target is only marked selected.
        if (fromX == toX) {
            targetView.setSelected(true);
            return;
        }
        // The animator has no target object. It only produces float values, which
        // onIndicatorAnimUpdate applies to the indicator's translationX.
        indicatorAnimator = new ObjectAnimator();
        indicatorAnimator.setDuration(200);
        indicatorAnimator.setInterpolator(new DecelerateInterpolator());
        indicatorAnimator.setFloatValues(fromX, toX);
        indicatorAnimator.addUpdateListener(this::onIndicatorAnimUpdate);
        indicatorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        indicatorAnimator.start();
    }

    private void onIndicatorAnimUpdate(ValueAnimator valueAnimator) {
        if (fontSelectedIndicator == null) {
            return;
        }
        float value = (float) valueAnimator.getAnimatedValue();
        fontSelectedIndicator.setTranslationX(value);
    }

    /**
     * Hands both item lists to the panel and routes its selection callbacks into JSON commands.
     */
    private void setupColorPanel() {
        if (colorPanel == null) {
            return;
        }
        fontColorItems = createTextColorItems();
        bgColorItems = createBgColorItems();
        colorPanel.setColors(fontColorItems, bgColorItems);
        colorPanel.setOnFontColorSelectListener(this::notifyFontColorChange);
        colorPanel.setOnBackgroundColorSelectListener(this::notifyBgColorChange);
    }

    private void showFontPanel() {
        if (fontPanelRoot != null) {
            fontPanelRoot.setVisibility(View.VISIBLE);
        }
        if (colorPanel != null) {
            colorPanel.setVisibility(View.GONE);
        }
        resetTitleIndicator();
    }

    private void showColorPanel() {
        if (fontPanelRoot != null) {
            fontPanelRoot.setVisibility(View.GONE);
        }
        if (colorPanel != null) {
            colorPanel.setVisibility(View.VISIBLE);
        }
        animateTitleIndicatorToColor();
    }

    /**
     * Moves the title indicator by the distance between the two tabs. For example, with the font
     * tab at x 0 and the color tab at x 120, the indicator's translationX becomes 120.
     */
    private void animateTitleIndicatorToColor() {
        if (titleFontView == null || titleColorView == null || titleIndicator == null) {
            return;
        }
        float fromX = titleIndicator.getTranslationX();
        float toX = titleColorView.getX() - titleFontView.getX();
        // Skips a restart when the indicator is already under the color tab.
        if (fromX == toX) {
            return;
        }
        titleIndicator.animate().cancel();
        titleIndicator.animate().translationX(toX).setDuration(200).start();
    }

    /**
     * The font tab is the indicator's home position, at translationX 0.
     */
    private void resetTitleIndicator() {
        if (titleFontView == null || titleColorView == null || titleIndicator == null) {
            return;
        }
        if (titleIndicator.getTranslationX() == 0f) {
            return;
        }
        titleIndicator.animate().cancel();
        titleIndicator.animate().translationX(0f).setDuration(200).start();
    }

    /**
     * The item's color int is used directly as an index into values(), so items must be built from
     * ordinals. For example, item 2 sends {"style":"color","value":"color-2"}. The panel itself is
     * passed as the trigger view.
     */
    private void notifyFontColorChange(@NonNull FontColorPanel.ColorItem item) {
        TextColorOption option = TextColorOption.values()[item.getColor()];
        notifyToolbarAction(colorPanel, buildStyleJson("color", option.value));
    }

    private void notifyBgColorChange(@NonNull FontColorPanel.ColorItem item) {
        BgColorOption option = BgColorOption.values()[item.getColor()];
        notifyToolbarAction(colorPanel, buildStyleJson("bg", option.value));
    }

    /**
     * Builds 16 items, CLEAR plus 15 colors, in ordinal order, so each item's list position equals
     * its color int.
     */
    private List<FontColorPanel.ColorItem> createTextColorItems() {
        List<FontColorPanel.ColorItem> items = new ArrayList<>(15);
        items.add(new FontColorPanel.ColorItem(TextColorOption.CLEAR.ordinal(), R.drawable.ic_font_color_clear));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_1.ordinal(), R.drawable.ic_font_color_1));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_2.ordinal(), R.drawable.ic_font_color_2));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_3.ordinal(), R.drawable.ic_font_color_3));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_4.ordinal(), R.drawable.ic_font_color_4));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_5.ordinal(), R.drawable.ic_font_color_5));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_6.ordinal(), R.drawable.ic_font_color_6));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_7.ordinal(), R.drawable.ic_font_color_7));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_8.ordinal(), R.drawable.ic_font_color_8));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_9.ordinal(), R.drawable.ic_font_color_9));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_10.ordinal(), R.drawable.ic_font_color_10));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_11.ordinal(), R.drawable.ic_font_color_11));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_12.ordinal(), R.drawable.ic_font_color_12));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_13.ordinal(), R.drawable.ic_font_color_13));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_14.ordinal(), R.drawable.ic_font_color_14));
        items.add(new FontColorPanel.ColorItem(TextColorOption.COLOR_15.ordinal(), R.drawable.ic_font_color_15));
        return items;
    }

    /**
     * Builds 10 items, CLEAR plus 9 backgrounds, in ordinal order.
     */
    private List<FontColorPanel.ColorItem> createBgColorItems() {
        List<FontColorPanel.ColorItem> items = new ArrayList<>(BgColorOption.values().length);
        items.add(new FontColorPanel.ColorItem(BgColorOption.CLEAR.ordinal(), R.drawable.ic_font_background_color_clear));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_1.ordinal(), R.drawable.ic_font_background_color_1));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_2.ordinal(), R.drawable.ic_font_background_color_2));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_3.ordinal(), R.drawable.ic_font_background_color_3));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_4.ordinal(), R.drawable.ic_font_background_color_4));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_5.ordinal(), R.drawable.ic_font_background_color_5));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_6.ordinal(), R.drawable.ic_font_background_color_6));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_7.ordinal(), R.drawable.ic_font_background_color_7));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_8.ordinal(), R.drawable.ic_font_background_color_8));
        items.add(new FontColorPanel.ColorItem(BgColorOption.BG_9.ordinal(), R.drawable.ic_font_background_color_9));
        return items;
    }

    public void setToolbarListener(@Nullable ToolbarListener listener) {
        this.toolbarListener = listener;
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Finishes a deferred indicator move once the heading buttons have real positions, then clears
     * the pending view so later layouts do not move it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingSelectedView != null && fontSelectedIndicator != null) {
            fontSelectedIndicator.setTranslationX(pendingSelectedView.getLeft());
            pendingSelectedView = null;
        }
    }

    public interface ToolbarListener {
        void onToolbarAction(View triggerView, @NotNull String styleJson);
    }

    /**
     * Ordinals act as item ids in the color panel, and each value string is sent to the editor.
     * Reordering the constants changes which item maps to which color.
     */
    enum TextColorOption {

        CLEAR("clear"),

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

        public final String value;

        TextColorOption(String value) {
            this.value = value;
        }

        /**
         * Matches the value regardless of case and returns null if nothing matches. A null value
         * throws a NullPointerException.
         */
        static public TextColorOption fromValue(@NotNull String value) {
            Objects.requireNonNull(value);
            for (TextColorOption item : values()) {
                if (item.value.equalsIgnoreCase(value)) {
                    return item;
                }
            }
            return null;
        }
    }


    /**
     * Same role as TextColorOption, for background colors. Ordinals are the item ids and the
     * strings are sent as "bg" values.
     */
    enum BgColorOption {

        CLEAR("clear"),

        BG_1("bg-1"),

        BG_2("bg-2"),

        BG_3("bg-3"),

        BG_4("bg-4"),

        BG_5("bg-5"),

        BG_6("bg-6"),

        BG_7("bg-7"),

        BG_8("bg-8"),

        BG_9("bg-9");


        public final String value;

        BgColorOption(String value) {
            this.value = value;
        }

        /**
         * Matches the value regardless of case and returns null if nothing matches; null input
         * throws.
         */
        static public BgColorOption fromValue(@NotNull String value) {
            Objects.requireNonNull(value);
            for (BgColorOption item : values()) {
                if (item.value.equalsIgnoreCase(value)) {
                    return item;
                }
            }
            return null;
        }
    }


    public interface CloseListener {
        void onClose();
    }
}
