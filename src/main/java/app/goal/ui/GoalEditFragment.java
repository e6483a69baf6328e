/*
 * Edits an existing goal through the title, remark, category, icon and colour inputs of the create
 * screen it extends. When a saved state is present, initContent asks the presenter to load the
 * goal by its stored id, and the presenter answers through onGoalUpdated, which fills the inputs
 * and keeps the goal in currentGoal, or through onFailure, which shows a dialog that finishes the
 * activity. The right toolbar button writes the inputs back into currentGoal and saves it, and the
 * delete button asks for confirmation before the presenter deletes the goal. The save and
 * status-change callbacks each post an event, finish the host activity and refresh the goal,
 * goal-list and calendar-today widget providers.
 */
package app.goal.ui;

import app.goals.GoalActionCallback;
import app.goals.GoalSaveCallback;
import app.goals.GoalStatusCallback;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog3.CustomAlertDialog;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal2.GoalItem;
import app.goals.GoalActions;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.util.ToastUtils;

public final class GoalEditFragment extends GoalCustomCreateFragment implements GoalStatusCallback, GoalSaveCallback, GoalActionCallback {
    /**
     * Goal last delivered by onGoalUpdated. It stays null until a load succeeds, and while it is
     * null both saving and deleting do nothing.
     */
    private Goal currentGoal;

    @Override
    public void initContent(Bundle savedInstanceState) {
        ResourceExtKt.registerEventBus(this);
        setTitleTextRes(R.string.goal_edit_title);
        setTitleRightTextRes(R.string.ok);
        // Without a saved state nothing is loaded here. The id comes from the saved bundle, and a
        // missing key gives 0 from Bundle.getLong.
        if (savedInstanceState != null) {
            long id = savedInstanceState.getLong("id");
            getPresenter().loadGoal(id);
        }
    }

    @Override
    public void onGoalStatusChanged(Goal goal, int position) {
        // GoalToggle is posted before finishing, and GoalPunchingFragment's onGoalUpdateEvent
        // handles it by reloading its week and posting an alarm update for the goal. The position
        // argument is not used.
        Intrinsics.checkNotNullParameter(goal, "goal");
        GoalToggle goalToggle = new GoalToggle(goal, false, 2, null);
        ResourceExtKt.postEvent(goalToggle);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Activity.finish only schedules the end of the activity, so these widget refreshes still
        // run after it.
        WMGoalAppWidgetProvider.Companion.refreshAll();
        WMGoalListAppWidgetProvider.Companion goalListWidget = WMGoalListAppWidgetProvider.Companion;
        WMApplication app = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
        goalListWidget.refresh(app);
        WMCalendarTodayAppWidgetProvider.Companion calendarWidget = WMCalendarTodayAppWidgetProvider.Companion;
        WMApplication calendarApp = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendarApp, "getApp(...)");
        calendarWidget.refresh(calendarApp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // onGoalUpdated hides this button for default goals, so this listener can open the delete
        // dialog only for non-default goals.
        this.getBtnDelete().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                onDeleteButtonClick(GoalEditFragment.this, it);
            }
        }));
    }

    /**
     * The builder is set to a single button and makeNonDismissable, and that button dismisses the
     * dialog and finishes the activity. Nothing is shown if the fragment has no activity.
     */
    private final void showNotFoundDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            CustomAlertDialog.newBuilder(activity)
                    .setMessageText("未找到打卡")
                    .setOneButton(true)
                    .makeNonDismissable()
                    .setPositiveButton("确定", (android.content.DialogInterface.OnClickListener) (new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialog, final int which) {
                            finishOnConfirm(activity, dialog, which);
                        }
                    }))
                    .show();
        }
    }

    @Override
    public void onGoalUpdated(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        // currentGoal is replaced on every delivery, so later saves and deletes act on the most
        // recent goal object.
        this.currentGoal = goal;
        this.getEtTitle().setText(goal.getName());
        // Puts the cursor after the last character of the name: a name of length 5 gives selection
        // index 5.
        this.getEtTitle().setSelection(goal.getName().length());
        this.getEtRemark().setText(goal.getRemark());
        this.getTvCate().setText(goal.getCategory().getContent());
        // cateId is read back in onRightClick, so the category shown and the category saved stay
        // in step.
        this.setCateId(goal.getCategory().getId());
        this.selectIconAndColor(goal.getIcon(), goal.getColorId());
        // Both branches are needed because this method can run more than once, and a later goal
        // may differ in isDefault.
        if (goal.isDefault()) {
            TextViewExtKt.hide(this.getBtnDelete());
        } else {
            TextViewExtKt.show(this.getBtnDelete());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Every failure the presenter reports ends in the same dialog, whatever its cause. The
        // throwable is neither shown nor logged.
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        this.showNotFoundDialog();
    }

    @Override
    public void onGoalSaved(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        // GoalPunchingFragment handles GoalSelection in onDeleteGoalEvent, where it marks a reload
        // as pending and posts an alarm update.
        GoalSelection goalSelection = new GoalSelection(goal);
        ResourceExtKt.postEvent(goalSelection);
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
        WMGoalAppWidgetProvider.Companion.refreshAll();
        WMGoalListAppWidgetProvider.Companion goalListWidget = WMGoalListAppWidgetProvider.Companion;
        WMApplication app = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
        goalListWidget.refresh(app);
        WMCalendarTodayAppWidgetProvider.Companion calendarWidget = WMCalendarTodayAppWidgetProvider.Companion;
        WMApplication calendarApp = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendarApp, "getApp(...)");
        calendarWidget.refresh(calendarApp);
    }

    /**
     * Does nothing while no goal has been loaded. The listener captures the goal as it was when
     * the dialog opened, so confirming deletes that object even if currentGoal changes in the
     * meantime. The cancel button gets a null listener.
     */
    public final void showDeleteDialog() {
        Goal it = this.currentGoal;
        if (it != null) {
            CustomAlertDialog.newBuilder(this.requireActivity())
                    .setMessageRes(R.string.goal_delete_message)
                    .setPositiveButtonRes(R.string.ok, (android.content.DialogInterface.OnClickListener) (new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialog, final int which) {
                            confirmDelete(GoalEditFragment.this, it, dialog, which);
                        }
                    }))
                    .setNegativeButtonRes(R.string.cancel, (android.content.DialogInterface.OnClickListener) null)
                    .show();
        }

    }

    @Override
    protected void onRightClick(View view) {
        // Checks the title first. Null or whitespace-only text, such as three spaces, shows a hint
        // toast and nothing is saved.
        Editable title = this.getEtTitle().getText();
        boolean titleBlank = title == null || StringsKt.isBlank((CharSequence) title);
        if (titleBlank) {
            ToastUtils.showToastRes(this.getActivity(), R.string.goal_new_name_input_tip);
        } else {
            // The icon adapter's selected item supplies both the icon, from getGoalType, and the
            // colour id, from getCategory.
            GoalItem item = this.getIconAdapter().getSelectedItem();
            Goal goal = this.currentGoal;
            if (goal != null) {
                goal.setName(this.getEtTitle().getText().toString());
                goal.setRemark(this.getEtRemark().getText().toString());
                goal.setGoalCategoryId(this.getCateId());
                goal.setIcon(item.getGoalType());
                goal.setColorId(item.getCategory());
                GoalActions.Companion.saveGoal(this.getPresenter(), goal, 0, 2, (Object) null);
            }

        }
    }

    private static final void confirmDelete(final GoalEditFragment fragment, final Goal it, final DialogInterface dialog, final int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        // Closes the confirmation dialog, then passes the goal captured in showDeleteDialog to the
        // presenter for deletion.
        dialog.dismiss();
        fragment.getPresenter().deleteGoal(it);
    }

    private static final void onDeleteButtonClick(final GoalEditFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showDeleteDialog();
    }

    private static final void finishOnConfirm(final FragmentActivity activity, final DialogInterface dialog, final int which) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        activity.finish();
    }
}
