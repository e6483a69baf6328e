/*
 * Shows the home reminder list as its own screen, with a title and an add icon that opens
 * ReminderAddGuideActivity. When a theme change arrives through handleFragmentResult, it swaps the
 * list's divider drawable to match the theme.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;

import app.language.ThemeAttrs;

import ui.DividerDecoration;

import app.util.AppUtils;

public class ReminderListFragment extends HomeReminderFragment {

    @BindView(R.id.theme_img)
    ImageView theme_img;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleTextRes(R.string.reminder_main_title);
        showRightIcon(R.drawable.ic_nav_add);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_list;
    }

    @Override
    protected void onRightClick(View view) {
        AppUtils.launchActivity(getActivity(), ReminderAddGuideActivity.class);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String event) {
        // Skips the divider update while the list view does not exist, but still returns true, so
        // the event counts as handled in both cases.
        if (mRecyclerView != null) {
            // The cast throws unless getItemDecorationAt(0) returns a DividerDecoration.
            DividerDecoration decoration = (DividerDecoration) mRecyclerView.getItemDecorationAt(0);
            // The new divider comes from the theme's reminder-list card line resource.
            Drawable drawable = getResources().getDrawable(themeAttrs.getReminderListCardLineRes());
            decoration.setDivider(drawable);
        }
        return true;
    }
}
