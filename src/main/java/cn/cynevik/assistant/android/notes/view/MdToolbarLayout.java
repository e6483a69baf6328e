/*
 * Implements a deprecated toolbar for a note editor that turns taps on its item views into calls
 * on a NoteEditCallback. Most taps become onItemClick calls carrying either a plain command string
 * or a small JSON object with a "style" key. onFinishInflate binds the item views and makes this
 * view their click listener, and setOnMarkdownButtonClickListener supplies the editor that onClick
 * requires. The "more" item's selected state serves as the open flag for the more-tools panel, and
 * hiding the toolbar closes that panel and dismisses any list popup. One shared DisplayFlags holds
 * the list-style state that the list popup is bound to.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cynevik.android.R;

import app.mindmap.style.DisplayFlags;

import app.mindmap.keyboard.NoteEditCallback;
import app.mindmap.keyboard.ListMenuPopup;

import cn.cynevik.assistant.android.notes.entity.Page;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MdToolbarLayout extends LinearLayout implements View.OnClickListener, MoreToolPanel.ToolClickListener {
    /**
     * Last value passed to setModeType, and 0 until then; the font branch compares it with
     * Page.MODE_NORMAL to choose which font toolbar to open.
     */
    private int mode;
    private ViewGroup toolbarContainer;

    public interface OnMarkdownButtonClickListener extends NoteEditCallback {
    }

    private View markdownItem;
    private View imageItem;
    private View fontItem;
    private View tableItem;
    private View listItem;
    private View moreItem;
    private View keyboardItem;
    private ImageView keyboardIcon;
    private ListMenuPopup listPopup;
    private NoteEditCallback editor;
    /**
     * Shared with each list popup through bindState; list-style taps and the CODE tool change its
     * flags.
     */
    private final DisplayFlags styleState = new DisplayFlags();

    public MdToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up a child by id and registers this toolbar as its click listener, so each view bound
     * here routes taps to onClick. If the id is absent, findViewById returns null and the
     * setOnClickListener call throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V findClickableView(int id) {
        V v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Each branch below sends its command to the editor, so taps are dropped until
        // setOnMarkdownButtonClickListener has supplied one.
        if (editor == null) return;
        int id = v.getId();
        if (id == R.id.rt_item_more) {
            openMoreTools();
        } else if (id == R.id.rt_item_markdown) {
            closeMoreTools(false);
        } else if (id == R.id.rt_item_image) {
            onImageClicked();
        } else if (id == R.id.rt_item_font) {
            closeMoreTools(false);
            // The normal mode uses rte_toolbar_font and any other mode uses rte_toolbar_font_md.
            // toolbarContainer must be set through setToolbarContainer before this click.
            MdFontToolbarLayout font = toolbarContainer.findViewById(
                    mode == Page.MODE_NORMAL ? R.id.rte_toolbar_font : R.id.rte_toolbar_font_md);
            // The font toolbar's style strings go through applyStyleTo, which forwards them
            // unchanged to the editor.
            font.setToolbarListener(this::applyStyleTo);
            // Focus and selection are dropped and this toolbar is hidden before the font toolbar
            // appears 200 ms later. Hiding runs the overridden setVisibility, which also dismisses
            // the list popup and closes the more panel.
            editor.onFocusChanged(false);
            editor.onSelectionChanged(false);
            setVisibility(GONE);
            font.postDelayed(() -> showFontToolbar(font), 200);
        } else if (id == R.id.rt_item_table) {
            // buildStyleJson with a null value leaves out the "value" key, so this sends
            // {"style":"table"}.
            editor.onItemClick(v, buildStyleJson("table", null));
        } else if (id == R.id.rt_item_list) {
            // A new popup is created on each tap and replaces the previous reference. It is bound
            // to the shared styleState and shown above the list item.
            listPopup = new ListMenuPopup(getContext(), this);
            listPopup.bindState(styleState).showAbove(listItem);
        } else if (id == R.id.rt_item_indent_left) {
            // Indent commands are sent as plain strings, not JSON.
            editor.onItemClick(v, "arrow_left");
        } else if (id == R.id.rt_item_indent_right) {
            editor.onItemClick(v, "arrow_right");
        } else if (id == R.id.rt_item_keyboard) {
            // When the more panel is open, the keyboard item closes it and gives selection and
            // focus back. Otherwise it only removes focus.
            if (isMoreToolOpen()) {
                closeMoreTools(true);
            } else {
                editor.onFocusChanged(false);
            }
        } else if (id == R.id.list_bullet) {
            // Each list id reads its own flag before resetTransient runs, so the toggle is based
            // on the earlier value. The mapping is bullet to folded, number to numbered, dash to
            // checked and task to starred. The JSON then names the list style, e.g.
            // {"style":"unordered-list"}.
            boolean selected = styleState.isFolded();
            styleState.resetTransient();
            styleState.setFolded(!selected);
            editor.onItemClick(v, buildStyleJson("unordered-list", null));
        } else if (id == R.id.list_number) {
            boolean selected = styleState.isNumbered();
            styleState.resetTransient();
            styleState.setNumbered(!selected);
            editor.onItemClick(v, buildStyleJson("ordered-list", null));
        } else if (id == R.id.list_dash) {
            boolean selected = styleState.isChecked();
            styleState.resetTransient();
            styleState.setChecked(!selected);
            editor.onItemClick(v, buildStyleJson("dash-list", null));
        } else if (id == R.id.list_task) {
            boolean selected = styleState.isStarred();
            styleState.resetTransient();
            styleState.setStarred(!selected);
            editor.onItemClick(v, buildStyleJson("check-list", null));
        }
    }

    /**
     * Runs from the delayed post in the font branch.
     */
    private void showFontToolbar(MdFontToolbarLayout font) {
        font.setVisibility(VISIBLE);
    }

    private void onImageClicked() {
    }

    /**
     * Bound as the font toolbar's listener, which passes the toolbar's own view and style string.
     */
    private void applyStyleTo(View v, String style) {
        editor.onItemClick(v, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each of these ids must exist among the inflated children. The keyboard icon is looked up
        // without a click listener, and setKeyboardIconLevel tolerates its absence.
        markdownItem = findClickableView(R.id.rt_item_markdown);
        imageItem = findClickableView(R.id.rt_item_image);
        fontItem = findClickableView(R.id.rt_item_font);
        tableItem = findClickableView(R.id.rt_item_table);
        listItem = findClickableView(R.id.rt_item_list);
        moreItem = findClickableView(R.id.rt_item_more);
        keyboardItem = findClickableView(R.id.rt_item_keyboard);
        keyboardIcon = findViewById(R.id.iv_item_keyboard_icon);
    }

    /**
     * Open state is the more item's selected flag, not a separate field. openMoreTools and
     * closeMoreTools each return early when the state already matches, so repeated calls do
     * nothing.
     */
    public boolean isMoreToolOpen() {
        return moreItem.isSelected();
    }

    public void openMoreTools() {
        if (isMoreToolOpen()) return;
        moreItem.setSelected(true);
        // Opening removes selection and focus from the editor and sets the keyboard icon to level
        // 1.
        editor.onFocusChanged(false);
        editor.onSelectionChanged(false);
        setKeyboardIconLevel(1);
        setMoreToolPanelVisible(true);
    }

    public void closeMoreTools(boolean revealKeyboard) {
        if (!isMoreToolOpen()) return;
        // Selection and focus are given back only when revealKeyboard is true. This happens before
        // the icon returns to level 0.
        if (revealKeyboard) {
            editor.onSelectionChanged(true);
            editor.onFocusChanged(true);
        }
        moreItem.setSelected(false);
        setKeyboardIconLevel(0);
        setMoreToolPanelVisible(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The popup is dismissed when the view with id rte_toolbar_container becomes GONE.
        if (changedView.getId() == R.id.rte_toolbar_container && visibility == GONE) {
            if (listPopup != null) listPopup.dismiss();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnMarkdownButtonClickListener(OnMarkdownButtonClickListener listener) {
        this.editor = listener;
    }

    /**
     * openMoreTools sets level 1 and closeMoreTools sets level 0.
     */
    public void setKeyboardIconLevel(int level) {
        if (keyboardIcon == null) return;
        keyboardIcon.setImageLevel(level);
    }

    public void setModeType(int mode) {
        this.mode = mode;
        // The normal mode hides the markdown item and the markdown and source modes show it. Any
        // other value is stored but leaves the item's visibility unchanged.
        if (mode == Page.MODE_NORMAL) {
            // Storing mode first lets a later font tap pick the matching font toolbar even when
            // this branch changes nothing.
            markdownItem.setVisibility(GONE);
        } else if (mode == Page.MODE_MARKDOWN || mode == Page.MODE_SOURCE) {
            markdownItem.setVisibility(VISIBLE);
        }
    }

    /**
     * The font branch looks up its font toolbar inside this container, so this must be set before
     * the first font tap.
     */
    public void setToolbarContainer(ViewGroup container) {
        this.toolbarContainer = container;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Closing the more panel returns early when it is not open, so hiding a toolbar whose
        // panel is closed only dismisses the popup.
        if (visibility == GONE && listPopup != null) listPopup.dismiss();
        if (visibility == GONE) closeMoreTools(false);
    }

    private void setMoreToolPanelVisible(boolean visible) {
    }

    /**
     * Builds {"style":style} and adds "value" only when value is non-null, e.g. ("formula","")
     * gives {"style":"formula","value":""}. On a JSONException the trace is printed and the object
     * built so far is returned.
     */
    private static String buildStyleJson(String style, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("style", style);
            if (value != null) obj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void onToolClick(MoreToolPanel.ToolType type) {
        switch (type) {
            case CODE -> {
                styleState.setFlagged(true);
                editor.onItemClick(moreItem, buildStyleJson("code-block", null));
            }
            case SLICE -> editor.onItemClick(moreItem, buildStyleJson("separator", null));
            case LINK -> editor.onItemClick(moreItem, "link");
            case UNLINK -> editor.onItemClick(moreItem, buildStyleJson("unlink", null));
            // Both formula tools pass an empty string, so their JSON carries "value":"" unlike the
            // other tools.
            case INLINE_EXPRESSION -> editor.onItemClick(moreItem, buildStyleJson("formula", ""));
            case BLOCK_EXPRESSION -> editor.onItemClick(moreItem, buildStyleJson("formula-block", ""));
            default -> {
            }
        }
    }
}
