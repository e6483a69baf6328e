/*
 * Hosts a NoteDeleteListFragment built with no arguments, so the launching intent needs no extras.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;

import app.fragment2.BaseFragmentWrapper;
import cn.cynevik.assistant.android.notes.fragment.NoteDeleteListFragment;

/**
 * Desc : 删除的笔记列表
 */
public class NoteDeleteListActivity extends BaseFragmentWrapper<NoteDeleteListFragment> {


    @Override
    protected NoteDeleteListFragment createFragment(Intent intent) {
        return new NoteDeleteListFragment();
    }
}
