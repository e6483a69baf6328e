/*
 * A formatting toolbar for a rich text note editor. Its buttons are wired in onFinishInflate and
 * handled by onClick, which turns each click into calls on the RichTextEditor given to
 * setToolbarListener, or opens the font panel and the list and more popups. The editor reports the
 * styles at the selection through the RichTextCallback setters, which write them into one
 * DisplayFlags object. That same object is handed to the font panel and the popups so they can
 * show which styles are active. setToolbarListener must be called before any button has an effect,
 * and setToolbarContainer before the font button or selection refresh can find the font panel.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import richtext.TextStyleKey;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.web.CommonWebActivity;

import com.wm.rteditor.RTEditText;
import com.wm.rteditor.RichTextCallback;
import com.wm.rteditor.RichTextEditor;

import app.mindmap.style.DisplayFlags;

import app.mindmap.keyboard.RichTextListPopup;
import app.mindmap.keyboard.RichTextMorePopup;

import app.dialog3.CustomAlertDialog;

import font.FontEntry;

public class NoteToolbarLayout extends LinearLayout implements View.OnClickListener, RichTextCallback {

    private ViewGroup toolbarContainer;
    private RichTextEditor toolbarListener;
    private NoteToolbarListener listener;

    private ImageView imageView;
    private ImageView fontView;
    private ImageView listView;
    private ImageView moreView;
    private ImageView indentLeftView;
    private ImageView indentRightView;
    private ImageView keyboardView;

    private RichTextListPopup listPopup;
    private RichTextMorePopup morePopup;

    /**
     * Holds the current formatting as reported by the editor setters and as toggled by the list
     * buttons. Several flags have names unrelated to the style they hold, for example bold is
     * stored with setVisible and a code block with setFlagged.
     */
    private final DisplayFlags styleState = new DisplayFlags();

    public NoteToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Looks up a child by id, registers this layout as its click listener and casts it to the
     * caller's type. An id missing from the inflated layout gives null and a NullPointerException
     * here; a view of the wrong type fails with a ClassCastException at the assignment.
     */
    private <T extends View> T findClickableView(int id) {
        View view = findViewById(id);
        view.setOnClickListener(this);
        //noinspection unchecked
        return (T) view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is finished, so the buttons are bound here rather
        // than in the constructor.
        imageView = findClickableView(R.id.rt_item_image);
        fontView = findClickableView(R.id.rt_item_font);
        listView = findClickableView(R.id.rt_item_list);
        moreView = findClickableView(R.id.rt_item_more);
        indentLeftView = findClickableView(R.id.rt_item_indent_left);
        indentRightView = findClickableView(R.id.rt_item_indent_right);
        keyboardView = findClickableView(R.id.rt_item_keyboard);
    }

    @Override
    public void onClick(View v) {
        // Until an editor is set, or after clearToolbarListener, every button is ignored, the
        // image button included.
        if (toolbarListener == null)
            return;
        int id = v.getId();
        if (id == R.id.rt_item_font) {
            // Refreshing first makes the editor push the selection's styles through the setters
            // into styleState before the font panel reads it.
            toolbarListener.refreshToolbarState();
            NoteFontToolbarLayout fontPopup = toolbarContainer.findViewById(R.id.rte_toolbar_font);
            fontPopup.setToolbarListener(toolbarListener);
            fontPopup.setStyleSelected(styleState);
            // The keyboard and this toolbar are hidden first, and the font panel becomes visible
            // only 200 ms later through the posted call.
            toolbarListener.setKeyboardVisible(false);
            toolbarListener.setToolbarVisible(false);
            setVisibility(View.GONE);
            fontPopup.postDelayed(() -> showFontLayout(fontPopup), 200L);
        } else if (id == R.id.rt_item_image) {
            if (listener != null) {
                listener.showMediaPicker();
            }
        } else if (id == R.id.rt_item_list) {
            toolbarListener.refreshToolbarState();
            // A new popup is built on every click, with this layout as its listener. The field
            // keeps it so onVisibilityChanged can dismiss it.
            listPopup = new RichTextListPopup(getContext(), this);
            listPopup.setFormatState(styleState).showAt(listView);
        } else if (id == R.id.rt_item_more) {
            toolbarListener.refreshToolbarState();
            morePopup = new RichTextMorePopup(getContext(), this);
            morePopup.setFormatState(styleState).showAt(moreView);
        } else if (id == R.id.rt_item_indent_left) {
            // Left and right indent send the same width with opposite signs: negative moves the
            // text left, positive moves it right.
            toolbarListener.applyStyle(TextStyleKey.INDENT, -util.DeltaFormats.getIndentWidth());
        } else if (id == R.id.rt_item_indent_right) {
            toolbarListener.applyStyle(TextStyleKey.INDENT, util.DeltaFormats.getIndentWidth());
        } else if (id == R.id.rt_item_keyboard) {
            toolbarListener.setKeyboardVisible(false);
        } else if (id == R.id.list_task) {
            boolean simpleMarked = styleState.isStarred();
            styleState.resetTransient();
            styleState.setStarred(!simpleMarked);
            if (!simpleMarked) {
                toolbarListener.applyStyle(TextStyleKey.TASK, Boolean.TRUE);
            } else {
                toolbarListener.removeStyle(TextStyleKey.TASK);
            }
        } else if (id == R.id.list_bullet) {
            boolean outlined = styleState.isFolded();
            styleState.resetTransient();
            styleState.setFolded(!outlined);
            toolbarListener.applyStyle(TextStyleKey.BULLET, !outlined);
        } else if (id == R.id.list_dash) {
            boolean marked = styleState.isChecked();
            styleState.resetTransient();
            styleState.setChecked(!marked);
            if (!marked) {
                toolbarListener.applyStyle(TextStyleKey.DASH, Boolean.TRUE);
            } else {
                toolbarListener.removeStyle(TextStyleKey.DASH);
            }
        } else if (id == R.id.list_number) {
            boolean numbered = styleState.isNumbered();
            styleState.resetTransient();
            styleState.setNumbered(!numbered);
            toolbarListener.applyStyle(TextStyleKey.NUMBER, !numbered);
        } else if (id == R.id.link) {
            toolbarListener.insertLink();
        } else if (id == R.id.link_cancel) {
            toolbarListener.removeLink();
        } else if (id == R.id.code_block) {
            // Inline bold, italic, underline, strikethrough and code are stripped before
            // CODE_BLOCK is applied. This branch only sets the flag; it is cleared when the editor
            // calls setCodeBlock.
            styleState.setFlagged(true);
            toolbarListener.removeStyle(TextStyleKey.BOLD);
            toolbarListener.removeStyle(TextStyleKey.ITALIC);
            toolbarListener.removeStyle(TextStyleKey.UNDERLINE);
            toolbarListener.removeStyle(TextStyleKey.STRIKETHROUGH);
            toolbarListener.removeStyle(TextStyleKey.CODE);
            toolbarListener.applyStyle(TextStyleKey.CODE_BLOCK, Boolean.TRUE);
        } else if (id == R.id.separator) {
            toolbarListener.applyStyle(TextStyleKey.SEPARATOR, Boolean.TRUE);
        }
    }

    /**
     * Target of the delayed post in the font branch.
     */
    private static void showFontLayout(NoteFontToolbarLayout fontPopup) {
        fontPopup.setVisibility(VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Android also calls this when an ancestor's visibility changes. When the toolbar
        // container becomes GONE, any list or more popup still open is dismissed.
        if (changedView.getId() == R.id.rte_toolbar_container && visibility == GONE) {
            if (listPopup != null) {
                listPopup.dismiss();
            }
            if (morePopup != null) {
                morePopup.dismiss();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onToolbarHidden() {

    }

    @Override
    public void clearToolbarListener() {
        // After this, onClick ignores every button and onSelectionChanged stops refreshing the
        // font panel.
        toolbarListener = null;
    }

    @Override
    public ViewGroup getToolbarContainer() {
        return toolbarContainer;
    }

    public void setToolbarContainer(ViewGroup toolbarContainer) {
        this.toolbarContainer = toolbarContainer;
    }

    public void setToolbarListener(RichTextEditor toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setListener(NoteToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * The editor setters each store one style in a flag whose name differs from it: italic in
     * selected, underline in locked, strikethrough in highlighted, quote in pinned and bold in
     * visible.
     */
    @Override
    public void setItalic(boolean val) {
        styleState.setSelected(val);
    }

    @Override
    public void setUnderline(boolean val) {
        styleState.setLocked(val);
    }

    @Override
    public void setStrikethrough(boolean val) {
        styleState.setHighlighted(val);
    }

    @Override
    public void setQuote(boolean val) {
        styleState.setPinned(val);
    }

    /**
     * Superscript, subscript, font, font size, background colour and alignment reports have empty
     * bodies and do not change styleState.
     */
    @Override
    public void setSuperscript(boolean val) {

    }

    @Override
    public void setSubscript(boolean val) {

    }

    @Override
    public void setBold(boolean val) {
        styleState.setVisible(val);
    }

    @Override
    public void setBullet(boolean val) {
        styleState.setFolded(val);
    }

    @Override
    public void setNumber(boolean val) {
        styleState.setNumbered(val);
    }

    @Override
    public void setFont(FontEntry font) {

    }

    @Override
    public void setFontSize(int size) {

    }

    @Override
    public void setHeader(int size) {
        // Header levels 1, 2 and 3 each set one flag and clear the other two. Any other level, 0
        // included, clears all three.
        styleState.setCentered(size == 1);
        styleState.setItalic(size == 2);
        styleState.setUnderlined(size == 3);
    }

    @Override
    public void setFontColor(int value) {
        // The flag is set only when the reported colour equals the dark note style colour exactly.
        // Any other colour clears it.
        styleState.setTagged(value == getContext().getResources().getColor(R.color.colorNoteEditorStyleDark));
    }

    @Override
    public void setBGColor(int value) {

    }

    @Override
    public void setAlignment(Layout.Alignment alignment) {

    }

    @Override
    public void confirmOpenLink(String link) {
        // A null or empty link shows no dialog.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Asks for confirmation first. Only the positive button opens the link, through openLink,
        // and the negative button has no listener.
        CustomAlertDialog.newBuilder(getContext())
                .setMessageText("是否打开链接？")
                .setPositiveColor(R.color.colorNoteOrange)
                .setPositiveButtonRes(R.string.ok, (dialog, which) -> openLink(link, dialog, which))
                .setNegativeButtonRes(R.string.cancel, null)
                .show();
    }

    private void openLink(String link, DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonWebActivity.start(getContext(), link);
    }

    @Override
    public void setTask(boolean checked) {
        styleState.setStarred(checked);
    }

    @Override
    public void setDash(boolean checked) {
        styleState.setChecked(checked);
    }

    @Override
    public void resetFontColor() {
        styleState.setTagged(false);
    }

    @Override
    public void setCode(boolean codeStyled) {
        styleState.setDimmed(codeStyled);
    }

    @Override
    public void setCodeBlock(boolean isEdit) {
        // The parameter is stored as the code block flag, which the code block button also sets.
        styleState.setFlagged(isEdit);
    }

    /**
     * The font layout is refreshed only while it is shown. With no
     * container, editor or font layout, nothing happens.
     */
    @Override
    public void onSelectionChanged(RTEditText editText, int selStart, int selEnd) {
        if (toolbarContainer != null) {
            NoteFontToolbarLayout fontLayout = toolbarContainer.findViewById(R.id.rte_toolbar_font);
            if (toolbarListener != null && fontLayout != null && fontLayout.getVisibility() == View.VISIBLE) {
                // The refresh comes first so styleState reflects the new selection before the
                // panel reads it.
                toolbarListener.refreshToolbarState();
                fontLayout.setStyleSelected(styleState);
            }
        }
    }

    /**
     * The screen that hosts the editor: it opens the picture picker for the image button and hears
     * from RichTextManager when the toolbar shows or hides, when editing ends, and whether undo and
     * redo are possible.
     */
    public interface NoteToolbarListener {
        void showMediaPicker();

        void onToolbarShown(int height);

        void setRteToolbarShown(boolean shown);

        void restoreToolbar();

        void onUndoRedoChanged(boolean canUndo, boolean canRedo);
    }
}
