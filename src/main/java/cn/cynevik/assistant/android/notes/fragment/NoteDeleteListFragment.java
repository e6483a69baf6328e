/*
 * Lists deleted notes by reusing NoteListFragment with the deleted-items folder id, which is set
 * in onCreate before the base class loads anything. Tapping a row only toggles its check mark in
 * select mode, and otherwise does nothing. The row menu offers only move and delete, sent on to
 * the inherited handlers. Single and batch deletes both reach the base removal methods with the
 * flag false.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.view.View;

import app.note.adapter.NotePageAdapter;
import app.note.adapter.PageItemAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import app.language.ThemeAttrs;

import java.util.List;

public class NoteDeleteListFragment extends NoteListFragment {

    @Override
    public void onItemClick(final Page page, int position) {
        if (page == null) return;
        if (adapter.isSelectMode()) {
            adapter.toggleItemChecked(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.note_frag_delete_list;
    }

    @Override
    protected String getLogTag() {
        return "NoteDeleteListFragment";
    }

    @Override
    protected void showItemMenu(final Page page, final int position, View safeView) {
        new MenuPopup(getActivity()).addItem(2, "移动到", R.drawable.ic_menu_move_onlight).addItem(4, "删除", R.drawable.ic_menu_delete_onlight).build().setListener(item -> {
            onMenuOptionSelected(page, position, item);
        }).showWithMaskDimmed(safeView, true);
    }

    private void onMenuOptionSelected(Page page, int position, PopMenuItem item) {
        // Ids other than 2 and 4 fall through and are ignored.
        switch (item.getId()) {
            case 2:
                onMoveRequested(page, position);
                break;
            case 4:
                onShareDeleteRequested(page, position);
                break;
        }
    }

    @Override
    protected NotePageAdapter createAdapter() {
        return new PageItemAdapter();
    }

    @Override
    protected void deleteNote(Page page) {
        removeNote(page, false);
    }

    @Override
    protected void deleteNotes(List<Page> pages) {
        removeNotes(pages, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.note_delete_list_title);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String tag) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cateId = Page.Folder.DEL_CATEGORY_ID;
    }

}
