/*
 * Changes a view's layout height by editing its current LayoutParams and assigning them back.
 * Assigning them back is what makes the view request a new layout.
 */
package app.file.util;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewHeightUtil {

    public static final void setHeight(View view, int height) {
        Intrinsics.checkNotNullParameter(view, "<this>");

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

}
