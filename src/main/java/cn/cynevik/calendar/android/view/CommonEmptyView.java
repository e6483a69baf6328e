/*
 * A compound empty-state view that inflates a layout with an image and a text and fills them from
 * XML attributes when constructed. Setters can change the image and text later, and a boolean
 * overload of setVisibility switches between VISIBLE and GONE.
 */
package cn.cynevik.calendar.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cynevik.android.R;

public class CommonEmptyView extends ConstraintLayout {
    private ImageView imageView;
    private TextView textView;

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups below search the
     * children just added.
     */
    private void applyAttributes(AttributeSet attrs) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_layout, this, true);
        imageView = rootView.findViewById(R.id.empty_image);
        textView = rootView.findViewById(R.id.empty_text);
        // Handle the XML attributes
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.CommonEmptyView);
        try {
            // Retrieve custom attributes and apply them
            Drawable drawable = attributes.getDrawable(1);
            String emptyText = attributes.getString(2);
            int textColor = attributes.getColor(0, textView.getCurrentTextColor());
            imageView.setImageDrawable(drawable);
            textView.setText(emptyText);
            textView.setTextColor(textColor);
        } finally {
            // TypedArray can be closed from API 31; earlier releases recycle it instead, and
            // finally releases it even if a setter throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                attributes.close();
            else
                attributes.recycle();
        }
    }

    public void setImage(int resId) {
        // Guards against the ids being absent from the inflated layout, which would leave the
        // field null.
        if (imageView != null)
            imageView.setImageResource(resId);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(getContext().getString(resId));
        }
    }

    public void setVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
