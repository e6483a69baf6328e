/*
 * A View whose solid-color backgrounds become GradientDrawables with rounded corners. The radius
 * comes from the first attribute of its styleable, defaulting to 2dp, and both background setters
 * replace any ColorDrawable with a rounded drawable of the same color.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.assistant.android.R;

import app.util.AppUtils;

public class RoundedColorView extends View {

    private final int defaultRadius = 2;
    private int cornerRadius = 0;//圆角半径

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public RoundedColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundedColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedColorView, defStyleAttr, defStyleRes);
        // Attribute index 0 is read as the radius; if it is absent, the 2dp default is used.
        int radius = AppUtils.dpToPx(defaultRadius);
        cornerRadius = a.getDimensionPixelSize(0, radius);       // 圆角半径
        a.recycle();

        // 如果背景是GradientDrawable且圆角不是默认值，则更新其圆角
        if (cornerRadius != radius) {
            // The super constructor applies an XML background through the overridden setters
            // before cornerRadius is initialised, so a color background gets the 2dp default. A
            // different radius is applied here, after mutate, so drawables shared with other views
            // keep theirs.
            if (getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) getBackground().mutate();
                background.setCornerRadius(cornerRadius);
                setBackground(background);
            }
        }
    }

    private Drawable createRoundedDrawable(ColorDrawable colorDrawable) {
        // A radius of 0 or less, as during the super constructor or from a 0 attribute, becomes
        // 2dp and is stored.
        if (cornerRadius <= 0) {
            cornerRadius = AppUtils.dpToPx(defaultRadius);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorDrawable.getColor());
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        // Only a ColorDrawable is replaced; any other drawable, including a GradientDrawable,
        // passes through unchanged.
        if (background instanceof ColorDrawable){
            super.setBackground(createRoundedDrawable((ColorDrawable) background));
        }else{
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background instanceof ColorDrawable){
            super.setBackgroundDrawable(createRoundedDrawable((ColorDrawable) background));
        }else{
            super.setBackgroundDrawable(background);
        }
    }
}
