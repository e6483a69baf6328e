/*
 * Shows or hides the note category manager page on top of the activity content, under a fixed
 * fragment tag, through a stateless Companion singleton.
 */
package cn.cynevik.assistant.android.notes.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.notes.ui.NoteCategoryManagerFragment;

/**
 * 笔记本编辑：进入编辑时打开分类管理页，完成时关闭。The manager page is kept under the tag the
 * category drawer looks it up by, so both places share one instance.
 */
final class CategoryManageFragment {

    static final Companion Companion = new Companion();

    private static final String TAG = "note_category_manager";

    private CategoryManageFragment() {
    }

    static final class Companion {

        void show(FragmentManager fragmentManager, boolean enableEdit) {
            Fragment shown = fragmentManager.findFragmentByTag(TAG);
            if (enableEdit) {
                // The tag is checked first, so repeated calls with enableEdit never stack a second
                // manager page.
                if (!(shown instanceof NoteCategoryManagerFragment)) {
                    fragmentManager.beginTransaction()
                            .add(android.R.id.content, new NoteCategoryManagerFragment(), TAG)
                            .commit();
                }
            } else if (shown != null) {
                // Only a fragment found under the tag is removed. When there is none, leaving edit
                // does nothing.
                fragmentManager.beginTransaction().remove(shown).commit();
            }
        }
    }
}
