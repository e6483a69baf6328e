/*
 * Routes intents from home-screen widgets and shortcut tools to screens and background actions,
 * keyed by the "wm_from" extra. dispatch picks a handler per source value; most handlers start an
 * activity and report the intent as handled. Two paths do work off the main thread with RxJava
 * instead: toggling a plan's done state loads and updates it through greenDAO on the io scheduler,
 * then refreshes widgets, posts an update event and syncs. Toggling a goal's daily punch finds or
 * creates the day record, flips its state and saves it, then refreshes goal and calendar widgets
 * on the main thread.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.activity.AiHomeActivity;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.BaseMainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.service.CalendarTodayRemoteViewsService;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceDetailActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceShortDetailActivity;
import cn.cynevik.assistant.android.shortcuts.activity.NoteVoiceShortDialogActivity;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.goal.GoalToggle;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import org.greenrobot.greendao.AbstractDao;

import event.PlanUpdateEvent;

import app.goal.presenter.GoalRepository;

import app.socket.SocketManager;

import app.analytics.SoundPlayer;

import subscription.SubscriptionNotice;

import app.sync.SyncManager;

import app.subscription.ui.EventDetailFragment;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public final class ShortcutRouterKt {
    /**
     * Adapter letting a Kotlin Function1 act as an Rx error callback.
     */
    private static final void dispatchValue(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * The socket reconnect runs first, on the caller's thread; the plan update runs on the io
     * scheduler, and the subscription has no callbacks, so results and errors are not observed.
     */
    private static final void completePlanLater(long id, boolean sound) {
        SocketManager.getInstance().reconnectNow();
        Single.create((s) -> ShortcutRouterKt.emitPlanCompletion(id, sound, s)).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Only the id check is synchronous; true means the toggle was scheduled, not that the plan was
     * found or saved.
     */
    private static final boolean handleToggleDone(Intent intent) {
        long longExtra = intent.getLongExtra("id", 0);
        boolean sound = intent.getBooleanExtra("play_sound", false);
        if (longExtra <= 0) {
            return false;
        }
        completePlanLater(longExtra, sound);
        return true;
    }

    /**
     * Runs on the io scheduler; the emitter is signalled only after a successful load and save,
     * and an unknown id returns without emitting.
     */
    private static final void emitPlanCompletion(long id, boolean sound, SingleEmitter it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (id <= 0) {
            return;
        }
        PlanEntity entity = markPlanDone(id, sound);
        if (entity == null) {
            return;
        }
        ShortcutRouterKt.refreshWidgetsForPlan(entity);
        it.onSuccess(Boolean.TRUE);
    }

    /**
     * Flips the plan's done state rather than setting it: a plan with done true is saved as not
     * done, and the cancel sound plays if sound is on. Returns null for an unknown id, with
     * nothing saved.
     */
    private static final PlanEntity markPlanDone(long id, boolean sound) {
        AbstractDao daoSession = WMApplication.getApp().getDaoSession().getPlanEntityDao();
        PlanEntity entity = (PlanEntity) daoSession.load(id);
        if (entity == null) {
            return null;
        }
        Date now = new Date();
        entity.setIsModified(true);
        entity.setModifyOn(now);
        entity.setUpdatedOn(now);
        boolean done = entity.getDone();
        entity.setModifiedOnDone(!done);
        daoSession.update(entity);
        if (sound) {
            // The sound reflects the new state, so !done is passed.
            ShortcutRouterKt.applyTodoState(!done);
        }
        return entity;
    }

    public static final void route(BaseMainActivity mainActivity, Intent intent) {
        Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
        dispatch(mainActivity, intent);
    }

    /**
     * Opens the screen or runs the action named by the intent's "wm_from" extra.
     * Returns whether the intent was handled.
     */
    public static final boolean dispatch(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (intent == null) {
            return false;
        }
        // Returns false for a null intent, a missing or empty source, or a source value not listed
        // below.
        String from = intent.getStringExtra("wm_from");
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        if (from == null) {
            return false;
        }
        switch (from) {
            case "from_tools_voice_shorthand":
                return ShortcutRouterKt.openVoiceShortDialog(context);
            case "from_reminder2":
                return ShortcutRouterKt.openReminderFromIntent(context, intent);
            case "from_reminder_card":
                return ShortcutRouterKt.openReminderFromIntent(context, intent);
            case "from_calendar_today":
                return ShortcutRouterKt.openCalendarTodayEntry(context, intent.getExtras());
            case "from_goal":
                return ShortcutRouterKt.handleGoalIntent(from, context, intent);
            case "from_note":
                return ShortcutRouterKt.openNoteFromIntent(context, intent);
            case "from_todo":
                return ShortcutRouterKt.openPlanFromIntent(context, intent);
            case "from_goal_list":
                return ShortcutRouterKt.handleGoalIntent(from, context, intent);
            case "from_tools_voice":
                return ShortcutRouterKt.startVoiceInput(context);
            case "from_tools_schedule":
                return ShortcutRouterKt.openScheduleAdd(context);
            case "from_tools_reminder":
                return ShortcutRouterKt.openReminderAdd(context);
            case "from_tools_note":
                return ShortcutRouterKt.openNoteEditor(context);
            case "from_tools_todo":
                return ShortcutRouterKt.openPlanAdd(context);
            case "from_todo_toggle_done":
                return ShortcutRouterKt.handleToggleDone(intent);
            default:
                return false;
        }
    }

    /**
     * The "goal_action" extra defaults to showing the detail screen, and "goal_date" defaults to
     * the current time, so an intent carrying only an id opens today's entry. Always returns true,
     * even when the id extras are absent and read as 0.
     */
    private static final boolean handleGoalIntent(String from, Context context, Intent intent) {
        String goalAction = intent.getStringExtra("goal_action");
        if (goalAction == null) {
            goalAction = "show_goal_detail";
        }
        int appWidgetId = intent.getIntExtra("appWidgetId", 0);
        long mGoalId = intent.getLongExtra("id", 0);
        long mGoalDayId = intent.getLongExtra("goal_day_id", 0);
        long date = intent.getLongExtra("goal_date", System.currentTimeMillis());
        boolean sound = intent.getBooleanExtra("play_sound", false);
        if (Intrinsics.areEqual(goalAction, "toggle_goal_state")) {
            ShortcutRouterKt.toggleGoalDay(from, appWidgetId, mGoalId, date, sound);
        } else {
            GoalDayDetailActivity.companion.startWithItem(context, mGoalDayId, mGoalId, date);
        }
        return true;
    }

    private static final void refreshWidgetsForPlan(PlanEntity entity) {
        WMApplication application = WMApplication.getApp();
        WMTodoAppWidgetProvider.requestListRefresh(application);
        WMTodoGrade4AppWidgetProvider.updateLevel(application, entity.getLevel());
        WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion = WMCalendarTodayAppWidgetProvider.companion;
        Intrinsics.checkNotNull(application);
        widgetProviderCompanion.refresh(application);
        PlanUpdateEvent.Companion companion = PlanUpdateEvent.Companion;
        Number id = entity.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        // No tag and no category refresh: a plan that is not deleted, named by its id.
        companion.post(null, false, false, id.longValue());
        SyncManager.getInstance().syncTodo();
    }

    private static final void applyVoiceState(boolean state) {
        if (state) {
            SoundPlayer.getInstance().playPunchSucceedLoud();
        } else {
            SoundPlayer.getInstance().playPunchCancelLoud();
        }
    }

    private static final void applyTodoState(boolean state) {
        if (state) {
            SoundPlayer.getInstance().playTodoDoneSoft();
        } else {
            SoundPlayer.getInstance().playTodoCancelSoft();
        }
    }

    /**
     * Ids below 1 are rejected. is_voice wins over is_voice_short when both are set, and a plain
     * note opens in the markdown page.
     */
    private static final boolean openNoteFromIntent(Context context, Intent intent) {
        long id = intent.getLongExtra("id", 0);
        if (id < 1) {
            return false;
        }
        boolean isVoice = intent.getBooleanExtra("is_voice", false);
        boolean isVoiceShort = intent.getBooleanExtra("is_voice_short", false);
        if (isVoice) {
            NoteVoiceDetailActivity.startVoiceDetail(context, id, "语音笔记");
        } else if (isVoiceShort) {
            NoteVoiceShortDetailActivity.startShortDetail(context, id, "语音闪记");
        } else {
            NoteMarkdownPageActivity.openNoteWithId(context, id, "笔记");
        }
        return true;
    }

    private static final boolean openPlanFromIntent(Context context, Intent intent) {
        long id = intent.getLongExtra("id", 0);
        if (id > 0) {
            PlanDetailActivity2.start(context, id);
            return true;
        }
        return false;
    }

    /**
     * Returns true even when the id is missing, so the intent counts as handled without opening
     * anything.
     */
    private static final boolean openReminderFromIntent(Context context, Intent intent) {
        boolean openReminder = intent.getLongExtra("id", 0) > 0;
        if (openReminder) {
            ReminderDetailActivity.start(context, intent.getLongExtra("id", 0));
        }
        return true;
    }

    /**
     * Shows a toast instead of launching when recording permission is denied or no network is
     * connected; true is returned in all three cases.
     */
    private static final boolean startVoiceInput(Context context) {
        int recordAudioPermission = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO");
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED && recordAudioPermission == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(context, "没有录音权限", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastRes(context, R.string.network_disconnect);
        } else {
            AppUtils.launchActivity(context, AiHomeActivity.class);
        }
        return true;
    }

    private static final boolean openNoteEditor(Context context) {
        NoteMarkdownPageActivity.openNote(context, "笔记");
        return true;
    }

    @SuppressLint({"CheckResult"})
    private static final void toggleGoalDay(String from, int appWidgetId, long mGoalId, long date, boolean sound) {
        GoalRepository dataSource = new GoalRepository();
        // Flips the punch state: 0 becomes 1 with the current time as goal time, while -1 and 1
        // become 0 with goal time 0. Any other value is saved unchanged. A day with no id is
        // inserted and one with an id is updated; take(1).singleOrError keeps only the first saved
        // value.
        Function1<GoalDay, SingleSource<? extends GoalDay>> mapper = new Function1<GoalDay, SingleSource<? extends GoalDay>>() {
            @Override
            public final SingleSource<? extends GoalDay> invoke(GoalDay goalDay) {
                Intrinsics.checkNotNullParameter(goalDay, "goalDay");
                int punchState = goalDay.getPunchState();
                if (punchState == -1 || punchState != 0) {
                    if (punchState == -1 || punchState == 1) {
                        goalDay.setGoalTime(0L);
                        goalDay.setPunchState(0);
                    }
                } else {
                    goalDay.setGoalTime(System.currentTimeMillis());
                    goalDay.setPunchState(1);
                }
                if (goalDay.getId() == null) {
                    goalDay.setModifiedOnCreate();
                    return dataSource.insert(goalDay).take(1).singleOrError();
                }
                goalDay.setModifiedOnUpdate();
                return dataSource.update(goalDay).take(1).singleOrError();
            }
        };
        // Runs on the main thread after the save. A toggle from the single-goal widget updates
        // that widget by id, a toggle from the list widget updates every goal widget, and both
        // refresh the list widget; the calendar-today widget is always refreshed.
        Function1<GoalDay, Unit> onToggled = new Function1<GoalDay, Unit>() {
            @Override
            public Unit invoke(GoalDay goalDay) {
                if (sound) {
                    ShortcutRouterKt.updateVoiceState(goalDay.isStateSuccess());
                }
                Goal goal = goalDay.getGoal();
                Intrinsics.checkNotNullExpressionValue(goal, "getGoal(...)");
                EventBusHelper.postEvent(new GoalToggle(goal, false, 2, null));
                if (Intrinsics.areEqual(from, "from_goal")) {
                    WMGoalAppWidgetProvider.companion.updateWidget(appWidgetId);
                    WMGoalListAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion = WMGoalListAppWidgetProvider.companion;
                    WMApplication application = WMApplication.getApp();
                    Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
                    widgetProviderCompanion.refresh(application);
                } else if (Intrinsics.areEqual(from, "from_goal_list")) {
                    WMGoalAppWidgetProvider.companion.updateAll();
                    WMGoalListAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion2 = WMGoalListAppWidgetProvider.companion;
                    WMApplication application2 = WMApplication.getApp();
                    Intrinsics.checkNotNullExpressionValue(application2, "getApp(...)");
                    widgetProviderCompanion2.refresh(application2);
                }
                WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion3 = WMCalendarTodayAppWidgetProvider.companion;
                WMApplication application3 = WMApplication.getApp();
                Intrinsics.checkNotNullExpressionValue(application3, "getApp(...)");
                widgetProviderCompanion3.refresh(application3);
                return Unit.INSTANCE;
            }
        };
        // Lookup and save run on the io scheduler and the success callback on the main thread; a
        // missing day or a failed save goes to ErrorToast.
        Single.create((s) -> ShortcutRouterKt.queryGoalDay(dataSource, mGoalId, date, s))
                .flatMap((o) -> ShortcutRouterKt.applyMapper(mapper, o))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((o) -> ShortcutRouterKt.applyConsumer(onToggled, o),
                        (o) -> ShortcutRouterKt.dispatchValue(ErrorToast.instance, o));
    }

    /**
     * findOrCreateDay returning null becomes an error, which reaches the ErrorToast callback in
     * toggleGoalDay.
     */
    private static final void queryGoalDay(GoalRepository dataSource, long mGoalId, long date, SingleEmitter it) {
        Intrinsics.checkNotNullParameter(dataSource, "$dataSource");
        Intrinsics.checkNotNullParameter(it, "it");
        GoalDay findOrCreateDay = dataSource.findOrCreateDay(mGoalId, date);
        if (findOrCreateDay == null) {
            it.onError(new IllegalArgumentException("未找到打卡"));
        } else {
            it.onSuccess(findOrCreateDay);
        }
    }

    /**
     * Adapts the Kotlin mapper to the flatMap function type; the cast assumes the mapper returns a
     * SingleSource.
     */
    private static final SingleSource applyMapper(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        Intrinsics.checkNotNullParameter(value, "p0");
        return (SingleSource) function.invoke(value);
    }

    private static final void applyConsumer(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Public entry to the loud goal punch sounds, used by the goal toggle callback here.
     */
    public static final void updateVoiceState(boolean state) {
        ShortcutRouterKt.applyVoiceState(state);
    }

    /**
     * Returns false only when the intent has no extras. Otherwise the calendar-today service
     * decodes the tapped item from the extras and calls one listener method, which opens that
     * item's screen on the host context.
     */
    private static final boolean openCalendarTodayEntry(Context host, Bundle extras) {
        if (extras == null) {
            return false;
        }
        CalendarTodayRemoteViewsService.Companion.dispatchAction(extras, new CalendarTodayRemoteViewsService.ItemEventListener() {
            @Override
            public void onScheduleClick(ScheduleEntity scheduleEntity) {
                Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
                ScheduleDetailActivity.launchForEntity(host, scheduleEntity);
            }

            @Override
            public void onSubscribeClick(SubscriptionNotice params) {
                Intrinsics.checkNotNullParameter(params, "params");
                Context context = host;
                if (context instanceof BaseMainActivity) {
                    EventDetailFragment.showWithModel(params, ((BaseMainActivity) context).getSupportFragmentManager());
                } else {
                    // Outside the main activity the extras are copied into a new bundle tagged
                    // with "wm_action" and passed to the main activity, which can then show the
                    // detail itself.
                    Bundle bundle = new Bundle(extras);
                    bundle.putString("wm_action", "cn.cynevik.action.WMAPPWIDGET");
                    AppUtils.launchMainActivity(context, bundle);
                }
            }

            @Override
            public void onPlanClick(long id) {
                PlanDetailActivity2.start(host, id);
            }

            @Override
            public void onGoalClick(long dayId, long mGoalId, long date) {
                GoalDayDetailActivity.companion.startWithItem(host, dayId, mGoalId, date);
            }

            @Override
            public void onRemindClick(long remindId) {
                ReminderDetailActivity.start(host, remindId);
            }
        });
        return true;
    }

    private static final boolean openVoiceShortDialog(Context context) {
        AppUtils.launchActivity(context, NoteVoiceShortDialogActivity.class);
        return true;
    }

    private static final boolean openPlanAdd(Context context) {
        PlanAddActivity.companion.start(context, null);
        return true;
    }

    private static final boolean openReminderAdd(Context context) {
        AppUtils.launchActivity(context, ReminderAddGuideActivity.class);
        return true;
    }

    private static final boolean openScheduleAdd(Context context) {
        AppUtils.launchActivity(context, ScheduleAddActivity.class);
        return true;
    }
}
