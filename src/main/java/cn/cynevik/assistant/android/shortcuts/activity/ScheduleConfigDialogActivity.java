/*
 * Runs a bottom-anchored, full-width dialog window in which the user sets a schedule's category,
 * start time, end time and all-day flag. Callers build the launch intent with
 * Companion.createIntent. onCreate reads those extras into a view model and shows the detail
 * fragment once the view model's init callback runs. The category and time pickers replace that
 * fragment with slide animations and go on the back stack. A Bootstrap event finishes the activity
 * without setting a result, while a Startup event returns the view model's current values as a
 * RESULT_OK intent.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import app.base.BaseWindowActivity;

import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.shortcuts.viewmodel.ScheduleConfigDialogViewModel;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.schedule.config.ScheduleCategoryPickerFragment;
import app.schedule.config.ScheduleConfigDetailFragment;
import app.schedule.config.TimePickerFragment;

import startup.Bootstrap;
import startup.Startup;

public final class ScheduleConfigDialogActivity extends BaseWindowActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Assigned in onCreate after the intent check. The event handlers read it through checks that
     * throw an uninitialized-property exception while it is still null.
     */
    private ScheduleConfigDialogViewModel viewModel;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Writes the four extras under the keys that onCreate reads. For example,
         * createIntent(ctx, 3, t0, t1, false) opens the dialog on category 3 with times t0 to t1
         * and all-day off.
         */
        public final Intent createIntent(Context context, long categoryId, long startTime, long endTime, boolean allDay) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ScheduleConfigDialogActivity.class);
            intent.putExtra("schedule_category_id", categoryId);
            intent.putExtra("start_time", startTime);
            intent.putExtra("end_time", endTime);
            intent.putExtra("all_day", allDay);
            return intent;
        }
    }

    /**
     * Static target of the init callback lambda passed in onCreate.
     */
    private static final void onViewModelInitialized(ScheduleConfigDialogActivity scheduleConfigDialogActivity) {
        Intrinsics.checkNotNullParameter(scheduleConfigDialogActivity, "this$0");
        scheduleConfigDialogActivity.showDefaultFragmentIfAbsent();
    }

    private final void showDefaultFragmentIfAbsent() {
        // Acts only when the container is empty, so neither a fragment restored by the fragment
        // manager after recreation nor a picker already on screen is replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new ScheduleConfigDetailFragment())
                    .commit();
        }
    }

    public final void showCategoryFragment() {
        // The last two animations play on pop, so Back slides the picker out and the earlier
        // fragment back in. addToBackStack makes Back return to that fragment first.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.shortcuts_dialog_slide_in_right, R.anim.shortcuts_dialog_slide_out_left, R.anim.shortcuts_dialog_slide_in_left, R.anim.shortcuts_dialog_slide_out_right)
                .replace(R.id.fragment_container, new ScheduleCategoryPickerFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same transaction pattern as showCategoryFragment, but with a time picker created for
     * END_TIME.
     */
    public final void showEndTimeFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.shortcuts_dialog_slide_in_right, R.anim.shortcuts_dialog_slide_out_left, R.anim.shortcuts_dialog_slide_in_left, R.anim.shortcuts_dialog_slide_out_right)
                .replace(R.id.fragment_container, TimePickerFragment.Companion.create(TimePickerFragment.TimeType.END_TIME))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern again, with the picker created for START_TIME.
     */
    public final void showStartTimeFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.shortcuts_dialog_slide_in_right, R.anim.shortcuts_dialog_slide_out_left, R.anim.shortcuts_dialog_slide_in_left, R.anim.shortcuts_dialog_slide_out_right)
                .replace(R.id.fragment_container, TimePickerFragment.Companion.create(TimePickerFragment.TimeType.START_TIME))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the intent check, so the slide animation applies even when the activity
        // finishes straight away.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        // With no intent there is nothing to configure, and returning here skips both view model
        // creation and event registration.
        if (getIntent() == null) {
            finish();
            return;
        }
        this.viewModel = ScheduleConfigDialogViewModel.Companion.create(this);
        // Missing extras fall back to 0 for the category id and both times, and to false for
        // all-day.
        long longExtra = getIntent().getLongExtra("schedule_category_id", 0L);
        long longExtra2 = getIntent().getLongExtra("start_time", 0L);
        long longExtra3 = getIntent().getLongExtra("end_time", 0L);
        boolean booleanExtra = getIntent().getBooleanExtra("all_day", false);
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel = this.viewModel;
        if (scheduleConfigDialogViewModel == null) {
            // The view model was assigned just above, so this branch does not run here, and the
            // throw keeps the following null assignment from being reached.
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            scheduleConfigDialogViewModel = null;
        }
        // The lambda routes the view model's callback to onViewModelInitialized, which shows the
        // default fragment.
        scheduleConfigDialogViewModel.init(longExtra, longExtra2, longExtra3, booleanExtra, () -> ScheduleConfigDialogActivity.onViewModelInitialized(this));
        // Registered only after init has been started; unregistered in onStop once finishing, or
        // at onDestroy.
        EventBusHelper.registerSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleConfigCancelEvent(Bootstrap bootstrap) {
        // Finishes without calling setResult here, so the caller gets any result set earlier,
        // RESULT_CANCELED by default.
        Intrinsics.checkNotNullParameter(bootstrap, "event");
        finish();
    }

    // Returns the configured values to the caller.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleConfigConfirmEvent(Startup startup) {
        Intrinsics.checkNotNullParameter(startup, "event");
        // Each key mirrors createIntent, with time_installed from the view model added.
        Intent intent = new Intent();
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel = this.viewModel;
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel2 = null;
        if (scheduleConfigDialogViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            scheduleConfigDialogViewModel = null;
        }
        intent.putExtra("schedule_category_id", scheduleConfigDialogViewModel.getScheduleCategoryId());
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel3 = this.viewModel;
        if (scheduleConfigDialogViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            scheduleConfigDialogViewModel3 = null;
        }
        // Start and end are taken from the view model's observable values and stored as
        // Serializable objects, which may be null, rather than as primitive longs.
        intent.putExtra("start_time", (Serializable) scheduleConfigDialogViewModel3.getStartTime().getValue());
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel4 = this.viewModel;
        if (scheduleConfigDialogViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            scheduleConfigDialogViewModel4 = null;
        }
        intent.putExtra("end_time", (Serializable) scheduleConfigDialogViewModel4.getEndTime().getValue());
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel5 = this.viewModel;
        if (scheduleConfigDialogViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            scheduleConfigDialogViewModel5 = null;
        }
        Boolean allDay = (Boolean) scheduleConfigDialogViewModel5.getAllDay().getValue();
        // A null all-day value is returned to the caller as false.
        intent.putExtra("all_day", allDay != null ? allDay.booleanValue() : false);
        ScheduleConfigDialogViewModel scheduleConfigDialogViewModel6 = this.viewModel;
        if (scheduleConfigDialogViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            scheduleConfigDialogViewModel2 = scheduleConfigDialogViewModel6;
        }
        intent.putExtra("time_installed", scheduleConfigDialogViewModel2.getTimeInstalled());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops event delivery as soon as a finishing activity is stopped, instead of waiting for
        // onDestroy.
        if (isFinishing()) {
            EventBusHelper.unregisterSafely(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_schedule_config;
    }

    @Override
    protected int getWindowGravity() {
        // Together with the full-width params below, this places the window along the bottom edge
        // of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // A full-width window; null params are left untouched.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }
}
