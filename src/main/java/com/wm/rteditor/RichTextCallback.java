package com.wm.rteditor;

import android.text.Layout;
import android.view.ViewGroup;

import font.FontEntry;

/**
 * The formatting toolbar of a rich-text editor, as RichTextManager drives it: it is attached to
 * its container and to the manager that applies its buttons, shown the formats found at the
 * selection, and asked to confirm opening a tapped link.
 */
public interface RichTextCallback {
    void setToolbarContainer(ViewGroup toolbarContainer);

    ViewGroup getToolbarContainer();

    void setToolbarListener(RichTextEditor toolbarListener);

    void clearToolbarListener();

    void onToolbarHidden();

    void setBold(boolean val);

    void setItalic(boolean val);

    void setUnderline(boolean val);

    void setStrikethrough(boolean val);

    void setSuperscript(boolean val);

    void setSubscript(boolean val);

    void setQuote(boolean val);

    void setBullet(boolean val);

    void setNumber(boolean val);

    void setTask(boolean checked);

    void setDash(boolean checked);

    void setCode(boolean codeStyled);

    void setCodeBlock(boolean isEdit);

    void setFont(FontEntry font);

    void setFontSize(int size);

    /** Heading level 1 to 3, or 0 for none. */
    void setHeader(int size);

    void setFontColor(int value);

    void resetFontColor();

    void setBGColor(int value);

    void setAlignment(Layout.Alignment alignment);

    void confirmOpenLink(String link);

    void onSelectionChanged(RTEditText editText, int selStart, int selEnd);
}
