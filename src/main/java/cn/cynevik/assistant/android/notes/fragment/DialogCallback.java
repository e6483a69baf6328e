/*
 * Forwards the link dialog's two choices to the page fragment: a new-note request goes to
 * createNote, and a chosen page becomes a link added from the fragment's current page id.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.notes.dialog.AddNoteLinkDialogFragment;
import cn.cynevik.assistant.android.notes.entity.Page;

class DialogCallback implements AddNoteLinkDialogFragment.Listener {

    final NoteMarkdownPageFragment fragment;

    DialogCallback(NoteMarkdownPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateNoteRequested(boolean byTitle) {
        this.fragment.createNote(byTitle);
    }

    @Override
    public void onPageChosen(Page page, boolean byTitle) {
        this.fragment.noteManager.addPageLink(this.fragment.getPageId(), page, byTitle);
    }

}
