/*
 * Wires the bottom-menu dialog's two menu rows to its click handlers after the base binding runs,
 * and undoes this in unbind. The constructor keeps both row views so unbind can detach their
 * listeners before the base bindings are cleared.
 */
package cn.cynevik.calendar.android.calendar.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarSettingBottomMenuFragment_ViewBinding extends BaseBottomOptDialog_ViewBinding {

    private CalendarSettingBottomMenuFragment target;

    private View searchMenuView;
    private View settingMenuView;

    public CalendarSettingBottomMenuFragment_ViewBinding(final CalendarSettingBottomMenuFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the view is absent from the layout; the text names the bound handler in that
        // error message.
        view = Utils.findRequiredView(source, R.id.ll_calendar_menu_search, "method 'onDefaultClick'");
        searchMenuView = view;
        // A debouncing listener filters out rapid repeat clicks before calling the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDefaultClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_calendar_menu_setting, "method 'onVoiceClick'");
        settingMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, so each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching the listeners drops the anonymous classes' references to the target.
        searchMenuView.setOnClickListener(null);
        searchMenuView = null;
        settingMenuView.setOnClickListener(null);
        settingMenuView = null;

        // Base class bindings are cleared last, after this class's own.
        super.unbind();
    }
}
