/*
 * Shows the detail of one GoalTemplate. companion.start puts the template in a bundle under
 * "model" and launches the activity through AppUtils.launchActivity. createFragment reads the
 * template back from the intent and builds the fragment with
 * GoalTemplateDetailFragment.factory.newInstance. After each theme result, the status bar is
 * switched to its non-light style.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import app.language.ThemeAttrs;

import app.goal.ui.GoalTemplateDetailFragment;

public final class GoalTemplateDetailActivity extends SingleFragmentActivity<GoalTemplateDetailFragment> {
    public static final Companion companion = new Companion(null);

    @Override
    protected GoalTemplateDetailFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        GoalTemplateDetailFragment.Companion companion2 = GoalTemplateDetailFragment.factory;
        Parcelable parcelableExtra = intent.getParcelableExtra("model");
        // A missing "model" extra throws here, so this activity cannot open without a template.
        Intrinsics.checkNotNull(parcelableExtra);
        return companion2.newInstance((GoalTemplate) parcelableExtra);
    }

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String rawColor) {
        // Runs the base theme handling first so that the following non-light status bar call
        // replaces whatever it set; true is returned regardless of the base result.
        super.handleResult(themeAttrs, rawColor);
        AppUtils.setLightStatusBar(this, false);
        return true;
    }

    public static final class Companion {
        public final void start(Context context, GoalTemplate goalTemplate) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(goalTemplate, "goalTemplate");
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", goalTemplate);
            AppUtils.launchActivity(context, GoalTemplateDetailActivity.class, bundle);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
