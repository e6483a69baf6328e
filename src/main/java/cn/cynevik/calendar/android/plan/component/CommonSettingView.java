/*
 * Compound settings row inflated from common_setting_layout. It holds a main title, a second title
 * with an optional end arrow, a switch and an optional right image button. The constructor reads
 * styleable attributes into fields. onFinishInflate then resolves the child views, applies those
 * fields through refreshViews and wires the click listeners, so the child getters throw until it
 * has run. Row and switch clicks report the switch state to click1 only when both checkable and
 * enable are true. The right button calls rightDrawableClick and checks enable alone.
 */
package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CommonSettingView extends LinearLayout {
    /**
     * Background drawable resource. It stays 0 unless attribute index 1 is set, and it is applied
     * to the view only once, at the end of the constructor.
     */
    private int backgroundRes;
    /**
     * Assigned in onFinishInflate. Reading it through getCheckBox before then throws.
     */
    public Switch checkBox;
    private boolean checkable;
    /**
     * Receives the switch's checked state after a row or switch click; when null, clicks still
     * toggle the switch but report nothing.
     */
    private Function1<? super Boolean, Unit> click1;
    private Drawable drawableRight;
    /**
     * When false, every click handler returns early and onFinishInflate disables the switch.
     */
    private boolean enable;
    public ImageButton ibRight;
    private int mainTitleColor;
    /**
     * Pixel size read from XML. A value of zero or less makes refreshViews fall back to 15sp.
     */
    private float mainTitleSize;
    private String mainTitle;
    /**
     * Drawable resource shown at the end of the second title while showArrow is true.
     */
    private int rightArrow;
    private Function0<Unit> rightDrawableClick;
    private int secondTitleColor;
    private String secondTitle;
    private float secondTitleSize;
    private boolean showArrow;
    public TextView tvMainTitle;
    public TextView tvSecondTitle;
    /**
     * 1 shows the second title and hides the switch, and 2 does the reverse. Any other value
     * leaves both views as they were inflated.
     */
    private int viewStyle;

    public CommonSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These defaults hold for any attribute that is absent from XML; the parsing loop below
        // may overwrite them.
        this.mainTitleColor = Color.BLACK;
        this.secondTitleColor = ResourceExtKt.getColor(cn.cynevik.android.R.color.colorPrimaryDark);
        this.showArrow = true;
        this.rightArrow = cn.cynevik.android.R.drawable.ic_right_arrow;
        this.mainTitle = "";
        this.secondTitle = "";
        this.viewStyle = 1;
        this.checkable = true;
        int index;
        this.enable = true;
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflates the row's children into this layout. The references to them are resolved later,
        // in onFinishInflate.
        LinearLayout.inflate(context, cn.cynevik.android.R.layout.common_setting_layout, this);
        setClickable(true);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.CommonSettingView, defStyle, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "obtainStyledAttributes(...)");
        // Only attributes that actually have a value are listed, so fields whose attributes were
        // not set keep the defaults above.
        int indexCount = obtainStyledAttributes.getIndexCount();
        // The guard skips the loop when no attribute is set. Otherwise the loop visits positions 0
        // to indexCount-1 and stops after the last, as the check at the bottom shows.
        if (indexCount > 0) {
            int position = 0;
            while (true) {
                index = obtainStyledAttributes.getIndex(position);
                // Each case handles one attribute index of the CommonSettingView styleable; any
                // other index is ignored.
                switch (index) {
                    case 0:
                        this.enable = obtainStyledAttributes.getBoolean(index, true);
                        break;
                    case 1:
                        this.backgroundRes = obtainStyledAttributes.getResourceId(index, cn.cynevik.android.R.drawable.selector_selectable_white_bg);
                        break;
                    case 2:
                        // A missing string becomes the empty string, so the titles never hold
                        // null.
                        String mainTitleText = obtainStyledAttributes.getString(index);
                        if (mainTitleText == null) {
                            mainTitleText = "";
                        } else {
                            Intrinsics.checkNotNull(mainTitleText);
                        }
                        this.mainTitle = mainTitleText;
                        break;
                    case 3:
                        this.mainTitleColor = obtainStyledAttributes.getColor(index, Color.BLACK);
                        break;
                    case 4:
                        this.mainTitleSize = obtainStyledAttributes.getDimension(index, 0.0f);
                        break;
                    case 5:
                        this.drawableRight = obtainStyledAttributes.getDrawable(index);
                        break;
                    case 6:
                        // Read as a resource id, falling back to the ic_right_arrow drawable id.
                        this.rightArrow = obtainStyledAttributes.getResourceId(index, cn.cynevik.android.R.drawable.ic_right_arrow);
                        break;
                    case 7:
                        this.showArrow = obtainStyledAttributes.getBoolean(index, true);
                        break;
                    case 8:
                        String secondTitleText = obtainStyledAttributes.getString(index);
                        if (secondTitleText == null) {
                            secondTitleText = "";
                        } else {
                            Intrinsics.checkNotNull(secondTitleText);
                        }
                        this.secondTitle = secondTitleText;
                        break;
                    case 9:
                        this.secondTitleColor = obtainStyledAttributes.getColor(index, ResourceExtKt.getColor(cn.cynevik.android.R.color.colorPrimaryDark));
                        break;
                    case 10:
                        this.secondTitleSize = obtainStyledAttributes.getDimension(index, 0.0f);
                        break;
                    case 11:
                        // viewStyle is read as an int, with 1 (second-title mode) when no value
                        // can be read.
                        this.viewStyle = obtainStyledAttributes.getInt(index, 1);
                        break;
                    default:
                        break;
                }
                if (position == indexCount - 1) {
                    break;
                } else {
                    position = position + 1;
                }
            }
        }
        // With no background attribute this passes 0, which removes the background. A later
        // setBackgroundRes only updates the field and does not reach the view.
        setBackgroundResource(this.backgroundRes);
        // Returns the TypedArray for reuse, so no attribute may be read after this call.
        obtainStyledAttributes.recycle();
    }

    /**
     * Called from onFinishInflate after the child views are assigned, because getCheckBox and
     * getIbRight throw before then.
     */
    private final void bindClicks() {
        setOnClickListener(view -> onRowClick(this, view));
        getCheckBox().setOnClickListener(view -> onSwitchClick(this, view));
        getIbRight().setOnClickListener(view -> onRightButtonClick(this, view));
    }

    /**
     * A tap anywhere on the row flips the switch and then reports the new state. For example, an
     * unchecked switch becomes checked and click1 receives true.
     */
    private static final void onRowClick(CommonSettingView this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!this$0.checkable || !this$0.enable) {
            return;
        }
        Switch checkBox = this$0.getCheckBox();
        checkBox.setChecked(!checkBox.isChecked());
        Function1 function1 = this$0.click1;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(checkBox.isChecked()));
        }
    }

    /**
     * The switch has already toggled itself when its click listener runs, so this only forwards
     * the current state and does not flip it again.
     */
    private static final void onSwitchClick(CommonSettingView this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!this$0.checkable || !this$0.enable) {
            return;
        }
        Function1 function1 = this$0.click1;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(this$0.getCheckBox().isChecked()));
        }
    }

    /**
     * Ignores checkable, so the right button still responds on a row that is enabled but not
     * checkable.
     */
    private static final void onRightButtonClick(CommonSettingView this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!this$0.enable) {
            return;
        }
        Function0<Unit> callback = this$0.rightDrawableClick;
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Copies every stored field into the child views. The shown code calls it only from
     * onFinishInflate, so setters that only store a field, such as setMainTitle or setViewStyle,
     * take effect only when it runs.
     */
    private final void refreshViews() {
        TextView tvMainTitle = getTvMainTitle();
        tvMainTitle.setText(this.mainTitle);
        float mainSize = this.mainTitleSize;
        // A size from XML is applied in pixels. Without one, the text is 15sp.
        if (mainSize > 0.0f) {
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainSize);
        } else {
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        }
        tvMainTitle.setTextColor(this.mainTitleColor);
        TextView tvSecondTitle = getTvSecondTitle();
        tvSecondTitle.setText(this.secondTitle);
        float secondSize = this.secondTitleSize;
        if (secondSize > 0.0f) {
            tvSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondSize);
        } else {
            tvSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        }
        tvSecondTitle.setTextColor(this.secondTitleColor);
        // When showArrow is false, the whole end drawable of the second title is cleared, not just
        // the arrow.
        if (this.showArrow) {
            TextViewExtKt.setEndDrawableRes(tvSecondTitle, this.rightArrow);
        } else {
            TextViewExtKt.setEndDrawable(tvSecondTitle, null);
        }
        // The right button is shown only when a drawable exists; with none, its visibility is left
        // as inflated.
        if (this.drawableRight != null) {
            TextViewExtKt.show(getIbRight());
            getIbRight().setImageDrawable(this.drawableRight);
        }
        int style = this.viewStyle;
        // Example: viewStyle 2 hides the second title and shows the switch, while viewStyle 3
        // returns without changing either view.
        if (style != 1) {
            if (style == 2) {
                TextViewExtKt.hide(getTvSecondTitle());
                TextViewExtKt.show(getCheckBox());
                return;
            }
            return;
        }
        TextViewExtKt.show(getTvSecondTitle());
        TextViewExtKt.hide(getCheckBox());
    }

    /**
     * Unlike setSecondTitle, this updates the visible text at once as well as the field. The null
     * check reports the parameter under the name str.
     */
    public final void updateSecondTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "str");
        getTvSecondTitle().setText(title);
        this.secondTitle = title;
    }

    /**
     * The four ids must exist in common_setting_layout with these view types, or the null checks
     * or casts throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(cn.cynevik.android.R.id.tv_main_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        setTvMainTitle((TextView) findViewById);
        View findViewById2 = findViewById(cn.cynevik.android.R.id.tv_second_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        setTvSecondTitle((TextView) findViewById2);
        View findViewById3 = findViewById(cn.cynevik.android.R.id.cb_choose);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        setCheckBox((Switch) findViewById3);
        View findViewById4 = findViewById(cn.cynevik.android.R.id.iv_right);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        setIbRight((ImageButton) findViewById4);
        // Disabling the switch widget also blocks direct taps on it when the row is not checkable
        // or not enabled.
        if (!this.checkable || !this.enable) {
            getCheckBox().setEnabled(false);
        }
        // Order matters: the views must be assigned before refreshViews and bindClicks read them.
        refreshViews();
        bindClicks();
    }

    public final void setCheckBox(Switch checkBox) {
        Intrinsics.checkNotNullParameter(checkBox, "<set-?>");
        this.checkBox = checkBox;
    }

    public final void setIbRight(ImageButton imageButton) {
        Intrinsics.checkNotNullParameter(imageButton, "<set-?>");
        this.ibRight = imageButton;
    }

    /**
     * Only stores the value; the visible title changes when refreshViews next runs.
     */
    public final void setMainTitle(String mainTitle) {
        Intrinsics.checkNotNullParameter(mainTitle, "<set-?>");
        this.mainTitle = mainTitle;
    }

    public final void setSecondTitle(String secondTitle) {
        Intrinsics.checkNotNullParameter(secondTitle, "<set-?>");
        this.secondTitle = secondTitle;
    }

    public final void setTvMainTitle(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.tvMainTitle = textView;
    }

    public final void setTvSecondTitle(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.tvSecondTitle = textView;
    }

    /**
     * Constructor used for XML inflation. It passes defStyle 0, so no default style attribute from
     * the theme is consulted.
     */
    public CommonSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final int getBackgroundRes() {
        return this.backgroundRes;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onFinishInflate assigns the
     * switch, so the trailing return null is never reached.
     */
    public final Switch getCheckBox() {
        Switch checkBox = this.checkBox;
        if (checkBox != null) {
            return checkBox;
        }
        Intrinsics.throwUninitializedPropertyAccessException("checkBox");
        return null;
    }

    public final boolean getCheckable() {
        return this.checkable;
    }

    public final Function1<Boolean, Unit> getClick1() {
        return (Function1<Boolean, Unit>) this.click1;
    }

    public final Drawable getDrawableRight() {
        return this.drawableRight;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    /**
     * Same rule as getCheckBox: the button exists only after onFinishInflate.
     */
    public final ImageButton getIbRight() {
        ImageButton imageButton = this.ibRight;
        if (imageButton != null) {
            return imageButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ibRight");
        return null;
    }

    public final String getMainTitle() {
        return this.mainTitle;
    }

    public final int getMainTitleColor() {
        return this.mainTitleColor;
    }

    public final float getMainTitleSize() {
        return this.mainTitleSize;
    }

    public final int getRightArrow() {
        return this.rightArrow;
    }

    public final Function0<Unit> getRightDrawableClick() {
        return this.rightDrawableClick;
    }

    public final String getSecondTitle() {
        return this.secondTitle;
    }

    public final int getSecondTitleColor() {
        return this.secondTitleColor;
    }

    public final float getSecondTitleSize() {
        return this.secondTitleSize;
    }

    public final boolean getShowArrow() {
        return this.showArrow;
    }

    public final TextView getTvMainTitle() {
        TextView textView = this.tvMainTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvMainTitle");
        return null;
    }

    public final TextView getTvSecondTitle() {
        TextView textView = this.tvSecondTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvSecondTitle");
        return null;
    }

    public final int getViewStyle() {
        return this.viewStyle;
    }

    /**
     * Changes the switch directly. click1 is not invoked, because no click occurs.
     */
    public final void setChecked(boolean checked) {
        getCheckBox().setChecked(checked);
    }

    public final void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Enables or disables the switch and sets the checkable field, which row and switch clicks
     * follow.
     */
    public final void setCheckable(boolean enabled) {
        this.checkable = enabled;
        // Must run after onFinishInflate, because getCheckBox throws before the switch is
        // assigned.
        getCheckBox().setEnabled(enabled);
    }

    public final void setClick1(Function1<? super Boolean, Unit> click1) {
        this.click1 = click1;
    }

    /**
     * Only stores the drawable; refreshViews shows it in the right button.
     */
    public final void setDrawableRight(Drawable drawable) {
        this.drawableRight = drawable;
    }

    /**
     * Click handlers read the flag on each click, so they follow the change at once. The switch
     * widget's own enabled state is left as it is.
     */
    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setMainTitleColor(int mainTitleColor) {
        this.mainTitleColor = mainTitleColor;
    }

    public final void setMainTitleSize(float mainTitleSize) {
        this.mainTitleSize = mainTitleSize;
    }

    public final void setRightArrow(int rightArrow) {
        this.rightArrow = rightArrow;
    }

    public final void setRightDrawableClick(Function0<Unit> callback) {
        this.rightDrawableClick = callback;
    }

    public final void setSecondTitleColor(int secondTitleColor) {
        this.secondTitleColor = secondTitleColor;
    }

    public final void setSecondTitleSize(float secondTitleSize) {
        this.secondTitleSize = secondTitleSize;
    }

    public final void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * Accepts any int, but refreshViews acts only on 1 and 2.
     */
    public final void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }
}
