/*
 * Hosts an AddCategoryFragment; each new instance of this activity creates a new fragment and
 * hands it to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goal.theme.FragmentHostActivity;

import app.goal.ui.AddCategoryFragment;

public final class GoalAddCategoryActivity extends FragmentHostActivity {

    public GoalAddCategoryActivity() {
        super(new AddCategoryFragment());
    }
}
