/*
 * Hosts a new AimSetTimeFragment through the FragmentHostActivity constructor and adds no
 * behaviour of its own.
 */
package cn.cynevik.assistant.android.discover.aim;

import app.aim2.AimSetTimeFragment;

import app.goal.theme.FragmentHostActivity;

public final class AimSetTimeActivity extends FragmentHostActivity {
    public AimSetTimeActivity() {
        super(new AimSetTimeFragment());
    }
}
