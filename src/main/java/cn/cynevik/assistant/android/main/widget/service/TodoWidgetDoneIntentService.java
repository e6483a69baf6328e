/*
 * Toggles a plan's done flag from a widget tap and refreshes the widgets that depend on it.
 * onHandleIntent runs on the IntentService worker thread and reads the plan id from the "id"
 * extra. It updates the stored entity through markDone, then refreshWidgets redraws three widget
 * providers and posts a PlanUpdateEvent. When the plan is now done, it also shows a toast through
 * the main-thread handler. On API 26 and above, onCreate promotes the service to the foreground
 * with a minimal-priority notification; onDestroy removes it and asks SyncManager to push pending
 * changes.
 */
package cn.cynevik.assistant.android.main.widget.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import app.sync.SyncManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.Date;

import event.PlanUpdateEvent;

import startup.StartupInitializer;

public final class TodoWidgetDoneIntentService extends IntentService {

    private final PlanEntityDao planDao;
    private final Handler mainHandler;

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public TodoWidgetDoneIntentService() {
        super("TodoWidgetDoneIntentService");
        // The DAO and the handler are resolved in the constructor, which runs before onCreate
        // calls StartupInitializer.
        planDao = WMApplication.getApp().getDaoSession().getPlanEntityDao();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private final void refreshWidgets(PlanEntity planEntity) {
        if (planEntity.getDone()) {
            // A Toast needs a Looper thread, so it is posted to the main handler rather than shown
            // from the worker thread that runs this method.
            mainHandler.post(() -> showDoneToast(this));
        }
        WMTodoAppWidgetProvider.refreshWidgets();
        WMTodoGrade4AppWidgetProvider.updateLevel(this, planEntity.getLevel());
        WMCalendarTodayAppWidgetProvider.Companion.refreshWidgets();
        Number planId = planEntity.getId();
        PlanUpdateEvent.Companion.post(null, false, false, planId.longValue());
    }

    private static final void showDoneToast(TodoWidgetDoneIntentService service) {
        Toast.makeText(service.getApplicationContext(), "待办已完成", Toast.LENGTH_SHORT).show();
    }

    // toggles the done state of the plan and stores it, null if the plan does not exist
    private final PlanEntity markDone(long id) {
        PlanEntity entity = planDao.load(id);
        if (entity == null) {
            return null;
        }
        // Both timestamps share one Date instance, so the modification and update times match
        // exactly.
        Date date = new Date();
        entity.setIsModified(true);
        entity.setModifyOn(date);
        entity.setUpdatedOn(date);
        entity.setDone(!entity.getDone());
        planDao.update(entity);
        return entity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartupInitializer.getInstance().init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "124");
            builder.setContentTitle("更新待办");
            builder.setContentText("更新待办完成状态中...");
            builder.setSmallIcon(R.drawable.appwidget_logo_s);
            builder.setPriority(-2);
            startForeground(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        SyncManager.getInstance().syncPending();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PlanEntity entity;
        if (intent != null) {
            long id = intent.getLongExtra("id", 0L);
            // A missing extra yields 0 and is skipped like any non-positive id. An id with no
            // stored plan is also skipped, so no widget refresh happens.
            if (id > 0 && (entity = markDone(id)) != null) {
                refreshWidgets(entity);
            }
        }
    }
}
