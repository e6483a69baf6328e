/*
 * Hosts a GoalChooseCateFragment; each new instance of this activity creates a new fragment and
 * hands it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GoalChooseCateFragment;

public final class GoalChooseCateActivity extends FragmentHostActivity {

    public GoalChooseCateActivity() {
        super(new GoalChooseCateFragment());
    }
}
