/*
 * Draws a pill-shaped switch with a round thumb and a text label, flipping between an on and an
 * off look. Colours and the two labels come from XML attributes in the constructor. onSizeChanged
 * then builds the track and thumb drawables for the current size, placing the on thumb at the left
 * and the off thumb at the right. onDraw draws the track, thumb and label for the current state.
 * toggle flips the state and redraws.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.assistant.android.R;

import app.ext.CommonExtKt;

import app.view.util.ResourceExtKt;

public final class ToggleButton extends View {
    public static final Companion Companion = new Companion();
    private int offTrackColor;
    private int onTrackColor;
    private int offTextColor;
    private int onTextColor;
    private int onThumbColor;
    private int offThumbColor;
    private Drawable offTrack;
    private Drawable onTrack;
    private Drawable onThumb;
    private Drawable offThumb;
    private String onText;
    private String offText;

    // 1 draws the on state, 0 the off state.
    private int state = 1;
    private TextPaint textPaint;

    public final void toggle() {
        state = state == 0 ? 1 : 0;
        invalidate();
    }

    /**
     * The text is centred in the space beside the thumb. For width 100 and height 40, the on label
     * is centred at x 70 and the off label at x 30. The pixel sums are halved with integer
     * division, so odd totals round down.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any state other than 1 draws the off look.
        if (state == 1) {
            Drawable track = onTrack;
            // The drawables stay null until the first onSizeChanged, so nothing but the label is
            // drawn before layout.
            if (track != null) {
                track.draw(canvas);
            }
            Drawable thumb = onThumb;
            if (thumb != null) {
                thumb.draw(canvas);
            }
            float measureText = textPaint.measureText(onText);
            float width = (getWidth() + getHeight()) / 2;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float descent = fontMetrics.descent;
            // Half the text height minus the descent, added to the vertical centre, centres the
            // text line in the view.
            float offset = ((descent - fontMetrics.ascent) / 2.0f) - descent;
            float height = (getHeight() / 2) + offset;
            textPaint.setColor(onTextColor);
            canvas.drawText(onText, width - (measureText / 2.0f), height, textPaint);
        } else {
            Drawable track = offTrack;
            if (track != null) {
                track.draw(canvas);
            }
            Drawable thumb = offThumb;
            if (thumb != null) {
                thumb.draw(canvas);
            }
            float measureText = textPaint.measureText(offText);
            float width = (getWidth() - getHeight()) / 2;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float descent = fontMetrics.descent;
            float offset = ((descent - fontMetrics.ascent) / 2.0f) - descent;
            float height = (getHeight() / 2) + offset;
            textPaint.setColor(offTextColor);
            canvas.drawText(offText, width - (measureText / 2.0f), height, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Every size change builds new drawables, so the shapes always match the current bounds.
        // The 50 corner radius gives rounded ends.
        Drawable offTrackDrawable = ResourceExtKt.createRoundRectDrawable(offTrackColor, 50.0f);
        offTrack = offTrackDrawable;
        offTrackDrawable.setBounds(0, 0, width, height);
        Drawable onTrackDrawable = ResourceExtKt.createRoundRectDrawable(onTrackColor, 50.0f);
        onTrack = onTrackDrawable;
        onTrackDrawable.setBounds(0, 0, width, height);
        Drawable onThumbDrawable = ResourceExtKt.createOvalDrawable(onThumbColor);
        onThumb = onThumbDrawable;
        // The thumbs are square at the view's height: the on thumb at the left edge, the off thumb
        // at the right.
        onThumbDrawable.setBounds(0, 0, height, height);
        Drawable offThumbDrawable = ResourceExtKt.createOvalDrawable(offThumbColor);
        offThumb = offThumbDrawable;
        offThumbDrawable.setBounds(width - height, 0, width, height);
    }

    public ToggleButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        onText = "";
        offText = "";
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.ToggleButton);
        // Attribute positions are not in colour order; each index is read once, with 0 as the
        // default colour.
        offTrackColor = typedArray.getColor(0, 0);
        onTrackColor = typedArray.getColor(4, 0);
        offTextColor = typedArray.getColor(2, 0);
        onTextColor = typedArray.getColor(6, 0);
        onThumbColor = typedArray.getColor(7, 0);
        offThumbColor = typedArray.getColor(3, 0);
        // Missing label attributes fall back to empty strings, so measureText and drawText in
        // onDraw never get null.
        String string = typedArray.getString(5);
        if (string == null) {
            string = "";
        }
        onText = string;
        String offTextValue = "";
        String string2 = typedArray.getString(1);
        if (string2 != null) {
            offTextValue = string2;
        }
        offText = offTextValue;
        typedArray.recycle();
        // The text size is set once here; only the colour changes per draw.
        textPaint.setTextSize(CommonExtKt.dpToPxFloat(11));
        textPaint.setStyle(Paint.Style.FILL);
    }

    public ToggleButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public final int getState() {
        return state;
    }

    /**
     * Unlike toggle, this stores the value without requesting a redraw.
     */
    public final void setState(int i) {
        state = i;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
