package com.wm.rteditor;

import richtext.TextStyleKey;

/**
 * What the formatting toolbars ask of the editor they serve (RichTextManager): formats applied to
 * or removed from the selection, links, tabs and line breaks, and showing or hiding the keyboard
 * and the toolbar.
 */
public interface RichTextEditor {
    /** Reports the formats at the selection back to the toolbar. */
    void refreshToolbarState();

    void setKeyboardVisible(boolean visible);

    void setToolbarVisible(boolean visible);

    /** Applies key with value (Boolean on or off, Integer level, indent step or colour). */
    void applyStyle(TextStyleKey key, Object value);

    void removeStyle(TextStyleKey key);

    void insertLink();

    void removeLink();

    /** Indents the selected paragraphs by a tab, or takes one away when shift is set. */
    void handleTab(boolean shift);

    void insertLineBreak();
}
