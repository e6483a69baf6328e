/*
 * Connects the float menu's six clickable views to the fragment's handlers: background, close and
 * the four menu choices. Each view is looked up by id and given a DebouncingOnClickListener that
 * calls its handler. Each view is also kept in a field so that unbind can detach its listener. The
 * binding is meant to be released once: unbind clears the target, and a second call throws.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class HomeFloatMenuFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind. Null marks the bindings as already cleared.
     */
    private HomeFloatMenuFragment target;

    private View bgView;

    private View closeView;

    private View noteView;

    private View scheduleView;

    private View todoView;

    private View reminderView;

    public HomeFloatMenuFragment_ViewBinding(final HomeFloatMenuFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source. The description string names
        // the bound method in that error.
        view = Utils.findRequiredView(source, R.id.bg, "method 'onBgClick'");
        bgView = view;
        // The debouncing listener drops a click that comes too soon after another, so a double tap
        // does not run two handlers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBgClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fb_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_add_note, "method 'onNoteClick'");
        noteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_add_schedule, "method 'onScheduleClick'");
        scheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScheduleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_add_todo, "method 'onTodoClick'");
        todoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTodoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_add_reminder, "method 'onReminderClick'");
        reminderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReminderClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Makes a second unbind fail loudly instead of hitting the views that were already set to
        // null.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Detaching each listener drops the anonymous classes that capture target, so the views
        // stop referring to the fragment.
        bgView.setOnClickListener(null);
        bgView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        noteView.setOnClickListener(null);
        noteView = null;
        scheduleView.setOnClickListener(null);
        scheduleView = null;
        todoView.setOnClickListener(null);
        todoView = null;
        reminderView.setOnClickListener(null);
        reminderView = null;

        // The base class is released last, after this class's own views.
        super.unbind();
    }
}
