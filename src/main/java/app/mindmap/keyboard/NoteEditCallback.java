/*
 * Declares three callbacks: a toolbar-visibility flag on selection change, a view click carrying
 * text, and focus changes.
 */
package app.mindmap.keyboard;

import android.view.View;

public interface NoteEditCallback {

    void onSelectionChanged(boolean toolBarShow);

    void onItemClick(View view, String text);

    void onFocusChanged(boolean hasFocus);

}
