package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawer layout of the plan screen, which slides the category list in from the start edge.
 */
public class HackTouchEventDrawerLayout extends DrawerLayout {
    public HackTouchEventDrawerLayout(Context context) {
        super(context);
    }

    public HackTouchEventDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackTouchEventDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
