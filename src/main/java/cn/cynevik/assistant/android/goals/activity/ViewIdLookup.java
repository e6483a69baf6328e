/*
 * Wraps one findViewById call on a stored activity and view id as a Function0, so it can be passed
 * to LazyKt.lazy, as GoalOneDayInfoActivity does for its pager.
 */
package cn.cynevik.assistant.android.goals.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Finds a view of the activity by its id when first requested
public final class ViewIdLookup extends Lambda implements Function0 {
    final AppCompatActivity activity;
    final int viewId;

    public ViewIdLookup(AppCompatActivity appCompatActivity, int i) {
        super(0);
        this.activity = appCompatActivity;
        this.viewId = i;
    }

    @Override
    public final View invoke() {
        // findViewById returns null when no view with this id is in the activity's current
        // hierarchy.
        return this.activity.findViewById(this.viewId);
    }
}
