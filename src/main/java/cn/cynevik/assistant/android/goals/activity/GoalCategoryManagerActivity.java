/*
 * Hosts a GoalCategoryManagerFragment, created anew for each activity instance and handed to the
 * FragmentHostActivity constructor, and after the base onCreate attaches KeyboardHeightAdjuster to
 * the window's content view.
 */
package cn.cynevik.assistant.android.goals.activity;

import android.os.Bundle;

import app.goal.theme.FragmentHostActivity;

import app.util.KeyboardHeightAdjuster;

import app.goal.ui.GoalCategoryManagerFragment;

public final class GoalCategoryManagerActivity extends FragmentHostActivity {

    public GoalCategoryManagerActivity() {
        super(new GoalCategoryManagerFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }
}
