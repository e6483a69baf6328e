/*
 * Builds a more-options popup for a note page from one inflated layout. The mode, share, link,
 * delete, history and export items pass their clicks to the caller's listener and then close the
 * popup. The read-only switch and the font-size tabs report through their own callbacks instead.
 * The constructor chooses which rows are visible from the page type, the login state, the
 * source-mode flag and the history dot flag.
 */
package app.mindmap.keyboard;

import app.base.util.UserSession;
import app.menu.MaskedPopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class MoreMenuPopup extends MaskedPopupWindow implements View.OnClickListener {

    /**
     * May be null, in which case a click only closes the popup.
     */
    private final View.OnClickListener listener;
    /**
     * Starts from the fontSize argument and flips between 0 and 1 on each font tab selection. The
     * mode argument is used only to highlight a row.
     */
    private int mode;


    /**
     * mode 0, 1 or 2 highlights the normal, markdown or source row, and any other value highlights
     * none. readOnly sets the switch's starting state.
     */
    public MoreMenuPopup(Context context, String type, int fontSize, int mode, boolean hasHistoryRedDot, boolean isSourceMode, boolean readOnly,
                         View.OnClickListener listener, ReadOnlyListener readOnlyListener, ModeChangeListener modeChangeListene) {
        super(context);
        this.listener = listener;
        this.mode = fontSize;
        View contentView = LayoutInflater.from(context).inflate(R.layout.note_detail_md_more_pop_menu_v2, null);
        bindClick(contentView, R.id.cl_menu_mode_normal);
        bindClick(contentView, R.id.cl_menu_mode_md);
        bindClick(contentView, R.id.cl_menu_mode_source);
        // In source mode the share item is hidden here, and hidden again with the other edit items
        // at the end.
        if (isSourceMode) {
            hideView(contentView, R.id.fl_menu_share);
        }
        bindClick(contentView, R.id.fl_menu_link_outline_tag);
        bindClick(contentView, R.id.fl_menu_share);
        bindClick(contentView, R.id.cl_menu_delete);
        bindClick(contentView, R.id.cl_menu_history);
        bindClick(contentView, R.id.cl_menu_export);
        SwitchButton rSwitcher = contentView.findViewById(R.id.sw_read_only);
        // Sets the starting state without firing the listener, so only a user toggle reaches
        // readOnlyListener.
        rSwitcher.setCheckedImmediatelyNoEvent(readOnly);
        rSwitcher.setOnCheckedChangeListener((view, isChecked) -> readOnlyListener.onReadOnlyChanged(isChecked));
        View modeView = null;
        // For example, mode 1 finds the markdown row, and selectGroup then marks it and its
        // children selected.
        switch (mode) {
            case 0:
                modeView = contentView.findViewById(R.id.cl_menu_mode_normal);
                break;
            case 1:
                modeView = contentView.findViewById(R.id.cl_menu_mode_md);
                break;
            case 2:
                modeView = contentView.findViewById(R.id.cl_menu_mode_source);
                break;
        }
        if (modeView != null) {
            selectGroup((ViewGroup) modeView);
        }
        // The source row is offered only when the page is not already in source mode.
        contentView.findViewById(R.id.cl_menu_mode_source).setVisibility(isSourceMode ? View.GONE : View.VISIBLE);
        setupFontSizeTab(contentView, fontSize, modeChangeListene);
        // The line2 divider and the history row show only for a logged-in user.
        contentView.findViewById(R.id.line2).setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.cl_menu_history).setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.history_red_dot).setVisibility(hasHistoryRedDot ? View.VISIBLE : View.GONE);//历史记录红点
        // Outline and mind-map pages lose the mode, font, share, link and history items, while
        // read-only, delete and export stay. This runs after the login check, so history stays
        // hidden for these pages.
        if ("outline".equals(type) || "mind-map".equals(type)) {
            hideOutlineItems(contentView);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // Runs last so it overrides every visibility set above, and it also hides the read-only
        // row.
        if (isSourceMode) {
            hideEditItems(contentView);
        }
    }

    /**
     * Tab 1 is preselected when mode is 1 and tab 0 for any other value. The listener is added
     * after this, so the preselection does not report a change.
     */
    private void setupFontSizeTab(View view, int mode, ModeChangeListener modeChangeListene) {
        TabLayout tableLayout = view.findViewById(R.id.font_size_tab_layout);
        if (tableLayout == null) {
            return;
        }
        boolean isLargeFont = mode == 1;
        if (isLargeFont) {
            tableLayout.selectTab(tableLayout.getTabAt(1));
        } else {
            tableLayout.selectTab(tableLayout.getTabAt(0));
        }
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection flips the field instead of reading the tab index. Starting at 0,
                // choosing tab 1 gives 1 and choosing tab 0 again gives 0. Reselecting the current
                // tab reports nothing.
                if (MoreMenuPopup.this.mode == 0) {
                    MoreMenuPopup.this.mode = 1;
                } else {
                    MoreMenuPopup.this.mode = 0;
                }
                if (modeChangeListene != null) {
                    modeChangeListene.onModeChanged(MoreMenuPopup.this.mode);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void hideOutlineItems(View contentView) {
        contentView.findViewById(R.id.group_note_mode).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_normal).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_md).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_source).setVisibility(View.GONE);
        contentView.findViewById(R.id.divider).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_font_size).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_menu_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_menu_link_outline_tag).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_history).setVisibility(View.GONE);
    }

    /**
     * The id must exist in the layout, because the found view is used without a null check.
     */
    private void bindClick(View root, int id) {
        View view = root.findViewById(id);
        view.setOnClickListener(this);
    }

    private void hideEditItems(View contentView) {
        contentView.findViewById(R.id.group_note_mode).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_normal).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_md).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_mode_source).setVisibility(View.GONE);
        contentView.findViewById(R.id.divider).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_font_size).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_menu_read_only).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_menu_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_menu_link_outline_tag).setVisibility(View.GONE);
        contentView.findViewById(R.id.cl_menu_history).setVisibility(View.GONE);
    }

    /**
     * Accepts an id that is missing from the layout, unlike bindClick.
     */
    private void hideView(View contentView, int id) {
        View clMenuModeNormal = contentView.findViewById(id);
        if (clMenuModeNormal != null) {
            clMenuModeNormal.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the row and each of its direct children selected, so their selected-state drawables
     * apply.
     */
    private void selectGroup(ViewGroup group) {
        group.setSelected(true);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }


    /**
     * Receives the switch's new state each time the user toggles it.
     */
    public interface ReadOnlyListener {
        void onReadOnlyChanged(boolean readOnly);
    }

    /**
     * Receives 0 or 1 after each font-size tab selection.
     */
    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

}
