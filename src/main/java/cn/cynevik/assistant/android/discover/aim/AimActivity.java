/*
 * Screen that shows a new AimListFragment2, handed to the FragmentHostActivity constructor.
 */
package cn.cynevik.assistant.android.discover.aim;

import app.aim2.AimListFragment2;

import app.goal.theme.FragmentHostActivity;

/**
 * 目标
 */
public final class AimActivity extends FragmentHostActivity {
    public AimActivity() {
        super(new AimListFragment2());
    }
}
