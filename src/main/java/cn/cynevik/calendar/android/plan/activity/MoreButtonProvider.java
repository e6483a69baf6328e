/*
 * A zero-argument function that finds the view with the given id in the given activity when
 * invoked. PlanVipActivity wraps it in a Kotlin lazy holder, so the lookup runs on first access
 * and its result is cached.
 */
package cn.cynevik.calendar.android.plan.activity;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MoreButtonProvider extends Lambda<android.view.View> implements Function0<android.view.View> {
    final AppCompatActivity activity;
    final int viewId;

    public MoreButtonProvider(AppCompatActivity activity, int viewId) {
        super(0);
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public final android.view.View invoke() {
        return this.activity.findViewById(this.viewId);
    }
}
