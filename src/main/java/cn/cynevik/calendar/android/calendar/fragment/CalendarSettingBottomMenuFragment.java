/*
 * Bottom option dialog with two menu entries, each reporting a numeric result through
 * notifyResult.
 */
package cn.cynevik.calendar.android.calendar.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

public class CalendarSettingBottomMenuFragment extends BaseBottomOptDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_setting_bottom_menu;
    }

    /**
     * No view IDs are given here; the binding class attaches this handler to
     * ll_calendar_menu_search, and it reports result 0.
     */
    @OnClick
    public void onDefaultClick() {
        notifyResult(0);
    }

    /**
     * Bound to ll_calendar_menu_setting by the binding class; reports result 1.
     */
    @OnClick
    public void onVoiceClick() {
        notifyResult(1);
    }
}
