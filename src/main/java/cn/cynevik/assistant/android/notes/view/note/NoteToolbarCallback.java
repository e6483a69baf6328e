/*
 * Receives a toolbar keyboard menu action together with its CodedName.
 */
package cn.cynevik.assistant.android.notes.view.note;

import app.named.CodedName;

public interface NoteToolbarCallback {
    void onAction(NoteToolbar.KeyboardMenuItem keyboardMenuItem, CodedName codedName);
}
