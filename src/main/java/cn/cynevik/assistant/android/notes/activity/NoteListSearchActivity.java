/*
 * Hosts the note search screen. createFragment builds a fresh NoteListSearchFragment each time it
 * is called, and that fragment becomes the screen's content.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;

import app.fragment2.BaseFragmentWrapper;
import cn.cynevik.assistant.android.notes.fragment.NoteListSearchFragment;

/**
 * 笔记搜索：列表只显示搜索结果。
 */
public class NoteListSearchActivity extends BaseFragmentWrapper<NoteListSearchFragment> {

    /**
     * Takes no intent extras; the search starts empty.
     */
    @Override
    protected NoteListSearchFragment createFragment(Intent intent) {
        return new NoteListSearchFragment();
    }
}
