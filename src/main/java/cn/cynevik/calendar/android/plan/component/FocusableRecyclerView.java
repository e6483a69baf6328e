package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The plan list's RecyclerView, which holds the quick-input row that takes the focus.
 */
public class FocusableRecyclerView extends RecyclerView {
    public FocusableRecyclerView(Context context) {
        super(context);
    }

    public FocusableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
