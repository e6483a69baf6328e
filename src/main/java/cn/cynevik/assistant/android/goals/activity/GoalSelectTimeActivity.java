/*
 * Hosts a GoalTimeSelectFragment; each new instance of this activity creates a new fragment and
 * hands it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GoalTimeSelectFragment;

public final class GoalSelectTimeActivity extends FragmentHostActivity {

    public GoalSelectTimeActivity() {
        super(new GoalTimeSelectFragment());
    }
}
