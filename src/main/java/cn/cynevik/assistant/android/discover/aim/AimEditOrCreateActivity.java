/*
 * Hosts a new AimEditOrCreateFragment. After the base onCreate has run, it attaches
 * KeyboardHeightAdjuster to the window's root content view, found by android.R.id.content.
 */
package cn.cynevik.assistant.android.discover.aim;

import android.os.Bundle;

import app.goal.theme.FragmentHostActivity;

import cn.cynevik.assistant.android.discover.aim.fragment.AimEditOrCreateFragment;

import app.util.KeyboardHeightAdjuster;

public final class AimEditOrCreateActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    public AimEditOrCreateActivity() {
        super(new AimEditOrCreateFragment());
    }
}
