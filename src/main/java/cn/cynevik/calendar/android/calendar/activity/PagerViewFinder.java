/*
 * Lazy view lookup for the year pager: invoke calls findViewById with the stored id on the stored
 * activity, so the search runs only when the lazy is first read.
 */
package cn.cynevik.calendar.android.calendar.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PagerViewFinder extends Lambda implements Function0 {

    final AppCompatActivity activity;
    final int viewId;

    public PagerViewFinder(AppCompatActivity activity, int viewId) {
        super(0);
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public final View invoke() {
        return activity.findViewById(viewId);
    }
}
