/*
 * Zero-argument Kotlin function that returns the view with viewId from the fragment's current
 * view; SearchFragment runs it lazily for the search field.
 */
package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EtSearchFinder extends Lambda implements Function0 {
    final Fragment fragment;
    final int viewId;

    public EtSearchFinder(Fragment fragment, int viewId) {
        super(0);
        this.fragment = fragment;
        this.viewId = viewId;
    }

    @Override
    public final View invoke() {
        View view = fragment.getView();
        // With no fragment view yet, or after it is gone, this throws NullPointerException.
        Intrinsics.checkNotNull(view);
        return view.findViewById(viewId);
    }
}
