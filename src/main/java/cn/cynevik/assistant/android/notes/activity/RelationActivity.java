/*
 * Hosts a single RelationFragment through SingleFragmentActivity and makes the navigation bar
 * translucent.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.notes.ui.RelationFragment;

public final class RelationActivity extends SingleFragmentActivity<RelationFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected RelationFragment createFragment(final Intent intent) {
        // The intent is ignored, and each call returns a new fragment with no arguments.
        return new RelationFragment();
    }
}
