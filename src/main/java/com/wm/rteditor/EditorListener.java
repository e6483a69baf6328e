package com.wm.rteditor;

import android.text.Spannable;

import editor.spans.LinkSpan;

/**
 * Interface to implement in a class that wishes to receive events related to texts
 * edited by {@link RTEditText}.
 */
public interface EditorListener {
	
	/**
	 * Called when the text being edited by the {@link RTEditText} is modified.
	 *
	 * @param text the view that is being edited
	 * @param before the old text
	 * @param after the new text
	 */
	void onTextSpansChanged(RTEditText text, Spannable before, Spannable after, 
			int selStartBefore, int selStartAfter, int selEndBefore, int selEndAfter);

	/**
	 * Called whenever the cursors change positions.
	 * 
	 * @param text the edittext that is being edited
	 * @param selStart position of the selection start
	 * @param selEnd position of the selection end
	 */
	void onCursorMoved(final RTEditText text, int selStart, int selEnd);
	
	/**
	 * Called whenever a new span is selected.
	 * 
	 * @param text the edittext that is being edited
	 * @param span the span that has just been selected
	 */
	void onSpanSelected(final RTEditText text, LinkSpan span);
	
	/**
	 * Called whenever the focus of the {@link RTEditText} changes.
	 * 
	 * @param text the edittext that is being edited
	 * @param hasFocus boolean indicating whether it is focused or not
	 */
	void onFocusChanged(RTEditText text, boolean hasFocus);
	
	/**
	 * Called when the editing of {@link RTEditText} is blocked.
	 * 
	 * @param text the edittext that is being edited
	 */
	void onEditBlocked(final RTEditText text);
	
	/**
	 * Called when the edit mode has changed.
	 *
	 * @param text the edittext that is being edited
	 * @param editMode current edit mode (enabled or disabled)
	 */
	void onEditModeChanged(final RTEditText text, boolean editMode);
}
