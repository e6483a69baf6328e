/*
 * Screen whose only content is a new AimAddGuideFragment, passed to the FragmentHostActivity
 * constructor.
 */
package cn.cynevik.assistant.android.discover.aim;

import app.aim2.AimAddGuideFragment;

import app.goal.theme.FragmentHostActivity;

public final class AimAddGuideActivity extends FragmentHostActivity {
    public AimAddGuideActivity() {
        super(new AimAddGuideFragment());
    }
}
