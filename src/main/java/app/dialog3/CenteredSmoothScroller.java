package app.dialog3;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.o_2;

public class CenteredSmoothScroller extends o_2 {

    public CenteredSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float v(DisplayMetrics displayMetrics) {
        return super.v(displayMetrics);
    }

    /**
     * B and z always return -1, and v only defers to the superclass.
     */
    @Override
    protected int B() {
        return -1;
    }

    @Override
    protected int z() {
        return -1;
    }
}
