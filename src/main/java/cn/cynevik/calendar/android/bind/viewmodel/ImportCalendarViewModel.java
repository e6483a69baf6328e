/*
 * Imports the events of an iCalendar file, chosen by URI, into the local schedule table under a
 * chosen category, and keeps the user's category list for selection. startImport posts onBegin,
 * checks that a file URI and a category are set and reports a missing one as an error, then
 * importCalendar runs importStream on an IO thread. importStream saves the category, parses the
 * stream into schedule entities and inserts them in one transaction. Results come back on the main
 * thread: success starts a pending sync, and a failure becomes a numeric error code. The callback
 * field is shared by all these steps; startImport sets it and onCleared clears it.
 */
package cn.cynevik.calendar.android.bind.viewmodel;

import account.AccountManager;

import kotlin.Unit;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import kotlin.collections.CollectionsKt;

import net.fortuna.ical4j.model.component.VEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;

import colors.ColorUtils;

import data.CategoryRepository;
import data.ImageSpanClickListener;

import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.parameter.TzId;
import net.fortuna.ical4j.model.property.RRule;

import ics.EventTimeHelper;

import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Lambda;

import schedule.ScheduleCategoryEntity;
import schedule.ScheduleEntity;

import app.sync.SyncManager;

import net.fortuna.ical4j.data.ParserException;

public final class ImportCalendarViewModel extends ViewModel {

    /**
     * startImport reads the current value once, so setFileUri must be called before an import
     * starts.
     */
    private final MutableLiveData<Uri> fileUri = new MutableLiveData<>();
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories = new MutableLiveData<>();
    /**
     * A plain field, not LiveData; only its value at the moment startImport runs is used.
     */
    private ScheduleCategoryEntity selectedCategory;
    /**
     * Replaced on each startImport, so results of an earlier import that is still running go to
     * the newest listener.
     */
    private ImportCallback callback;
    /**
     * Bound to the main looper, so begin and validation notifications run on the main thread in
     * the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ScheduleEntityDao scheduleDao;
    private final ScheduleCategoryEntityDao categoryDao;
    private final CategoryRepository repository;

    private Disposable loadDisposable;
    /**
     * Kept so that cancelImport, or a new import, can dispose the import that is running.
     */
    private Disposable importDisposable;

    static {
        new Companion(null);
    }

    /**
     * Both DAOs and the repository come from the application's DAO session, and the category load
     * starts as soon as the model is built.
     */
    public ImportCalendarViewModel() {
        super();
        scheduleDao = WMApplication.getApp().getDaoSession().getScheduleEntityDao();
        categoryDao = WMApplication.getApp().getDaoSession().getScheduleCategoryEntityDao();
        WMApplication application = WMApplication.getApp();
        repository = new CategoryRepository(application, application.getDaoSession());
        // Observers see an empty list, not null, until the first load finishes.
        categories.setValue(CollectionsKt.emptyList());
        loadAllScheduleCategory();
    }

    /**
     * Disposal is seen through emitter.isDisposed: parsing stops at the next event and nothing is
     * inserted; once the insert has run, it is not undone.
     */
    public final void cancelImport() {
        if (importDisposable != null) {
            importDisposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        callback = null;
    }

    public final LiveData<Uri> getFileUri() {
        return fileUri;
    }

    public final void setFileUri(Uri uri) {
        fileUri.setValue(uri);
    }

    public final LiveData<List<ScheduleCategoryEntity>> getCategories() {
        return categories;
    }

    /**
     * On success the whole category list is reloaded, not just the new entry appended.
     */
    @SuppressLint("CheckResult")
    public final void createCategory(String name, int color) {
        repository.createCategory(AccountManager.getUserId(), name, ColorUtils.getColor(color))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(category -> onCategoryCreated(this, category));
    }

    public final void setSelectedCategory(ScheduleCategoryEntity scheduleCategory) {
        selectedCategory = scheduleCategory;
    }

    public final ScheduleCategoryEntity getSelectedCategory() {
        return selectedCategory;
    }

    public final void startImport(Context context, ImportCallback listener) {
        this.callback = listener;
        // Posted before any validation error, so on the same looper onBegin always comes first.
        handler.post(() -> notifyBegin(this));

        Uri uri = fileUri.getValue();
        if (uri == null) {
            // The local copy is captured so the posted runnable uses the listener that is current
            // now, even if the field is cleared before the runnable runs.
            ImportCallback callback = this.callback;
            if (callback != null) {
                handler.post(() -> notifyNoFile(callback));
            }
            return;
        }
        ScheduleCategoryEntity category = this.selectedCategory;
        if (category == null) {
            ImportCallback callback = this.callback;
            if (callback != null) {
                handler.post(() -> notifyNoCategory(callback));
            }
            return;
        }

        // Only the ContentResolver is passed on, so the Context is not held by the background
        // work.
        ContentResolver contentResolver = context.getContentResolver();
        importCalendar(contentResolver, uri, category);
    }

    private void importCalendar(ContentResolver resolver, Uri uri, ScheduleCategoryEntity scheduleCategory) {
        // A running import is disposed first, so it stops at its next cancellation check and
        // reports nothing.
        if (importDisposable != null) {
            importDisposable.dispose();
        }

        // importStream runs on an IO thread and the result handlers on the main thread. The
        // Boolean emitted is always TRUE.
        importDisposable = Single.<Boolean>create(emitter -> importStream(resolver, uri, this, scheduleCategory, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onImportDone(this, result), throwable -> onImportError(this, throwable));
    }

    private void loadAllScheduleCategory() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Each reload disposes the previous load, so an older, slower load can't overwrite a newer
        // list.
        loadDisposable = repository.loadCategories(AccountManager.getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onCategoriesLoaded(this, list));
    }

    /**
     * Per startImport: onBegin, then at most one of onError or onSuccess. A cancelled import
     * reports neither.
     */
    public interface ImportCallback {
        // 1: no file selected, 2: no category selected, 3: read or parse failure, 4: other failure
        void onError(int errType);

        void onBegin();

        void onSuccess();
    }

    /**
     * The stream is closed by try-with-resources on every path. The category is saved before
     * parsing starts, so it stays saved even if parsing fails.
     */
    private static void importStream(ContentResolver resolver, Uri uri, ImportCalendarViewModel viewModel,
            ScheduleCategoryEntity scheduleCategory, SingleEmitter<Boolean> emitter) throws IOException {
        try (InputStream stream = resolver.openInputStream(uri)) {
            if (stream != null) {
                try {
                    // The category returned by saving, not the argument, is the one attached to
                    // every parsed event.
                    ScheduleCategoryEntity category = (ScheduleCategoryEntity) viewModel.repository.saveCategory(scheduleCategory).a();
                    List<ScheduleEntity> events = viewModel.parseEvents(stream, category, emitter);
                    // After a cancellation during parsing, nothing is inserted and nothing is
                    // emitted.
                    if (!emitter.isDisposed()) {
                        // An empty file still reports success. If the category is missing or
                        // deleted, the events are dropped but success is still reported.
                        if (!events.isEmpty() && viewModel.categoryExists(category)) {
                            viewModel.scheduleDao.insertInTx(events);
                        }
                        emitter.onSuccess(Boolean.TRUE);
                    }
                } catch (IOException e) {
                    emitter.onError(e);
                } catch (ParserException e) {
                    emitter.onError(e);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            } else {
                // A null stream becomes an IOException, which onImportError maps to error 3.
                emitter.onError(new IOException("No stream for " + uri));
            }
        }
    }

    /**
     * Counts the rows with the same id and user id and Deleted equal to 0. For example, a category
     * whose row has Deleted = 1 gives a count of 0, so the result is false.
     */
    private boolean categoryExists(ScheduleCategoryEntity category) {
        Long categoryId = category.getId();
        if (categoryId == null) {
            return false;
        }
        return categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.Id.eq(category.getId()),
                ScheduleCategoryEntityDao.Properties.UserId.eq(Long.valueOf(category.getUserId())),
                ScheduleCategoryEntityDao.Properties.Deleted.eq(Integer.valueOf(0))).count() > 0L;
    }

    /**
     * IOException and ParserException both map to error 3, and every other failure maps to error 4.
     * The stack trace is printed even when no callback is set.
     */
    private static void onImportError(ImportCalendarViewModel viewModel, Throwable throwable) {
        if (throwable instanceof IOException) {
            if (viewModel.callback != null) {
                viewModel.callback.onError(3);
            }
        } else if (throwable instanceof ParserException) {
            if (viewModel.callback != null) {
                viewModel.callback.onError(3);
            }
        } else if (viewModel.callback != null) {
            viewModel.callback.onError(4);
        }
        // Runs after the callback, whatever the error type.
        throwable.printStackTrace();
    }

    private static void onImportDone(ImportCalendarViewModel viewModel, Boolean result) {
        // The sync is started before the listener is told, whether or not a callback is set.
        SyncManager.getInstance().syncPending();
        if (viewModel.callback != null) {
            viewModel.callback.onSuccess();
        }
    }

    private static void notifyBegin(ImportCalendarViewModel viewModel) {
        // The field is read when the runnable runs, so nothing is reported if onCleared has
        // already run.
        if (viewModel.callback != null) {
            viewModel.callback.onBegin();
        }
    }

    private static void notifyNoFile(ImportCallback callback) {
        callback.onError(1);
    }

    private static void notifyNoCategory(ImportCallback callback) {
        callback.onError(2);
    }

    private static void onCategoriesLoaded(ImportCalendarViewModel viewModel, List list) {
        viewModel.categories.setValue(list);
    }

    /**
     * The created category itself is ignored; a full reload picks it up.
     */
    private static void onCategoryCreated(ImportCalendarViewModel viewModel, ScheduleCategoryEntity category) {
        viewModel.loadAllScheduleCategory();
    }

    /**
     * The stream is parsed as bytes first and parsed again as text only when ParserException is
     * thrown. Cancellation is checked before each event is built.
     */
    private List<ScheduleEntity> parseEvents(InputStream stream, ScheduleCategoryEntity category, SingleEmitter<Boolean> emitter) throws IOException, ParserException {
        net.fortuna.ical4j.model.Calendar cal;
        net.fortuna.ical4j.data.CalendarBuilder builder = new net.fortuna.ical4j.data.CalendarBuilder();
        // The whole stream is held in memory so it can be parsed a second time.
        byte[] bytes = kotlin.io.ByteStreamsKt.readBytes(stream);
        try {
            cal = builder.build(new BufferedInputStream(new ByteArrayInputStream(bytes)));
        } catch (ParserException e) {
            // Retry with the text re-read line by line, trimmed and joined with CRLF
            cal = builder.build(new StringReader(readStreamText(new ByteArrayInputStream(bytes))));
        }
        // Only VEVENT components are imported; all other components are ignored.
        Iterable originEvents = cal.getComponents("VEVENT");
        // Presizes to the collection's size, or to 10 when the components are not a Collection.
        ArrayList<ScheduleEntity> events = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(originEvents, 10));
        for (VEvent component : (Iterable<VEvent>) originEvents) {
            if (emitter.isDisposed()) {
                // Events already built are discarded rather than returned.
                return CollectionsKt.emptyList();
            }
            events.add(buildEvent(component, category));
        }
        return events;
    }

    private String readStreamText(InputStream stream) throws IOException {
        // InputStreamReader uses the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            StringBuilder builder = new StringBuilder();
            for (String line : TextStreamsKt.readLines(reader)) {
                // Each line is trimmed at both ends and ends with CRLF, including the last one.
                // For example, "SUMMARY:Trip  \n" becomes "SUMMARY:Trip\r\n".
                builder.append(kotlin.text.StringsKt.trim(line).toString() + "\r\n");
            }
            return builder.toString();
        }
    }

    private ScheduleEntity buildEvent(VEvent cal, ScheduleCategoryEntity category) {
        ScheduleEntity event = new ScheduleEntity();

        // Every event is new and marked dirty, with its create and update times set to the same
        // instant.
        event.setUuid(null);
        event.setAccountKey(AccountManager.getAccountKey());
        event.setUserId((int) category.getUserId());
        // A category with no id throws here, and the failure surfaces as error 4.
        event.setCategoryId(category.getId().longValue());
        event.setCategoryServerId(category.getServerId());
        event.setColor(ColorUtils.toColorValue(ImageSpanClickListener.getCategoryColor(category)));
        Date now = new Date();
        event.setDirty(true);
        event.setCreateDate(now);
        event.setUpdateTime(now.getTime());
        event.setCreateTime(now.getTime());
        net.fortuna.ical4j.model.property.Summary summary = cal.getSummary();
        String name = summary != null ? summary.getValue() : null;
        // A missing SUMMARY, or one with a null value, gives the title "Unknown".
        if (name == null) {
            name = "Unknown";
        }
        event.setTitle(name);
        event.setAllDay(EventTimeHelper.isAllDay(cal));
        // A missing DTSTART throws here, which ends the whole import with error 4.
        event.setStartTime(cal.getStartDate().getDate().getTime());
        net.fortuna.ical4j.model.property.DtEnd dtEnd = cal.getEndDate();
        // Without DTEND, or with a null date, the end time stays 0.
        long endTime = 0L;
        if (dtEnd != null) {
            Date endDate = dtEnd.getDate();
            if (endDate != null) {
                endTime = endDate.getTime();
            }
        }
        event.setEndTime(endTime);
        Location location = cal.getLocation();
        String locationText;
        if (location == null || (locationText = location.getValue()) == null) {
            locationText = "";
        }
        event.setLocation(locationText);
        net.fortuna.ical4j.model.property.Description description = cal.getDescription();
        String descriptionText;
        if (description == null || (descriptionText = description.getValue()) == null) {
            descriptionText = "";
        }
        event.setDescription(descriptionText);
        // The zone comes from the TZID parameter of DTSTART and falls back to the device default
        // zone.
        TzId timeZoneProperty = (TzId) cal.getStartDate().getParameter("TZID");
        String RECUR_TIME_ZONE_ID = timeZoneProperty != null ? timeZoneProperty.getValue() : null;
        if (RECUR_TIME_ZONE_ID == null) {
            RECUR_TIME_ZONE_ID = TimeZone.getDefault().getID();
        }
        event.setTimezone(RECUR_TIME_ZONE_ID);
        RRule recurProperty = (RRule) cal.getProperty("RRULE");
        String rule = "";
        if (recurProperty != null) {
            String value = recurProperty.getValue();
            if (value != null) {
                rule = value;
            }
        }
        // The repeat rule and type are set only for a non-empty RRULE; otherwise they keep the
        // entity's defaults.
        if (!TextUtils.isEmpty(rule)) {
            event.setRepeatRule(rule);
            event.setRepeatType(7);
        }
        if (event.isAllDay()) {
            // Runs after start, end and time zone are set; the helper passes the converted values
            // back through ScheduleTimeUpdater, which overwrites all three.
            EventTimeHelper.convertAllDayTime(event.getStartTime(), event.getEndTime(), new ScheduleTimeUpdater(event));
        }
        return event;
    }

    // Receives the converted start time, end time and time zone for a schedule
    private static final class ScheduleTimeUpdater extends Lambda implements kotlin.jvm.functions.Function3 {
        /**
         * The entity that update writes into; each instance is bound to one event.
         */
        final ScheduleEntity schedule;

        ScheduleTimeUpdater(ScheduleEntity schedule) {
            super(3);
            this.schedule = schedule;
        }

        public final void update(long startTime, long endTime, String timezone) {
            schedule.setStartTime(startTime);
            schedule.setEndTime(endTime);
            schedule.setTimezone(timezone);
        }

        @Override
        public Object invoke(Object startTime, Object endTime, Object timezone) {
            update(((Number) startTime).longValue(), ((Number) endTime).longValue(), (String) timezone);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
