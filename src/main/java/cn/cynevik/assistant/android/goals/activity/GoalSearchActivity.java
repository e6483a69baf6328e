/*
 * Hosts a GoalSearchFragment; each new instance of this activity creates a new fragment and hands
 * it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GoalSearchFragment;

public final class GoalSearchActivity extends FragmentHostActivity {

    public GoalSearchActivity() {
        super(new GoalSearchFragment());
    }
}
