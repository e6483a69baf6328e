/*
 * Sets a view's vertical scroll offset, going through the transform animation's scrollTo path when
 * legacyApi is true and through View.setScrollY otherwise.
 */
package app.animation2;

import android.view.View;

public final class ScrollCompat {

    public static void setScrollY(View view, int scrollY) {
        if (ViewTransformAnimation.legacyApi) {
            ViewTransformAnimation.attach(view).setScrollYPosition(scrollY);
        } else {
            ScrollYApi.setScrollY(view, scrollY);
        }
    }

    private static final class ScrollYApi {

        static void setScrollY(View view, int scrollY) {
            view.setScrollY(scrollY);
        }
    }
}
