package cn.cynevik.assistant.android.notes.activity;

import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.calendar.android.base.BaseActivity;

/**
 * The notes screen that the minimal main screen opens from its note entry: the notes page on its
 * own, not as a tab of the main screen.
 */
public final class NotesListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NotesFragment.newInstance(false)).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }
}
