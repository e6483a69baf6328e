/*
 * Horizontal rounded label built entirely in code. The constructor reads TagView styled attributes
 * and appends five children in a fixed order: left icon, start spacer, weighted single-line text,
 * end spacer and cancel icon. It then applies padding and a GradientDrawable with stroke, fill and
 * corner radius. The stroke, fill and radius setters change their field and call updateBackground,
 * which reapplies all three to the same drawable. A click on the cancel icon hands the caller's
 * extra object to OnCancelClickListener. The visibility setters hide each icon together with the
 * spacer next to it.
 */
package cn.cynevik.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

import cn.cynevik.android.R;
import app.util.AppUtils;

/**
 * 标签文本控件
 */
public class TagView extends LinearLayout {

    /**
     * 标签文本内的左侧图标控件
     */
    private AppCompatImageView leftIcon;
    /**
     * 标签文本左侧的空白
     */
    private Space startSpace;
    /**
     * 标签文本
     */
    private TextView textView;
    /**
     * 标签文本右侧的空白
     */
    private Space endSpace;
    /**
     * 取消图标
     */
    private AppCompatImageView cancelIcon;

    /**
     * 标签内部填充的背景
     */
    private GradientDrawable background;

    /**
     * Pixel width of startSpace, kept in step with the spacer's layout params by setStartSpacing.
     */
    private int startSpacing;
    /**
     * Pixel width of endSpace, kept in step by setEndSpacing.
     */
    private int endSpacing;
    /**
     * Stroke width in pixels, reapplied on every updateBackground call.
     */
    private int strokeWidth;
    /**
     * A state list from XML survives until setStrokeColor replaces it with a single-colour list.
     */
    private ColorStateList strokeColor;
    private ColorStateList fillColor;
    /**
     * Corner radius in pixels for the background drawable.
     */
    private int cornerRadius;

    private OnCancelClickListener onCancelClickListener;

    /**
     * Caller-supplied object with no meaning inside this view. It is only handed back in onCancel,
     * for example to identify which tag was cancelled.
     */
    private Object extra;

    /**
     * Cached so the *Res setters can turn resource ids into pixels and colours.
     */
    private final Resources resources;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = context.getResources();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The call order below fixes the child order, because each init method appends its view
        // with addView. Padding and background come after the children because they do not depend
        // on them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        initLeftIcon(context, typedArray);
        initStartSpace(context, typedArray);
        initTextView(context, typedArray);
        initEndSpace(context, typedArray);
        initCancelIcon(context, typedArray);
        initPadding(context, typedArray);
        applyStrokeAndFill(typedArray);
        // Recycled only after every init method has finished reading from it.
        typedArray.recycle();
    }

    private void applyStrokeAndFill(TypedArray typedArray) {
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_strokeWidth, resources.getDimensionPixelOffset(R.dimen.cynevik_widget_dimenTagStrokeWidth));
        // getColorStateList returns null when the attribute is unset. The fallback below then uses
        // getColor with the default resource colour, wrapped as a single-colour list.
        strokeColor = typedArray.getColorStateList(R.styleable.TagView_tag_strokeColor);
        fillColor = typedArray.getColorStateList(R.styleable.TagView_tag_fillColor);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_cornerRadius, resources.getDimensionPixelOffset(R.dimen.cynevik_widget_dimenTagCornerRadius));
        if (strokeColor == null) {
            strokeColor = ColorStateList.valueOf(typedArray.getColor(R.styleable.TagView_tag_strokeColor, resources.getColor(R.color.cynevik_widget_colorTagViewStroke)));
        }
        if (fillColor == null) {
            fillColor = ColorStateList.valueOf(typedArray.getColor(R.styleable.TagView_tag_fillColor, resources.getColor(R.color.cynevik_widget_colorTagViewFill)));
        }
        // The drawable is stored so later setters mutate this same instance instead of creating a
        // new one.
        background = new GradientDrawable();
        background.setStroke(strokeWidth, strokeColor);
        background.setColor(fillColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }

    private void initCancelIcon(Context context, TypedArray typedArray) {
        cancelIcon = new AppCompatImageView(context);
        cancelIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Drawable cancelDrawable = typedArray.getDrawable(R.styleable.TagView_tag_cancelDrawable);
        // The default width is 14dp. The default height is MATCH_PARENT (-1), which addView treats
        // as a layout constant rather than a pixel size.
        int iconWidth = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_cancelDrawableWidth, AppUtils.dpToPx(14.0F));
        int iconHeight = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_cancelDrawableHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorStateList drawableTint = typedArray.getColorStateList(R.styleable.TagView_tag_cancelDrawableTint);
        if (drawableTint == null) {
            // A colour value of 0 counts as "no tint", so the drawable keeps its own colours.
            int color = typedArray.getColor(R.styleable.TagView_tag_cancelDrawableTint, 0);
            if (color != 0) {
                drawableTint = ColorStateList.valueOf(color);
            }
        }
        if (cancelDrawable == null) {
            cancelIcon.setImageResource(R.drawable.cynevik_widget_ic_tag_cancel);
        } else {
            cancelIcon.setImageDrawable(cancelDrawable);
        }
        if (drawableTint != null) {
            cancelIcon.setImageTintList(drawableTint);
        }
        // addView with width and height wraps them in LinearLayout params for this child.
        addView(cancelIcon, iconWidth, iconHeight);
        // Clicks are forwarded through onCancelIconClick so the listener can be set or replaced
        // later.
        cancelIcon.setOnClickListener(this::onCancelIconClick);
        // The raw int is passed to setVisibility, so the attribute's values must be View
        // visibility constants.
        cancelIcon.setVisibility(typedArray.getInt(R.styleable.TagView_tag_cancelDrawableVisibility, VISIBLE));
    }

    private void initEndSpace(Context context, TypedArray typedArray) {
        endSpacing = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_endSpacing, AppUtils.dpToPx(4.0F));
        endSpace = new Space(context);
        // A height of 0 means the spacer contributes only horizontal space.
        addView(endSpace, endSpacing, 0);
    }

    private void initLeftIcon(Context context, TypedArray typedArray) {
        leftIcon = new AppCompatImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.TagView_tag_leftDrawable);
        int iconWidth = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_leftDrawableWidth, AppUtils.dpToPx(14.0F));
        int iconHeight = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_leftDrawableHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorStateList drawableTint = typedArray.getColorStateList(R.styleable.TagView_tag_leftDrawableTint);
        if (drawableTint == null) {
            int color = typedArray.getColor(R.styleable.TagView_tag_leftDrawableTint, 0);
            if (color != 0) {
                drawableTint = ColorStateList.valueOf(color);
            }
        }
        if (leftDrawable == null) {
            leftIcon.setImageResource(R.drawable.cynevik_widget_ic_default_left_drawable);
        } else {
            leftIcon.setImageDrawable(leftDrawable);
        }
        if (drawableTint != null) {
            leftIcon.setImageTintList(drawableTint);
        }
        addView(leftIcon, iconWidth, iconHeight);
        // Unlike setLeftDrawableVisibility, this reads only the icon's visibility and leaves
        // startSpace as added.
        leftIcon.setVisibility(typedArray.getInt(R.styleable.TagView_tag_leftDrawableVisibility, VISIBLE));
    }

    private void initPadding(Context context, TypedArray typedArray) {
        // -1 marks "not set". Each side falls back first to android:padding and then to 12dp
        // horizontally or 4dp vertically. For example, padding="8dp" with no per-side values gives
        // 8dp on every side, and no padding attributes at all give 12dp, 4dp, 12dp, 4dp.
        int padding = typedArray.getDimensionPixelSize(R.styleable.TagView_android_padding, -1);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.TagView_android_paddingLeft, padding);
        int paddingTop = typedArray.getDimensionPixelSize(R.styleable.TagView_android_paddingTop, padding);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.TagView_android_paddingRight, padding);
        int paddingBottom = typedArray.getDimensionPixelSize(R.styleable.TagView_android_paddingBottom, padding);
        if (paddingLeft == -1) {
            paddingLeft = AppUtils.dpToPx(12.0F);
        }
        if (paddingTop == -1) {
            paddingTop = AppUtils.dpToPx(4.0F);
        }
        if (paddingRight == -1) {
            paddingRight = AppUtils.dpToPx(12.0F);
        }
        if (paddingBottom == -1) {
            paddingBottom = AppUtils.dpToPx(4.0F);
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void initStartSpace(Context context, TypedArray typedArray) {
        startSpacing = typedArray.getDimensionPixelSize(R.styleable.TagView_tag_startSpacing, AppUtils.dpToPx(4.0F));
        startSpace = new Space(context);
        addView(startSpace, startSpacing, 0);
    }

    private void initTextView(Context context, TypedArray typedArray) {
        textView = new TextView(context);
        // Width 0 with weight 1 makes the text fill whatever the icons and spacers leave. With
        // single-line and END ellipsize, long text is cut with "…" instead of pushing the cancel
        // icon out.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String text = typedArray.getString(R.styleable.TagView_android_text);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.TagView_android_textSize, resources.getDimensionPixelSize(R.dimen.cynevik_widget_dimenTagTextSize));
        // Defaults to the TextView's own theme colour when the attribute is absent.
        int textColor = typedArray.getColor(R.styleable.TagView_android_textColor, textView.getCurrentTextColor());
        textView.setText(text);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already converted the value to
        // pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        addView(textView, params);
    }

    /**
     * Reapplies all three properties to the shared drawable and sets it again, so any single
     * setter leaves the background consistent.
     */
    private void updateBackground() {
        background.setStroke(strokeWidth, strokeColor);
        background.setColor(fillColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }

    public Drawable getCancelDrawable() {
        return cancelIcon.getDrawable();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getEndSpacing() {
        return endSpacing;
    }

    public Object getExtra() {
        return extra;
    }

    public int getFillColor() {
        // Resolves the colour list against the view's current drawable state and returns 0 when no
        // state matches.
        return fillColor.getColorForState(getDrawableState(), 0);
    }

    public Drawable getLeftDrawable() {
        return leftIcon.getDrawable();
    }

    public int getStartSpacing() {
        return startSpacing;
    }

    public int getStrokeColor() {
        return strokeColor.getColorForState(getDrawableState(), 0);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public void setCancelDrawable(Drawable icon) {
        cancelIcon.setImageDrawable(icon);
    }

    public void setCancelDrawableRes(int icon) {
        cancelIcon.setImageResource(icon);
    }

    public void setCancelDrawableVisibility(int visibility) {
        // The end spacer is hidden together with the icon, so a GONE icon leaves no trailing gap.
        cancelIcon.setVisibility(visibility);
        endSpace.setVisibility(visibility);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        updateBackground();
    }

    public void setCornerRadiusRes(int dimenRes) {
        this.cornerRadius = resources.getDimensionPixelSize(dimenRes);
        updateBackground();
    }

    public void setEndSpacing(int spacing) {
        this.endSpacing = spacing;
        // Reuses the params created by addView. setLayoutParams triggers the relayout that a plain
        // field change would not.
        ViewGroup.LayoutParams params = endSpace.getLayoutParams();
        params.width = endSpacing;
        endSpace.setLayoutParams(params);
    }

    /**
     * @see #setEndSpacing(int)
     */
    public void setEndSpacingRes(int dimenRes) {
        setEndSpacing(resources.getDimensionPixelSize(dimenRes));
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFillColor(int fillColor) {
        // Wraps the colour in a single-state list, which replaces any state list loaded from XML.
        this.fillColor = ColorStateList.valueOf(fillColor);
        updateBackground();
    }

    public void setFillColorRes(int colorRes) {
        this.setFillColor(resources.getColor(colorRes));
    }

    public void setLeftDrawable(Drawable icon) {
        leftIcon.setImageDrawable(icon);
    }

    public void setLeftDrawableRes(int icon) {
        leftIcon.setImageResource(icon);
    }

    /**
     * @param visibility 可见性：{@link #VISIBLE}、{@link #INVISIBLE}、{@link #GONE}
     */
    public void setLeftDrawableVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
        // The spacer follows the icon, so a GONE icon leaves no gap before the text.
        startSpace.setVisibility(visibility);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
    }

    public void setStartSpacing(int spacing) {
        this.startSpacing = spacing;
        ViewGroup.LayoutParams params = startSpace.getLayoutParams();
        params.width = startSpacing;
        startSpace.setLayoutParams(params);
    }

    public void setStartSpacingRes(int dimenRes) {
        setStartSpacing(resources.getDimensionPixelSize(dimenRes));
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = ColorStateList.valueOf(strokeColor);
        updateBackground();
    }

    public void setStrokeColorRes(int colorRes) {
        setStrokeColor(resources.getColor(colorRes));
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateBackground();
    }

    public void setStrokeWidthRes(int dimenRes) {
        // Converts a dimension resource to pixels, then redraws like setStrokeWidth.
        strokeWidth = resources.getDimensionPixelSize(dimenRes);
        updateBackground();
    }

    public void setText(CharSequence text) {
        // Null is rejected here. Use an empty string to clear the text.
        Objects.requireNonNull(text);
        textView.setText(text);
    }

    public void setTextRes(int textRes) {
        textView.setText(textRes);
    }

    /**
     * This overload uses TextView's default unit, scaled pixels, whereas the constructor sets
     * pixels. For example, 14 here means 14sp, not 14px.
     */
    public void setTextSize(float textSize) {
        textView.setTextSize(textSize);
    }

    private void onCancelIconClick(View view) {
        // Without a listener the click is ignored.
        if (onCancelClickListener != null) {
            onCancelClickListener.onCancel(extra);
        }
    }

    /**
     * 取消图标的点击监听事件
     */
    public interface OnCancelClickListener {
        /**
         * Receives whatever was last passed to setExtra, or null if it was never set.
         */
        void onCancel(Object extra);
    }
}
