/*
 * Hosts a GuideAllGoalsFragment; each new instance of this activity creates a new fragment and
 * hands it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.GuideAllGoalsFragment;

public final class GoalListAllActivity extends FragmentHostActivity {

    public GoalListAllActivity() {
        super(new GuideAllGoalsFragment());
    }
}
