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

import cp.Function1;

import app.dao2.DaoSession2;

import dp.DefaultConstructorMarker;
import dp.Intrinsics;
import dp.Lambda;

import hq.CalendarBuilder;
import hq.ParserException;

import io.reactivex.disposables.Disposable;

import iq.Calendar;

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

import jq.VEvent;

import lo.Schedulers;

import lq.Description;
import lq.DtEnd;
import lq.Location;
import lq.RRule;
import lq.TzId;

import mp.StringsKt;

import on.s_2;
import on.t_2;

import oo.Unit;

import po.CollectionsKt;

import qn.AndroidSchedulers;

import app.sync.SyncManager;

import app.schedule.model.ThemeColors;

import tn.Consumer;

import app.base.util.UserSession;

import zo.CloseableKt;
import zo.TextStreamsKt;

/**
 * Imports VEVENTs from an iCalendar file into a chosen schedule category and reports the outcome
 * through ImportListener.
 */
public final class ScheduleImportViewModel extends ViewModel {

    public static final Companion Companion = new Companion(null);

    private final Handler mainHandler;
    private final MutableLiveData<Uri> fileUri = new MutableLiveData<>();
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories = new MutableLiveData<>();
    private final ScheduleEntityDao scheduleDao;
    private final ScheduleCategoryEntityDao categoryDao;
    private final ScheduleCategoryRepository repository;
    private ScheduleCategoryEntity selectedCategory;
    private ImportListener listener;
    private Disposable loadDisposable;
    private Disposable importDisposable;

    public ScheduleImportViewModel() {
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.scheduleDao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        this.categoryDao = WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao();
        WMApplication application = WMApplication.getInstance();
        Intrinsics.c(application);
        DaoSession2 daoSession = application.getDaoSession();
        Intrinsics.e(daoSession, "getDaoSession(...)");
        this.repository = new ScheduleCategoryRepository(application, daoSession);
        // The list starts empty so observers never read null before the first load returns.
        this.categories.o(CollectionsKt.h());
        loadAllScheduleCategory();
    }

    private static final void notifyBegin(ScheduleImportViewModel scheduleImportViewModel) {
        Intrinsics.f(scheduleImportViewModel, "this$0");
        ImportListener importListener = scheduleImportViewModel.listener;
        if (importListener != null) {
            importListener.onBegin();
        }
    }

    /**
     * Any earlier load is disposed first, so a slow older query cannot overwrite a newer result.
     */
    private final void loadAllScheduleCategory() {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }

        // The query runs on Schedulers.b(), and its result is handled on AndroidSchedulers.a()
        // before it reaches the LiveData.
        s_2 source = this.repository.listByUserAsync(UserSession.getUserIdLong()).p(Schedulers.b()).k(AndroidSchedulers.a());
        final class CategoryListHandler extends Lambda implements Function1 {
            public final void handleResult(List<? extends ScheduleCategoryEntity> list) {
                getCategoriesData(ScheduleImportViewModel.this).o(list);
            }

            CategoryListHandler() {
                super(1);
            }

            @Override
            public Object k(Object obj) {
                handleResult((List) obj);
                return Unit.a;
            }
        }

        CategoryListHandler categoryListHandler = new CategoryListHandler();
        Consumer consumer;

        consumer = o -> consumeCategoryList(categoryListHandler, o);
        this.loadDisposable = source.m(consumer);
    }

    /**
     * The subscription is not kept, so neither this class nor onCleared() can cancel it. On
     * success the whole list is reloaded, so the new category arrives through the same query as
     * the rest.
     */
    @SuppressLint("CheckResult")
    public final void createCategory(String name, int i) {
        Intrinsics.f(name, "name");
        // i goes through ThemeColors.getThemeColor, so it is a theme color index, not a color
        // value.
        s_2 source = this.repository.createCategoryAsync(UserSession.getUserIdLong(), name, ThemeColors.getThemeColor(i)).p(Schedulers.b()).k(AndroidSchedulers.a());
        final class CategoryCreatedHandler extends Lambda implements Function1 {
            public final void handleResult(ScheduleCategoryEntity scheduleCategoryEntity) {
                reloadCategories(ScheduleImportViewModel.this);
            }

            CategoryCreatedHandler() {
                super(1);
            }

            @Override
            public Object k(Object obj) {
                handleResult((ScheduleCategoryEntity) obj);
                return Unit.a;
            }
        }

        CategoryCreatedHandler categoryCreatedHandler = new CategoryCreatedHandler();
        Consumer consumer;

        consumer = o -> consumeCategoryEntity(categoryCreatedHandler, o);
        source.m(consumer);
    }

    private static final void consumeCategoryList(Function1 function1, Object obj) {
        Intrinsics.f(function1, "$tmp0");
        function1.k(obj);
    }

    private static final void consumeCategoryEntity(Function1 function1, Object obj) {
        Intrinsics.f(function1, "$tmp0");
        function1.k(obj);
    }

    private static final void reportMissingFile(ImportListener listener) {
        Intrinsics.f(listener, "$it");
        listener.onFailure(1);
    }

    private static final void reportMissingCategory(ImportListener listener) {
        Intrinsics.f(listener, "$it");
        listener.onFailure(2);
    }

    /**
     * Any running import is disposed first, so at most one import reports to the listener at a
     * time.
     */
    private final void importFromUri(ContentResolver contentResolver, Uri uri, ScheduleCategoryEntity scheduleCategoryEntity) {
        Disposable disposable = this.importDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        ScheduleImportViewModel scheduleImportViewModel = this;
        s_2 observeOn = s_2
                .c(emitter -> importFromStream(contentResolver, uri, scheduleImportViewModel, scheduleCategoryEntity, emitter))
                .p(Schedulers.b()).k(AndroidSchedulers.a());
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
            public Object k(Object obj) {
                handleResult((Boolean) obj);
                return Unit.a;
            }
        }

        ImportSuccessHandler importSuccessHandler = new ImportSuccessHandler();
        Consumer consumer;

        consumer = o -> consumeImportResult(importSuccessHandler, o);

        final class ImportErrorHandler extends Lambda implements Function1 {
            public final void handleError(Throwable th) {
                // IOException and ParserException both map to code 3, and every other error maps
                // to 4.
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
            public Object k(Object obj) {
                handleError((Throwable) obj);
                return Unit.a;
            }
        }

        ImportErrorHandler importErrorHandler = new ImportErrorHandler();
        Consumer consumer2;

        consumer2 = o -> consumeImportError(importErrorHandler, o);
        this.importDisposable = observeOn.n(consumer, consumer2);
    }

    /**
     * Once the emitter is disposed, whether by cancelImport or a newer import, nothing is inserted
     * and neither success nor error is emitted.
     */
    private static final void importFromStream(ContentResolver contentResolver, Uri uri, ScheduleImportViewModel scheduleImportViewModel, ScheduleCategoryEntity scheduleCategoryEntity, t_2 emitter) throws FileNotFoundException {

        Intrinsics.f(contentResolver, "$resolver");
        Intrinsics.f(uri, "$uri");
        Intrinsics.f(scheduleImportViewModel, "this$0");
        Intrinsics.f(scheduleCategoryEntity, "$scheduleCategory");
        Intrinsics.f(emitter, "emitter");
        InputStream openInputStream = contentResolver.openInputStream(uri);
        try {
            if (openInputStream != null) {
                try {
                    // Parsed events are bound to the category returned here, not to the instance
                    // the user selected.
                    ScheduleCategoryEntity existingCategory = (ScheduleCategoryEntity) scheduleImportViewModel.repository.fetchExisting(scheduleCategoryEntity).a();

                    List<ScheduleEntity> parsedEntities = scheduleImportViewModel.parseEvents(openInputStream, existingCategory, emitter);
                    if (!emitter.isDisposed()) {
                        // An empty file, or a category deleted since it was selected, inserts
                        // nothing but still reports success.
                        if (!parsedEntities.isEmpty() && scheduleImportViewModel.categoryExists(existingCategory)) {
                            scheduleImportViewModel.scheduleDao.insertInTx(parsedEntities);
                        }
                        emitter.a(Boolean.TRUE);
                    }
                } catch (IOException e) {
                    // Errors arriving after disposal are dropped, so a cancelled import never
                    // reaches the error handler.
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
            }
            Unit unit = Unit.a;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.a(openInputStream, th);
            }
        }
        // This closes the stream on the normal path. The catch above closes it when a Throwable
        // escapes.
        CloseableKt.a(openInputStream, null);
    }

    /**
     * Turns every VEVENT into a new entity bound to the given category. A ParserException from the
     * second parse attempt propagates to the caller.
     */
    private final List<ScheduleEntity> parseEvents(InputStream inputStream, ScheduleCategoryEntity scheduleCategoryEntity, t_2<Boolean> emitter) throws ParserException, IOException {
        CalendarBuilder calendarBuilder = new CalendarBuilder();
        Calendar parsed;
        try {
            parsed = calendarBuilder.i(new BufferedInputStream(inputStream));
        } catch (ParserException error) {
            // Retry on the line-trimmed text of the stream
            String combinedContent = readIcsText(inputStream);
            StringReader reader = new StringReader(combinedContent);
            parsed = calendarBuilder.j(reader);
        }

        Iterable events = parsed.c("VEVENT");
        Intrinsics.c(events);
        ArrayList<ScheduleEntity> scheduleEntities = new ArrayList<>(CollectionsKt.p(events, 10));

        for (VEvent event : (Iterable<VEvent>) events) {
            // Returning an empty list on cancel means the caller inserts no partial set of events.
            if (emitter.isDisposed()) {
                return CollectionsKt.h();
            }
            Intrinsics.c(event);
            scheduleEntities.add(toScheduleEntity(event, scheduleCategoryEntity));
        }
        return scheduleEntities;
    }

    /**
     * Trims every remaining line and ends each one, including the last, with CRLF. For example, "
     * SUMMARY:Talk \n" becomes "SUMMARY:Talk\r\n".
     */
    private static final String readIcsText(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String text;
        try {
            StringBuilder content = new StringBuilder();

            for (String line : (Iterable<String>) TextStreamsKt.c(reader)) {
                String trimmed = StringsKt.F0(line).toString();
                content.append(trimmed + "\r\n");
            }
            text = content.toString();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.a(reader, th);
            }
        }
        CloseableKt.a(reader, null);

        Intrinsics.e(text, "use(...)");

        return text;
    }

    /**
     * Builds an unsaved entity, and its id stays null so the insert assigns a new key.
     */
    private final ScheduleEntity toScheduleEntity(VEvent vEvent, ScheduleCategoryEntity scheduleCategoryEntity) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setId(null);
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id((int) scheduleCategoryEntity.getUserId());

        Number categoryId = scheduleCategoryEntity.getId();
        Intrinsics.e(categoryId, "getId(...)");
        entity.setCategoryId(categoryId.longValue());
        entity.setServerCategoryId(scheduleCategoryEntity.getServerId());
        // The color is stored as a theme color index derived from the category's color, not as the
        // raw color value.
        entity.setColor(ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(scheduleCategoryEntity)));

        // One Date feeds the modified, update and create times, so all three are equal for
        // imported events.
        Date date = new Date();
        entity.setIs_modified(true);
        entity.setModified_on(date);
        entity.setUpdateTime(date.getTime());
        entity.setCreateTime(date.getTime());

        String summary = vEvent.o().a();
        if (summary == null) {
            summary = "Unknown";
        }
        entity.setContent(summary);

        boolean isAllDay = CalendarDates.isValidDailyEvent(vEvent);
        entity.setAllDay(isAllDay);

        entity.setStartTime(vEvent.n().h().getTime());

        // If DTEND is absent, the end time is stored as 0.
        DtEnd dtEnd = vEvent.j();
        Date endDate = (dtEnd != null) ? dtEnd.h() : null;
        long endTimeMs = (endDate != null) ? endDate.getTime() : 0L;
        entity.setEndTime(endTimeMs);

        String location;
        Location locProp = vEvent.m();
        if (locProp != null && (location = locProp.a()) != null) {
        } else {
            location = "";
        }
        entity.setLocation(location);

        String remark;
        Description descriptionProp = vEvent.h();
        if (descriptionProp != null && (remark = descriptionProp.a()) != null) {
        } else {
            remark = "";
        }
        entity.setRemark(remark);

        String tzid;
        TzId tzProp = (TzId) vEvent.d("TZID");
        // Without a TZID the device's current default zone is used, so the same file can import
        // differently on devices set to different zones.
        if (tzProp == null || (tzid = tzProp.a()) == null) {
            tzid = TimeZone.getDefault().getID();
        }
        entity.setTimezone(tzid);

        RRule rruleProp = (RRule) vEvent.d("RRULE");
        String rruleString = rruleProp != null ? rruleProp.a() : null;
        if (rruleString == null) {
            rruleString = "";
        }
        // Only a non-empty RRULE sets the rule and repeat type 7. Otherwise both keep the entity's
        // defaults.
        if (!TextUtils.isEmpty(rruleString)) {
            entity.setRrule(rruleString);
            entity.setRepeatType(7);
        }

        // This must run after start, end and timezone are set, because the callback overwrites all
        // three.
        if (entity.getAllDay()) {
            adjustAllDayTimes(entity);
        }
        return entity;
    }

    private final void adjustAllDayTimes(ScheduleEntity entity) {
        long start = entity.getStartTime();
        long end = entity.getEndTime();

        ScheduleTimeUpdater callback = new ScheduleTimeUpdater(entity);

        // computeRange hands the adjusted start, end and timezone to ScheduleTimeUpdater, which
        // writes them into entity.
        CalendarDates.computeRange(start, end, callback);
    }

    private static final void consumeImportResult(Function1 function1, Object obj) {
        Intrinsics.f(function1, "$tmp0");
        function1.k(obj);
    }

    private static final void consumeImportError(Function1 function1, Object obj) {
        Intrinsics.f(function1, "$tmp0");
        function1.k(obj);
    }

    // True when the category is still stored, undeleted, for its user
    private final boolean categoryExists(ScheduleCategoryEntity scheduleCategoryEntity) {
        boolean found = false;
        // A category without an id was never stored, so no query is needed.
        if (scheduleCategoryEntity.getId() == null) {
            return false;
        }
        return this.categoryDao.queryBuilder()
                .y(ScheduleCategoryEntityDao.Properties.Id.b(scheduleCategoryEntity.getId()),
                        ScheduleCategoryEntityDao.Properties.UserId.b(Long.valueOf(scheduleCategoryEntity.getUserId())),
                        ScheduleCategoryEntityDao.Properties.Deleted.b(Integer.valueOf(0)))
                .l() > 0L ? true : found;
    }

    /**
     * onBegin is posted before the checks, so a missing file or category still reaches the
     * listener as onBegin followed by onFailure. Both go through mainHandler, which keeps that
     * order. Each call replaces the previous listener.
     */
    public final void startImport(Context context, ImportListener importListener) {
        Intrinsics.f(context, "context");
        Intrinsics.f(importListener, "listener");
        this.listener = importListener;
        ScheduleImportViewModel scheduleImportViewModel = this;
        this.mainHandler.post(() -> notifyBegin(scheduleImportViewModel));
        Uri importFileUri = this.fileUri.f();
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
        ContentResolver contentResolver = context.getContentResolver();
        Intrinsics.e(contentResolver, "getContentResolver(...)");
        importFromUri(contentResolver, importFileUri, importSelectedCategory);
    }

    @Override
    protected void onCleared() {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // With the listener cleared, late results from a still-running import reach no listener.
        this.listener = null;
    }

    /**
     * These static accessors let the local handler classes reach private members.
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
     * Disposing before the insert step means nothing is stored. In every case the listener gets no
     * further callback.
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

    public final void setFileUri(Uri uri) {
        this.fileUri.o(uri);
    }

    /**
     * This is not checked against the loaded categories. importFromStream looks it up again via
     * repository.fetchExisting before use.
     */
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

    public interface ImportListener {
        void onBegin();

        /**
         * The codes are 1 for no file chosen, 2 for no category chosen, 3 for an I/O or parse
         * error, and 4 for any other error.
         */
        void onFailure(int code);

        void onSuccess();
    }
}
