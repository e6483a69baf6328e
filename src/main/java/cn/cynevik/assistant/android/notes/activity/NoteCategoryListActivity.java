/*
 * Hosts a NoteCategoryListFragment built with no arguments. The onCreate override only delegates
 * to the base class and adds no behaviour of its own.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;
import android.os.Bundle;

import app.fragment2.BaseFragmentWrapper;
import cn.cynevik.assistant.android.notes.fragment.NoteCategoryListFragment;

public class NoteCategoryListActivity extends BaseFragmentWrapper<NoteCategoryListFragment> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected NoteCategoryListFragment createFragment(Intent intent) {
        return new NoteCategoryListFragment();
    }
}
