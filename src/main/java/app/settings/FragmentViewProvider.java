package app.settings;

import android.view.View;

import androidx.fragment.app.Fragment;

import cp.Function0;

import dp.Intrinsics;
import dp.Lambda;

// Looks up a view by id in the fragment's view when invoked
public final class FragmentViewProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int viewId;

    public FragmentViewProvider(Fragment fragment, int i) {
        super(0);
        this.fragment = fragment;
        this.viewId = i;
    }

    /**
     * Looks the view up on every call; TextSizeSettingsFragment keeps the first result through a
     * lazy value, so the fragment's view must exist by then.
     */
    @Override
    public final View invoke() {
        View view = fragment.X4();
        Intrinsics.c(view);
        return view.findViewById(viewId);
    }
}
