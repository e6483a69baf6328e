package com.wm.rteditor;

import android.os.Bundle;
import android.text.Spannable;

import java.util.ArrayList;
import java.util.List;

import editor.spans.LinkSpan;
import richtext.AppContextHolder;

/**
 * Manages the rich-text editors of one screen: registers them with the screen's media factory,
 * keeps track of the focused one across a configuration change, and releases them.
 */
public class RichTextManager implements EditorListener {
    private static final String KEY_ACTIVE_EDITOR = "rich_text_manager_active_editor";
    private final AppContextHolder holder;
    private final List<RTEditText> editors = new ArrayList<>();
    private int activeEditorId;

    /** savedInstanceState is the bundle that saveInstanceState filled, or null. */
    public RichTextManager(AppContextHolder holder, Bundle savedInstanceState) {
        this.holder = holder;
        if (savedInstanceState != null) {
            activeEditorId = savedInstanceState.getInt(KEY_ACTIVE_EDITOR);
        }
    }

    public void registerEditor(RTEditText editor, boolean richText) {
        editors.add(editor);
        editor.register(this, holder.getMediaFactory(), richText);
        if (activeEditorId != 0 && editor.getId() == activeEditorId) {
            editor.requestFocus();
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(KEY_ACTIVE_EDITOR, activeEditorId);
    }

    /**
     * Unregisters every editor. isSaved tells whether the screen saved its state first; either
     * way the editors keep their text.
     */
    public void destroy(boolean isSaved) {
        for (RTEditText editor : editors) {
            editor.unregister();
        }
        editors.clear();
    }

    @Override
    public void onFocusChanged(RTEditText text, boolean hasFocus) {
        if (hasFocus) {
            activeEditorId = text.getId();
        }
    }

    @Override
    public void onTextSpansChanged(RTEditText text, Spannable before, Spannable after,
                                   int selStartBefore, int selStartAfter, int selEndBefore, int selEndAfter) {
    }

    @Override
    public void onCursorMoved(RTEditText text, int selStart, int selEnd) {
    }

    @Override
    public void onSpanSelected(RTEditText text, LinkSpan span) {
    }

    @Override
    public void onEditBlocked(RTEditText text) {
    }

    @Override
    public void onEditModeChanged(RTEditText text, boolean editMode) {
    }
}
