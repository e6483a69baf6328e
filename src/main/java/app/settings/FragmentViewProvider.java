/*
 * Zero-argument function used with LazyKt.lazy to find a view in a fragment the first time it is
 * needed.
 */
package app.settings;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Looks up a view by id in the fragment's view when invoked
public final class FragmentViewProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int viewId;

    public FragmentViewProvider(Fragment fragment, int i) {
        super(0);
        this.fragment = fragment;
        this.viewId = i;
    }

    @Override
    public final View invoke() {
        View view = fragment.getView();
        // Throws NullPointerException if the fragment has no view yet or it was destroyed;
        // findViewById itself returns null for an absent id.
        Intrinsics.checkNotNull(view);
        return view.findViewById(viewId);
    }
}
