/*
 * Shows a floating add menu as an overlay fragment on top of the activity's content view, and
 * reports the chosen entry to a callback. show() creates the fragment, stores the listener and
 * bottom margin in fields, and adds it to android.R.id.content. onViewCreated then applies the
 * margin and sets up the tip row. The generated binding routes each button to a handler, and each
 * handler calls close() to remove the fragment; the entry buttons also pass an index to the
 * listener.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.file.util.RapidTapGuard;
import app.prefs.AppSettings;

public class NoteFloatMenuFragment extends BaseFragment {

    /**
     * Set only by show(). A value of 0 or less keeps the margin from the layout file; LayoutParams
     * margins are in pixels.
     */
    private int bottomMargin = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_add_float_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored menu has lost its listener and margin from show(), so it is removed again.
        if (savedInstanceState != null) {
            close();
            return;
        }
        if (bottomMargin > 0) {
            View fbLayout = view.findViewById(R.id.fb_shadow_layout);
            // The params object is changed in place before the first layout pass, which then picks
            // up the new margin.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fbLayout.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
        }

        AppSettings appSettings = new AppSettings(getActivity());
        // With the tip enabled, each tap on the checkbox row flips the image's selected state and
        // saves the new value. For example, unselected becomes selected and true is stored. With
        // the tip disabled, the whole tip row is hidden.
        if (appSettings.isFloatMenuTipEnabled()) {
            // Setting even an empty listener makes the tip row clickable, so taps on it are
            // handled by the row itself.
            view.findViewById(R.id.ll_pop_tip).setOnClickListener(NoteFloatMenuFragment::onPopTipClick);
            ImageView checkIv = view.findViewById(R.id.iv_checkbox);
            view.findViewById(R.id.ll_checkbox_content)
                    .setOnClickListener(v -> toggleCheckbox(checkIv, appSettings, v));
        } else {
            view.findViewById(R.id.ll_pop_tip).setVisibility(View.GONE);
        }
    }

    private static void toggleCheckbox(ImageView checkIv, AppSettings appSettings, View v) {
        boolean selected = checkIv.isSelected();
        checkIv.setSelected(!selected);
        appSettings.setFloatMenuTipChecked(checkIv.isSelected());
    }

    private static void onPopTipClick(View v) {
    }

    @OnClick
    public void onCloseClick() {
        close();
    }

    @OnClick
    public void onBgClick() {
        close();
    }

    @OnClick
    public void onDefaultClick() {
        selectActionItem(0);
    }

    @OnClick
    public void onQuickClick() {
        selectActionItem(2);
    }

    @OnClick
    public void onVoiceClick() {
        selectActionItem(3);
    }

    @OnClick
    public void onNewCateClick() {
        selectActionItem(4);
    }

    /**
     * The fragment closes first and then reports, which still works because the listener field
     * outlives the removal. The indices come from the handlers above: 0 default, 2 quick voice, 3
     * voice, 4 new category.
     */
    private void selectActionItem(int index) {
        close();
        if (listener != null) {
            listener.onSelected(index);
        }
    }

    public void close() {
        // Needs an attached activity, because getActivity() is dereferenced directly.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    public interface OnMenuSelectListener {
        void onSelected(int selected);
    }

    private OnMenuSelectListener listener;

    public static void show(FragmentActivity activity, int bottomMargin, OnMenuSelectListener listener) {
        // When RapidTapGuard reports a call within its 500 interval, nothing is added. This keeps
        // a quick repeat call from stacking a second menu.
        if (RapidTapGuard.isWithinInterval(500)) {
            return;
        }
        NoteFloatMenuFragment frag = new NoteFloatMenuFragment();
        frag.listener = listener;
        frag.bottomMargin = bottomMargin;

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commit();
    }
}
