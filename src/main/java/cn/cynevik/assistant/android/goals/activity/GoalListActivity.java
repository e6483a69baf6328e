/*
 * Hosts a GoalListFragment; each new instance of this activity creates a new fragment and hands it
 * to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GoalListFragment;

public final class GoalListActivity extends FragmentHostActivity {

    public GoalListActivity() {
        super(new GoalListFragment());
    }
}
