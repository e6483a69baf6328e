/*
 * Formatting toolbar that turns each button click into a call on the RichTextEditor given through
 * setToolbarListener, and shows text state through the buttons' selected flags. onFinishInflate
 * binds every button with this view as its click listener. onClick flips or sets a button's flag
 * and then issues applyStyle, removeStyle or an editing command. setStyleSelected pushes state the
 * other way, from a DisplayFlags value into the flags. The four heading buttons share one sliding
 * background moved by setFontSelected and moveIndicatorTo, and a heading button is marked selected
 * only once that slide has finished.
 */
package cn.cynevik.assistant.android.notes.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cynevik.android.R;

import richtext.TextStyleKey;

import com.wm.rteditor.RichTextEditor;

import app.mindmap.style.DisplayFlags;

import util.DeltaFormats;

/**
 * Formatting toolbar whose buttons forward style actions to a RichTextEditor listener and mirror the
 * current text state through their selected flags.
 */
public class NoteFontToolbarLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView styleBold;
    private ImageView styleItalic;
    private ImageView styleUnderline;
    private ImageView styleStrike;
    private TextView styleColor;
    private ImageView styleIndentInc;
    private ImageView styleIndentDec;
    private ImageView styleTabInc;
    private ImageView styleTabDec;
    private ImageView styleShiftEnter;
    private ImageView styleQuote;
    private ImageView styleCode;
    private TextView fontNormal;
    private TextView fontH3;
    private TextView fontH2;
    private TextView fontH1;
    /**
     * Shared highlight behind the heading buttons; it moves by setting translationX to the chosen
     * button's left edge, and is hidden when no heading applies.
     */
    private View selectedBackground;

    public NoteFontToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives every toolbar action; while null, onClick ignores all clicks, including flag
     * toggles.
     */
    private RichTextEditor toolbarListener;

    public void setToolbarListener(RichTextEditor toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /**
     * The layout must contain the id, otherwise setOnClickListener throws on null; the unchecked
     * cast fails only at the caller's assignment if the view type differs from the field's type.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findAndBindView(@IdRes int id) {
        View view = findViewById(id);
        view.setOnClickListener(this);
        return (T) view;
    }

    /**
     * Clears only bold, italic, underline, strike, code and quote; the heading buttons and color
     * keep their flags.
     */
    private void resetStyleSelection() {
        styleBold.setSelected(false);
        styleItalic.setSelected(false);
        styleUnderline.setSelected(false);
        styleStrike.setSelected(false);
        styleCode.setSelected(false);
        styleQuote.setSelected(false);
    }

    /**
     * Holds the running slide so that a new move or setFontSelected(null) can cancel it.
     */
    ObjectAnimator indicatorAnimator;

    /**
     * Cancels any running slide first; its listener then records the cancel, so the button that
     * slide was heading to is not marked selected.
     */
    private void moveIndicatorTo(View view) {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        float left = view.getLeft();
        float translationX = selectedBackground.getTranslationX();
        // The flag is set at once, and the indicator jumps 300 ms later, reading getLeft again at
        // that moment.
        if (left < 1) {
            // position not known yet, snap the indicator later
            view.postDelayed(() -> snapIndicatorTo(view), 300);
            view.setSelected(true);
            return;
        }
        // The indicator is already in place, so there is no animation and the flag is set
        // immediately.
        if (translationX == left) {
            view.setSelected(true);
            return;
        }
        // Example: with the indicator at 0 and a target left edge of 240, a 200 ms decelerating
        // slide runs from 0 to 240, after which the target turns selected.
        indicatorAnimator = new ObjectAnimator();
        indicatorAnimator.setDuration(200);
        indicatorAnimator.setInterpolator(new DecelerateInterpolator());
        indicatorAnimator.setFloatValues(translationX, left);
        indicatorAnimator.addUpdateListener(this::onIndicatorAnimationUpdate);
        indicatorAnimator.addListener(new Animator.AnimatorListener() {
            // One flag per animator, so cancelling this slide does not affect later ones.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android still calls onAnimationEnd after a cancel, so this check keeps the
                // abandoned target unselected.
                if (!canceled) {
                    view.setSelected(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        indicatorAnimator.start();
    }

    /**
     * Runs from postDelayed; it skips the move if the background was never bound.
     */
    private void snapIndicatorTo(View view) {
        if (selectedBackground != null) {
            selectedBackground.setTranslationX(view.getLeft());
        }
    }

    /**
     * The animator has no target or property, so each frame copies the animated float into the
     * background's translationX by hand.
     */
    private void onIndicatorAnimationUpdate(ValueAnimator animation) {
        if (selectedBackground != null) {
            selectedBackground.setTranslationX((Float) animation.getAnimatedValue());
        }
    }

    /**
     * All four heading flags are cleared first, and only the target regains its flag, either
     * immediately or after the slide. Null hides the background and stops any slide, leaving no
     * heading selected.
     */
    private void setFontSelected(View selected) {
        fontH1.setSelected(false);
        fontH2.setSelected(false);
        fontH3.setSelected(false);
        fontNormal.setSelected(false);
        if (selected == null) {
            if (indicatorAnimator != null) {
                indicatorAnimator.cancel();
            }
            selectedBackground.setVisibility(INVISIBLE);
        } else {
            if (selectedBackground.getVisibility() != VISIBLE) {
                selectedBackground.setVisibility(VISIBLE);
            }
            moveIndicatorTo(selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (toolbarListener == null) {
            return;
        }
        switch (v.getId()) {
            // Hides the toolbar itself, then asks the editor to show its toolbar and the keyboard.
            case R.id.close:
                setVisibility(GONE);
                // 收起工具栏
                toolbarListener.setToolbarVisible(true);
                toolbarListener.setKeyboardVisible(true);
                break;
            case R.id.font_h1:
                setFontSelected(fontH1);
                toolbarListener.applyStyle(TextStyleKey.HEADING, 1);
                break;
            case R.id.font_h2:
                setFontSelected(fontH2);
                toolbarListener.applyStyle(TextStyleKey.HEADING, 2);
                break;
            case R.id.font_h3: // h3
                setFontSelected(fontH3);
                toolbarListener.applyStyle(TextStyleKey.HEADING, 3);
                break;
            // Normal text removes heading and font size, and also removes quote when the quote
            // button is on.
            case R.id.font_normal:
                setFontSelected(fontNormal);
                toolbarListener.removeStyle(TextStyleKey.HEADING);
                toolbarListener.removeStyle(TextStyleKey.FONT_SIZE);
                // 清除引用样式
                if (styleQuote.isSelected()) {
                    toolbarListener.removeStyle(TextStyleKey.QUOTE);
                    styleQuote.setSelected(false);
                }
                break;
            // Toggle buttons flip their flag first and then send the new flag value, so the editor
            // style follows what the button shows.
            case R.id.style_bold:
                styleBold.setSelected(!styleBold.isSelected());
                toolbarListener.applyStyle(TextStyleKey.BOLD, styleBold.isSelected());
                break;
            case R.id.style_italic:
                styleItalic.setSelected(!styleItalic.isSelected());
                toolbarListener.applyStyle(TextStyleKey.ITALIC, styleItalic.isSelected());
                break;
            case R.id.style_underline:
                styleUnderline.setSelected(!styleUnderline.isSelected());
                toolbarListener.applyStyle(TextStyleKey.UNDERLINE, styleUnderline.isSelected());
                break;
            case R.id.style_strike:
                styleStrike.setSelected(!styleStrike.isSelected());
                toolbarListener.applyStyle(TextStyleKey.STRIKETHROUGH, styleStrike.isSelected());
                break;
            // Quote and heading exclude each other in the toolbar: turning quote on hides the
            // heading indicator, and turning it off selects normal text.
            case R.id.style_quote:
                styleQuote.setSelected(!styleQuote.isSelected());
                if (styleQuote.isSelected()) {
                    setFontSelected(null);
                    toolbarListener.applyStyle(TextStyleKey.QUOTE, styleQuote.isSelected());
                } else {
                    toolbarListener.removeStyle(TextStyleKey.QUOTE);
                    setFontSelected(fontNormal);
                }
                break;
            case R.id.style_code:
                styleCode.setSelected(!styleCode.isSelected());
                toolbarListener.applyStyle(TextStyleKey.CODE, styleCode.isSelected());
                break;
            // Color toggles only when the last DisplayFlags passed to setStyleSelected is pinned
            // or flagged; otherwise the click does nothing. When selected it sends the dark editor
            // color, and when unselected the light one.
            case R.id.style_color:
                if (textStyle != null && (textStyle.isPinned() || textStyle.isFlagged())) {
                    styleColor.setSelected(!styleColor.isSelected());
                    toolbarListener.applyStyle(TextStyleKey.COLOR,
                            styleColor.isSelected() ?
                                    getContext().getResources().getColor(R.color.colorNoteEditorStyleDark)
                                    :
                                    getContext().getResources().getColor(R.color.colorNoteEditorStyleLight));
                }
                break;
            // Clears the six toggle styles in both the toolbar and the editor; headings, color and
            // indent stay as they are.
            case R.id.style_clear:
                resetStyleSelection();
                toolbarListener.removeStyle(TextStyleKey.BOLD);
                toolbarListener.removeStyle(TextStyleKey.ITALIC);
                toolbarListener.removeStyle(TextStyleKey.UNDERLINE);
                toolbarListener.removeStyle(TextStyleKey.STRIKETHROUGH);
                toolbarListener.removeStyle(TextStyleKey.CODE);
                toolbarListener.removeStyle(TextStyleKey.QUOTE);
                break;
            // Indent steps by DeltaFormats.getIndentWidth, and the value is negated to decrease.
            case R.id.style_indent_inc:
                toolbarListener.applyStyle(TextStyleKey.INDENT, DeltaFormats.getIndentWidth());
                break;
            case R.id.style_indent_dec:
                toolbarListener.applyStyle(TextStyleKey.INDENT, -DeltaFormats.getIndentWidth());
                break;
            // handleTab receives false for increase and true for decrease.
            case R.id.style_tab_inc:
                toolbarListener.handleTab(false);
                break;
            case R.id.style_tab_dec:
                toolbarListener.handleTab(true);
                break;
            case R.id.style_shift_enter:
                toolbarListener.insertLineBreak();
                break;
        }
    }

    /**
     * Binds every clickable view once the children exist. The close and clear buttons need no
     * field because onClick only tests their id. Normal is marked selected as the starting state,
     * but the background is not moved here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.findAndBindView(R.id.close);
        this.findAndBindView(R.id.style_clear);

        fontH1 = this.findAndBindView(R.id.font_h1);
        fontH2 = this.findAndBindView(R.id.font_h2);
        fontH3 = this.findAndBindView(R.id.font_h3);
        fontNormal = this.findAndBindView(R.id.font_normal);

        styleBold = this.findAndBindView(R.id.style_bold);
        styleItalic = this.findAndBindView(R.id.style_italic);
        styleUnderline = this.findAndBindView(R.id.style_underline);
        styleStrike = this.findAndBindView(R.id.style_strike);
        styleQuote = this.findAndBindView(R.id.style_quote);
        styleCode = this.findAndBindView(R.id.style_code);
        styleColor = this.findAndBindView(R.id.style_color);

        styleIndentInc = this.findAndBindView(R.id.style_indent_inc);
        styleIndentDec = this.findAndBindView(R.id.style_indent_dec);
        styleTabInc = this.findAndBindView(R.id.style_tab_inc);
        styleTabDec = this.findAndBindView(R.id.style_tab_dec);
        styleShiftEnter = this.findAndBindView(R.id.style_shift_enter);

        // Bound without a click listener, since it is only a visual highlight.
        selectedBackground = this.findViewById(R.id.font_selected_bg);

        fontNormal.setSelected(true);
    }

    private DisplayFlags textStyle;

    /**
     * textStyle is dereferenced at once, so it must be non-null; it is also kept for the color
     * check in onClick. The first matching flag, checked in the order plain, centered, italic,
     * underlined, selects normal, H1, H2 or H3, and no match hides the indicator. Each remaining
     * button copies one flag, e.g. isVisible drives bold, isDimmed drives code and isTagged drives
     * color. Unlike clicks, nothing is sent to the editor.
     */
    public void setStyleSelected(DisplayFlags textStyle) {
        this.textStyle = textStyle;
        if (textStyle.isPlain()) {
            // 普通正文
            setFontSelected(fontNormal);
        } else if (textStyle.isCentered()) {
            setFontSelected(fontH1);
        } else if (textStyle.isItalic()) {
            setFontSelected(fontH2);
        } else if (textStyle.isUnderlined()) {
            // H3
            setFontSelected(fontH3);
        } else {
            // 未选择
            setFontSelected(null);
        }
        // font style
        styleBold.setSelected(textStyle.isVisible());
        styleItalic.setSelected(textStyle.isSelected());
        styleUnderline.setSelected(textStyle.isLocked());
        styleStrike.setSelected(textStyle.isHighlighted());
        // style
        styleQuote.setSelected(textStyle.isPinned());
        styleCode.setSelected(textStyle.isDimmed());
        // color
        styleColor.setSelected(textStyle.isTagged());
    }
}
