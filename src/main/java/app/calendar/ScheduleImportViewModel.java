/*
 * Imports events from a user-chosen iCalendar file into a chosen schedule category, and keeps the
 * list of categories to pick from. The constructor starts an asynchronous category load into
 * LiveData, and createCategory inserts a category and reloads the list. startImport posts onBegin,
 * then checks the file URI and selected category and reports failure code 1 or 2 if either is
 * missing. Otherwise importFromUri works on the io scheduler: it opens the stream, re-fetches the
 * category, parses with ical4j, maps each VEVENT through toScheduleEntity and inserts the batch.
 * Back on the main thread it triggers a schedule sync and onSuccess, or maps the error to code 3
 * or 4.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import calendar.CalendarDates;

import app.schedule.category.ScheduleCategoryKt;
import app.schedule.category.ScheduleCategoryRepository;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import kotlin.jvm.functions.Function1;

import app.dao2.DaoSession2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;

import io.reactivex.disposables.Disposable;

import net.fortuna.ical4j.model.Calendar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.component.VEvent;

import io.reactivex.schedulers.Schedulers;

import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.parameter.TzId;

import kotlin.text.StringsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.sync.SyncManager;

import app.schedule.model.ThemeColors;

import io.reactivex.functions.Consumer;

import app.base.util.UserSession;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

public final class ScheduleImportViewModel extends ViewModel {

    public static final Companion Companion = new Companion(null);

    /**
     * Every listener notification from startImport goes through this handler, so notifications
     * reach the main thread in posting order.
     */
    private final Handler mainHandler;
    private final MutableLiveData<Uri> fileUri = new MutableLiveData<>();
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories = new MutableLiveData<>();
    private final ScheduleEntityDao scheduleDao;
    private final ScheduleCategoryEntityDao categoryDao;
    private final ScheduleCategoryRepository repository;
    /**
     * Chosen by the UI; startImport fails with code 2 while it is null.
     */
    private ScheduleCategoryEntity selectedCategory;
    /**
     * Set on every startImport and cleared in onCleared. The Rx handlers read it through
     * getListener when they fire, so they see whichever listener is current then, or none.
     */
    private ImportListener listener;
    /**
     * Disposed before each reload and in onCleared, so a slower, older query cannot overwrite a
     * newer result.
     */
    private Disposable loadDisposable;
    /**
     * Replaced on each import and disposed by cancelImport or when a new import starts.
     */
    private Disposable importDisposable;

    public ScheduleImportViewModel() {
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.scheduleDao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        this.categoryDao = WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao();
        WMApplication application = WMApplication.getInstance();
        Intrinsics.checkNotNull(application);
        DaoSession2 daoSession = application.getDaoSession();
        Intrinsics.checkNotNullExpressionValue(daoSession, "getDaoSession(...)");
        this.repository = new ScheduleCategoryRepository(application, daoSession);
        // Seeds an empty list so observers get a non-null list before the first query returns.
        this.categories.setValue(CollectionsKt.emptyList());
        loadAllScheduleCategory();
    }

    private static final void notifyBegin(ScheduleImportViewModel scheduleImportViewModel) {
        Intrinsics.checkNotNullParameter(scheduleImportViewModel, "this$0");
        ImportListener importListener = scheduleImportViewModel.listener;
        if (importListener != null) {
            importListener.onBegin();
        }
    }

    /**
     * Lists the current user's categories off the main thread and publishes them on it. The
     * setValue in the handler depends on the observeOn to the main thread.
     */
    private final void loadAllScheduleCategory() {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        // The query runs on Schedulers.io(), and its result is handled on AndroidSchedulers.mainThread()
        // before it reaches the LiveData.
        Single source = this.repository.listByUserAsync(UserSession.getUserIdLong()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Puts the loaded list into the categories LiveData. It is a Kotlin Function1 fed by an
        // RxJava Consumer through consumeCategoryList.
        final class CategoryListHandler extends Lambda implements Function1 {
            public final void handleResult(List<? extends ScheduleCategoryEntity> list) {
                getCategoriesData(ScheduleImportViewModel.this).setValue(list);
            }

            CategoryListHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                handleResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        CategoryListHandler categoryListHandler = new CategoryListHandler();
        Consumer consumer;

        consumer = o -> consumeCategoryList(categoryListHandler, o);
        this.loadDisposable = source.subscribe(consumer);
    }

    /**
     * The subscription is not kept, so it cannot be cancelled and onCleared does not stop it. On
     * success the whole list is reloaded rather than the new entity appended, so ordering comes
     * from the repository query.
     */
    @SuppressLint("CheckResult")
    public final void createCategory(String name, int colorIndex) {
        Intrinsics.checkNotNullParameter(name, "name");
        // colorIndex goes through ThemeColors.getThemeColor, so it is a theme color index, not a
        // color value.
        Single source = this.repository.createCategoryAsync(UserSession.getUserIdLong(), name, ThemeColors.getThemeColor(colorIndex)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final class CategoryCreatedHandler extends Lambda implements Function1 {
            public final void handleResult(ScheduleCategoryEntity scheduleCategoryEntity) {
                reloadCategories(ScheduleImportViewModel.this);
            }

            CategoryCreatedHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                handleResult((ScheduleCategoryEntity) obj);
                return Unit.INSTANCE;
            }
        }

        CategoryCreatedHandler categoryCreatedHandler = new CategoryCreatedHandler();
        Consumer consumer;

        consumer = o -> consumeCategoryEntity(categoryCreatedHandler, o);
        source.subscribe(consumer);
    }

    /**
     * Bridges an RxJava Consumer to a Kotlin Function1; consumeCategoryEntity, consumeImportResult
     * and consumeImportError do the same for the other handlers.
     */
    private static final void consumeCategoryList(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    private static final void consumeCategoryEntity(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    /**
     * Code 1: no file URI was set.
     */
    private static final void reportMissingFile(ImportListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$it");
        listener.onFailure(1);
    }

    /**
     * Code 2: no category was selected.
     */
    private static final void reportMissingCategory(ImportListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$it");
        listener.onFailure(2);
    }

    /**
     * Runs the read, parse and insert on the io scheduler and delivers the outcome on the main
     * thread. Disposing the previous import first means only the most recent import can reach the
     * listener.
     */
    private final void importFromUri(ContentResolver contentResolver, Uri uri, ScheduleCategoryEntity scheduleCategoryEntity) {
        Disposable disposable = this.importDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        ScheduleImportViewModel scheduleImportViewModel = this;
        Single observeOn = Single
                .create(emitter -> importFromStream(contentResolver, uri, scheduleImportViewModel, scheduleCategoryEntity, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Runs on the main thread after the Single succeeds, which also happens when nothing was
        // inserted. It asks the sync manager to sync schedules before telling the listener.
        final class ImportSuccessHandler extends Lambda implements Function1 {
            public final void handleResult(Boolean bool) {
                SyncManager.getInstance().syncSchedule();
                ImportListener listener = getListener(ScheduleImportViewModel.this);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            ImportSuccessHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                handleResult((Boolean) obj);
                return Unit.INSTANCE;
            }
        }

        ImportSuccessHandler importSuccessHandler = new ImportSuccessHandler();
        Consumer consumer;

        consumer = o -> consumeImportResult(importSuccessHandler, o);

        // Maps failures to listener codes. IOException and ParserException give 3; IOException
        // includes the FileNotFoundException for an unopenable URI. Anything else gives 4, such as
        // a NullPointerException from an event without a start date. The stack trace is printed in
        // every case.
        final class ImportErrorHandler extends Lambda implements Function1 {
            public final void handleError(Throwable th) {
                if (th instanceof IOException) {
                    ImportListener listener = getListener(ScheduleImportViewModel.this);
                    if (listener != null) {
                        listener.onFailure(3);
                    }
                } else if (th instanceof ParserException) {
                    ImportListener listener = getListener(ScheduleImportViewModel.this);
                    if (listener != null) {
                        listener.onFailure(3);
                    }
                } else {
                    ImportListener listener = getListener(ScheduleImportViewModel.this);
                    if (listener != null) {
                        listener.onFailure(4);
                    }
                }
                th.printStackTrace();
            }

            ImportErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                handleError((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        ImportErrorHandler importErrorHandler = new ImportErrorHandler();
        Consumer consumer2;

        consumer2 = o -> consumeImportError(importErrorHandler, o);
        this.importDisposable = observeOn.subscribe(consumer, consumer2);
    }

    /**
     * The emitter body. Every emission is guarded by isDisposed, so a cancelled import produces no
     * callback. The stream is closed by closeFinally on both the normal and the throwing path. A
     * null stream from the resolver becomes a FileNotFoundException and so code 3.
     */
    private static final void importFromStream(ContentResolver contentResolver, Uri uri, ScheduleImportViewModel scheduleImportViewModel, ScheduleCategoryEntity scheduleCategoryEntity, SingleEmitter emitter) throws FileNotFoundException {

        Intrinsics.checkNotNullParameter(contentResolver, "$resolver");
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Intrinsics.checkNotNullParameter(scheduleImportViewModel, "this$0");
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "$scheduleCategory");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        InputStream openInputStream = contentResolver.openInputStream(uri);
        try {
            if (openInputStream != null) {
                try {
                    // The category is re-resolved through the repository. The first component of
                    // that result is what the entities are linked to and what categoryExists
                    // checks.
                    ScheduleCategoryEntity existingCategory = (ScheduleCategoryEntity) scheduleImportViewModel.repository.fetchExisting(scheduleCategoryEntity).component1();

                    List<ScheduleEntity> parsedEntities = scheduleImportViewModel.parseEvents(openInputStream, existingCategory, emitter);
                    // parseEvents returns an empty list when disposed mid-parse; this check then
                    // skips both the insert and the emission.
                    if (!emitter.isDisposed()) {
                        // An empty file, or a category deleted in the meantime, still ends in
                        // success, just with nothing inserted.
                        if (!parsedEntities.isEmpty() && scheduleImportViewModel.categoryExists(existingCategory)) {
                            // insertInTx writes the whole batch in one transaction, so a failure
                            // leaves none of the events stored.
                            scheduleImportViewModel.scheduleDao.insertInTx(parsedEntities);
                        }
                        emitter.onSuccess(Boolean.TRUE);
                    }
                } catch (IOException e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } catch (ParserException e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            } else if (!emitter.isDisposed()) {
                emitter.onError(new FileNotFoundException(uri.toString()));
            }
        } catch (Throwable th) {
            // Rethrows after closing. closeFinally is given the original throwable, so an
            // exception from close is attached as suppressed rather than replacing it.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(openInputStream, th);
            }
        }
        CloseableKt.closeFinally(openInputStream, null);
    }

    /**
     * Builds the calendar from the raw bytes first. If ical4j rejects them, the same bytes are
     * re-read as line-trimmed text and parsed once more; a second ParserException propagates and
     * becomes code 3.
     */
    private final List<ScheduleEntity> parseEvents(InputStream inputStream, ScheduleCategoryEntity scheduleCategoryEntity, SingleEmitter<Boolean> emitter) throws ParserException, IOException {
        CalendarBuilder calendarBuilder = new CalendarBuilder();
        Calendar parsed;
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        // The mark with Integer.MAX_VALUE keeps every byte read since the start buffered, so reset
        // can rewind after a failed parse however far the builder got. Memory use grows with the
        // file size.
        bufferedStream.mark(Integer.MAX_VALUE);
        try {
            parsed = calendarBuilder.build(bufferedStream);
        } catch (ParserException error) {
            // Retry on the line-trimmed text of the stream
            bufferedStream.reset();
            String combinedContent = readIcsText(bufferedStream);
            StringReader reader = new StringReader(combinedContent);
            parsed = calendarBuilder.build(reader);
        }

        Iterable events = parsed.getComponents("VEVENT");
        Intrinsics.checkNotNull(events);
        // Presizes with the event count when the components form a Collection, else with 10.
        ArrayList<ScheduleEntity> scheduleEntities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(events, 10));

        // Checked per event so cancelImport stops long files early. Returning an empty list means
        // no partial batch is inserted.
        for (VEvent event : (Iterable<VEvent>) events) {
            if (emitter.isDisposed()) {
                return CollectionsKt.emptyList();
            }
            Intrinsics.checkNotNull(event);
            scheduleEntities.add(toScheduleEntity(event, scheduleCategoryEntity));
        }
        return scheduleEntities;
    }

    /**
     * Reads every line, strips surrounding whitespace and rejoins the lines with CRLF; closing the
     * reader also closes the stream passed in. For example, the lines '  BEGIN:VEVENT ' and
     * 'SUMMARY:Lunch' become 'BEGIN:VEVENT\r\nSUMMARY:Lunch\r\n'.
     */
    private static final String readIcsText(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String text;
        try {
            StringBuilder content = new StringBuilder();

            for (String line : TextStreamsKt.readLines(reader)) {
                String trimmed = StringsKt.trim(line).toString();
                content.append(trimmed + "\r\n");
            }
            text = content.toString();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(reader, th);
            }
        }
        CloseableKt.closeFinally(reader, null);

        Intrinsics.checkNotNullExpressionValue(text, "use(...)");

        return text;
    }

    /**
     * Builds a new row for the given category from one event; a null id lets the DAO assign the
     * key on insert.
     */
    private final ScheduleEntity toScheduleEntity(VEvent vEvent, ScheduleCategoryEntity scheduleCategoryEntity) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setId(null);
        entity.setSid(UserSession.getAppToken());
        // The long user id is narrowed to int here, so values outside the int range lose their
        // high bits.
        entity.setUser_id((int) scheduleCategoryEntity.getUserId());

        Number categoryId = scheduleCategoryEntity.getId();
        Intrinsics.checkNotNullExpressionValue(categoryId, "getId(...)");
        entity.setCategoryId(categoryId.longValue());
        entity.setServerCategoryId(scheduleCategoryEntity.getServerId());
        // Stores the theme color index matching the category's color, not the color value itself.
        entity.setColor(ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(scheduleCategoryEntity)));

        // One timestamp fills the modified, update and create times, and is_modified is set so the
        // row counts as a local change.
        Date date = new Date();
        entity.setIs_modified(true);
        entity.setModified_on(date);
        entity.setUpdateTime(date.getTime());
        entity.setCreateTime(date.getTime());

        // A missing SUMMARY becomes 'Unknown', so the content is never null.
        String summary = vEvent.getSummary() != null ? vEvent.getSummary().getValue() : null;
        if (summary == null) {
            summary = "Unknown";
        }
        entity.setContent(summary);

        boolean isAllDay = CalendarDates.isValidDailyEvent(vEvent);
        entity.setAllDay(isAllDay);

        // DTSTART is required. Without it getStartDate returns null, and the resulting
        // NullPointerException fails the import with code 4.
        entity.setStartTime(vEvent.getStartDate().getDate().getTime());

        // A missing DTEND, or one without a date, stores 0 as the end time.
        DtEnd dtEnd = vEvent.getEndDate();
        Date endDate = (dtEnd != null) ? dtEnd.getDate() : null;
        long endTimeMs = (endDate != null) ? endDate.getTime() : 0L;
        entity.setEndTime(endTimeMs);

        // Location and description fall back to empty strings when the property or its value is
        // absent.
        String location;
        Location locProp = vEvent.getLocation();
        if (locProp != null && (location = locProp.getValue()) != null) {
        } else {
            location = "";
        }
        entity.setLocation(location);

        String remark;
        Description descriptionProp = vEvent.getDescription();
        if (descriptionProp != null && (remark = descriptionProp.getValue()) != null) {
        } else {
            remark = "";
        }
        entity.setRemark(remark);

        // The time zone comes from DTSTART's TZID parameter, else the device default. For example,
        // a start tagged TZID=Europe/Berlin stores that id.
        String tzid;
        TzId tzProp = (TzId) vEvent.getStartDate().getParameter("TZID");
        if (tzProp == null || (tzid = tzProp.getValue()) == null) {
            tzid = TimeZone.getDefault().getID();
        }
        entity.setTimezone(tzid);

        RRule rruleProp = (RRule) vEvent.getProperty("RRULE");
        String rruleString = rruleProp != null ? rruleProp.getValue() : null;
        if (rruleString == null) {
            rruleString = "";
        }
        // A non-empty RRULE is stored verbatim with repeat type 7; otherwise both fields keep the
        // entity's defaults.
        if (!TextUtils.isEmpty(rruleString)) {
            entity.setRrule(rruleString);
            entity.setRepeatType(7);
        }

        // Runs last, after the time zone is set, because the callback may overwrite start, end and
        // time zone together.
        if (entity.getAllDay()) {
            adjustAllDayTimes(entity);
        }
        return entity;
    }

    /**
     * CalendarDates.computeRange reports its result to ScheduleTimeUpdater, which writes the three
     * values back into the entity.
     */
    private final void adjustAllDayTimes(ScheduleEntity entity) {
        long start = entity.getStartTime();
        long end = entity.getEndTime();

        ScheduleTimeUpdater callback = new ScheduleTimeUpdater(entity);

        CalendarDates.computeRange(start, end, callback);
    }

    private static final void consumeImportResult(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    private static final void consumeImportError(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    // True when the category is still stored, undeleted, for its user
    private final boolean categoryExists(ScheduleCategoryEntity scheduleCategoryEntity) {
        boolean found = false;
        // An unsaved category has no id and so can never match a stored row.
        if (scheduleCategoryEntity.getId() == null) {
            return false;
        }
        return this.categoryDao.queryBuilder()
                .where(ScheduleCategoryEntityDao.Properties.Id.eq(scheduleCategoryEntity.getId()),
                        ScheduleCategoryEntityDao.Properties.UserId.eq(Long.valueOf(scheduleCategoryEntity.getUserId())),
                        ScheduleCategoryEntityDao.Properties.Deleted.eq(Integer.valueOf(0)))
                .count() > 0L ? true : found;
    }

    /**
     * onBegin is posted before the checks, and the handler runs posts in order, so a failure code
     * always arrives after onBegin. The file check comes first: with neither a URI nor a category,
     * only code 1 is reported. The listener is kept even when a check fails.
     */
    public final void startImport(Context context, ImportListener importListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(importListener, "listener");
        this.listener = importListener;
        ScheduleImportViewModel scheduleImportViewModel = this;
        this.mainHandler.post(() -> notifyBegin(scheduleImportViewModel));
        Uri importFileUri = this.fileUri.getValue();
        if (importFileUri == null) {
            ImportListener current = this.listener;
            if (current != null) {
                this.mainHandler.post(() -> reportMissingFile(current));
            }
            return;
        }
        ScheduleCategoryEntity importSelectedCategory = this.selectedCategory;
        if (importSelectedCategory == null) {
            ImportListener current = this.listener;
            if (current != null) {
                this.mainHandler.post(() -> reportMissingCategory(current));
            }
            return;
        }
        // The context is used only to get a content resolver and is not stored.
        ContentResolver contentResolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
        importFromUri(contentResolver, importFileUri, importSelectedCategory);
    }

    /**
     * The import subscription is not disposed here. Its handlers then find a null listener and
     * report nothing, though a successful import still triggers the schedule sync.
     */
    @Override
    protected void onCleared() {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.listener = null;
    }

    /**
     * These static accessors let the local handler classes reach the view model's private state.
     */
    public static final void reloadCategories(ScheduleImportViewModel viewModel) {
        viewModel.loadAllScheduleCategory();
    }

    public static final ImportListener getListener(ScheduleImportViewModel viewModel) {
        return viewModel.listener;
    }

    public static final MutableLiveData getCategoriesData(ScheduleImportViewModel viewModel) {
        return viewModel.categories;
    }

    /**
     * Disposal makes the emitter report isDisposed, which stops the parse loop and suppresses the
     * insert and every callback. Rows already inserted stay stored.
     */
    public final void cancelImport() {
        Disposable disposable = this.importDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final LiveData<Uri> getFileUri() {
        return this.fileUri;
    }

    public final LiveData<List<ScheduleCategoryEntity>> getCategories() {
        return this.categories;
    }

    public final ScheduleCategoryEntity getSelectedCategory() {
        return this.selectedCategory;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public final void setFileUri(Uri uri) {
        this.fileUri.setValue(uri);
    }

    public final void setSelectedCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        this.selectedCategory = scheduleCategoryEntity;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * onFailure codes: 1 no file, 2 no category, 3 read or parse error, 4 any other error. Every
     * callback arrives on the main thread.
     */
    public interface ImportListener {
        void onBegin();

        void onFailure(int code);

        void onSuccess();
    }
}
