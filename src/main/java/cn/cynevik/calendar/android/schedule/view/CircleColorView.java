/*
 * Draws solid-color backgrounds as circles. A ColorDrawable passed to setBackground or
 * setBackgroundDrawable is replaced by an oval GradientDrawable of the same color; any other
 * drawable is set unchanged.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleColorView extends View {

    /**
     * Only the color is copied. The oval fills the view bounds, so a non-square view gives an
     * ellipse.
     */
    private Drawable createCircleDrawable(ColorDrawable drawable) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(drawable.getColor());
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    @Override
    public void setBackground(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            super.setBackground(createCircleDrawable((ColorDrawable) drawable));
        } else {
            super.setBackground(drawable);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            super.setBackgroundDrawable(createCircleDrawable((ColorDrawable) drawable));
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Relies on the platform turning the color into a ColorDrawable for setBackground when the
        // current background is not one, so the color is also drawn as a circle.
        super.setBackgroundColor(color);
    }
}
