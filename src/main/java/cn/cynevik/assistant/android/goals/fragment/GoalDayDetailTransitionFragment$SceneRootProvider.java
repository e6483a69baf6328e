/*
 * Supplier behind the fragment's lazy scene root: it looks up the given id inside the fragment's
 * view. It must run only once the view exists, because getView() is null before onCreateView.
 */
package cn.cynevik.assistant.android.goals.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GoalDayDetailTransitionFragment$SceneRootProvider extends Lambda<View> implements Function0<View> {
    final Fragment fragment;
    final int viewId;

    public GoalDayDetailTransitionFragment$SceneRootProvider(Fragment fragment, int viewId) {
        super(0);
        this.fragment = fragment;
        this.viewId = viewId;
    }

    @Override
    public final View invoke() {
        View root = this.fragment.getView();
        return root.findViewById(this.viewId);
    }
}
