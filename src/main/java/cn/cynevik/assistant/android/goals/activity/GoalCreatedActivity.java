/*
 * Hosts a GoalCustomCreateFragment; each new instance of this activity creates a new fragment and
 * hands it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GoalCustomCreateFragment;

public final class GoalCreatedActivity extends FragmentHostActivity {

    public GoalCreatedActivity() {
        super(new GoalCustomCreateFragment());
    }
}
