/*
 * Shows a full-screen menu over the activity's content view, with four choices and an optional tip
 * that has a checkbox. show() returns early when RapidTapGuard reports a tap inside its 500 ms
 * window. Otherwise it builds a fragment, stores the caller's listener on it and adds it. Each
 * choice first removes the fragment, then passes an int code from 0 to 3 to the listener.
 * onViewCreated reads AppSettings to decide whether the tip row is wired up or hidden.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import app.file.util.RapidTapGuard;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.prefs.AppSettings;

public class HomeFloatMenuFragment extends BaseFragment {

    public interface OnMenuItemSelectListener {
        void onMenuItemSelected(int menuType);
    }

    private OnMenuItemSelectListener listener;

    /**
     * Flips the image's selected state, then stores the new state, so the saved flag matches what
     * the user sees after each tap.
     */
    private static void toggleCheckbox(ImageView imageView, AppSettings settings, View view) {
        imageView.setSelected(!imageView.isSelected());
        settings.setFloatMenuTipChecked(imageView.isSelected());
    }

    /**
     * Removes the menu before the listener runs, so the listener acts with the menu already gone.
     * With a null listener a choice only closes the menu.
     */
    private void notifyMenuItemSelected(int menuType) {
        close();
        if (listener != null) {
            listener.onMenuItemSelected(menuType);
        }
    }

    private static void onPopTipClick(View v) {

    }

    public static void show(FragmentActivity activity, OnMenuItemSelectListener listener) {
        if (RapidTapGuard.isWithinInterval(500))
            return;
        HomeFloatMenuFragment fragment = new HomeFloatMenuFragment();
        fragment.listener = listener;
        // Adding into android.R.id.content lays the menu over the activity's whole content area.
        // commit() schedules the transaction rather than running it at once.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
    }

    /**
     * Relies on getActivity(), so it must be called while the fragment is attached.
     */
    public void close() {
        this.getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commit();
    }

    @OnClick
    public void onBgClick() {
        close();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_add_float_menu;
    }

    @OnClick
    public void onCloseClick() {
        close();
    }

    @OnClick
    public void onNoteClick() {
        notifyMenuItemSelected(0);
    }

    @OnClick
    public void onScheduleClick() {
        notifyMenuItemSelected(1);
    }

    @OnClick
    public void onTodoClick() {
        notifyMenuItemSelected(2);
    }

    @OnClick
    public void onReminderClick() {
        notifyMenuItemSelected(3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppSettings settings = new AppSettings(getActivity());
        // With the tip turned off, its row is hidden and neither row gets a listener.
        if (settings.isFloatMenuTipEnabled()) {
            // A click listener makes the tip row clickable, so taps on it are taken here and do
            // nothing.
            view.findViewById(R.id.ll_pop_tip).setOnClickListener(v -> onPopTipClick(v));
            ImageView ivCheckbox = view.findViewById(R.id.iv_checkbox);
            view.findViewById(R.id.ll_checkbox_content)
                    .setOnClickListener(v -> toggleCheckbox(ivCheckbox, settings, v));
        } else {
            view.findViewById(R.id.ll_pop_tip).setVisibility(View.GONE);
        }
    }

}
