/*
 * Shows a GoalAddGuideFragment; SingleFragmentActivity obtains it from createFragment, which
 * ignores the intent and returns a new fragment on each call.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.goal.ui.GoalAddGuideFragment;

public class GoalAddGuideActivity extends SingleFragmentActivity<GoalAddGuideFragment> {

    @Override
    protected GoalAddGuideFragment createFragment(Intent intent) {
        return new GoalAddGuideFragment();
    }
}
