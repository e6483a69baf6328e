package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Finds a view in the fragment's root view; the root view must already exist.
public final class ViewByIdProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int viewId;

    public ViewByIdProvider(Fragment fragment, int viewId) {
        super(0);
        this.fragment = fragment;
        this.viewId = viewId;
    }

    @Override
    public final View invoke() {
        // getView is null before the view is created or after it is destroyed. This line then
        // throws.
        View view = this.fragment.getView();
        // Null if no view has this id.
        return view.findViewById(this.viewId);
    }
}
