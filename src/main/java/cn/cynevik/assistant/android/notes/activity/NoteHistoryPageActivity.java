/*
 * There are two launchers that fill different extras: one puts in a page id, book id and favourite
 * flag, the other puts in a URL. createFragment passes all four values to NoteHistoryFragment, so
 * any value that was not supplied arrives as its default.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Intent;

import app.notes.ui.NoteHistoryFragment;

/**
 * <p> 单页笔记历史轨迹
 */
public class NoteHistoryPageActivity extends SingleFragmentActivity<NoteHistoryFragment> {

    public static void start(Activity context, long pageId, long bookId, boolean isFavorite) {
        Intent intent = new Intent(context, NoteHistoryPageActivity.class);
        intent.putExtra("id", pageId);
        intent.putExtra("sid", bookId);
        intent.putExtra("ext", isFavorite);
        context.startActivity(intent);
    }

    public static void startWithUrl(Activity context, String url) {
        Intent intent = new Intent(context, NoteHistoryPageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected NoteHistoryFragment createFragment(Intent intent) {
        // Missing extras fall back to 0, 0, false and null. For example, startWithUrl gives ids 0
        // and 0 and favourite false, along with the URL.
        return NoteHistoryFragment.newInstance(intent.getLongExtra("id", 0),
                intent.getLongExtra("sid", 0),
                intent.getBooleanExtra("ext", false),
                intent.getStringExtra("url"));
    }

    /**
     * The empty override does not call the base setupWindow, so none of its window setup runs for
     * this screen.
     */
    @Override
    protected void setupWindow() {

    }

}
