/*
 * Hosts a NoteCategoryChoiceListFragment and passes it the Revision stored under "model". The cast
 * gives null when that extra is absent.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;

import app.fragment2.BaseFragmentWrapper;
import app.mindmap.style.Revision;
import cn.cynevik.assistant.android.notes.fragment.NoteCategoryChoiceListFragment;

public class NoteCategoryChoiceActivity extends BaseFragmentWrapper<NoteCategoryChoiceListFragment> {
    @Override
    protected NoteCategoryChoiceListFragment createFragment(Intent intent) {
        return NoteCategoryChoiceListFragment.newInstance((Revision) intent.getParcelableExtra("model"));
    }
}
