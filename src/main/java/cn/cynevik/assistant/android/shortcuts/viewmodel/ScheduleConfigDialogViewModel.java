/*
 * Holds the state of a schedule settings dialog (a chosen category, start and end times, and an
 * all-day flag) as LiveData that the dialog can observe. init stores the times and flag once, then
 * loads the current user's categories off the main thread. When they arrive, it picks the category
 * whose id matches the requested one and fires a one-shot completion listener.
 * getScheduleCategoryId answers with the requested id until a matching category has been loaded.
 * newInstance obtains the instance through a ViewModelProvider, so callers sharing one
 * ViewModelStoreOwner share one instance.
 */
package cn.cynevik.assistant.android.shortcuts.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.Keep;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.schedule.category.ScheduleCategoryRepository;
import app.dao2.DaoSession2;
import app.base.util.UserSession;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Keep
public final class ScheduleConfigDialogViewModel extends AndroidViewModel {

    public static final Companion Companion = new Companion();

    /**
     * Makes init one-shot, so a later call on the same instance cannot overwrite the values or the
     * category already loaded.
     */
    private boolean mInitialized;

    /**
     * The id passed to init; matched against loaded categories and used as the fallback by
     * getScheduleCategoryId.
     */
    private long mScheduleCategoryId;
    /**
     * Starts as an empty list so getScheduleCategoryList never returns null before the load
     * finishes.
     */
    private List<? extends ScheduleCategoryEntity> mScheduleCategoryList = Collections.emptyList();
    private ScheduleCategoryRepository mScheduleCategoryHelper;
    /**
     * Kept only until the first load completes, then set to null.
     */
    private OnInitCompleteListener mOnInitCompleteListener;
    private boolean timeInstalled;

    private MutableLiveData<ScheduleCategoryEntity> scheduleCategory;
    private MutableLiveData<Long> startTime;
    private MutableLiveData<Long> endTime;
    private MutableLiveData<Boolean> allDay;

    public ScheduleConfigDialogViewModel(Application application) {
        super(application);
        DaoSession2 daoSession = WMApplication.getApp().getDaoSession();
        mScheduleCategoryHelper = new ScheduleCategoryRepository(application, daoSession);
        scheduleCategory = new MutableLiveData<>();
        startTime = new MutableLiveData<>();
        endTime = new MutableLiveData<>();
        allDay = new MutableLiveData<>();
    }

    @SuppressLint("CheckResult")
    private void loadAllScheduleCategory() {
        // Queries on the IO scheduler and delivers on the main thread, which LiveData.setValue
        // requires.
        mScheduleCategoryHelper.listByUserAsync(UserSession.getUserIdLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    mScheduleCategoryList = it;
                    // Select the first category whose id matches the requested one
                    ScheduleCategoryEntity found = null;
                    for (ScheduleCategoryEntity category : mScheduleCategoryList) {
                        Long categoryId = category.getId();
                        // Unboxes the Long to compare values and skips null ids; for requested id
                        // 5 and loaded ids [null, 3, 5] it picks the third entry.
                        if (categoryId != null && categoryId == mScheduleCategoryId) {
                            found = category;
                            break;
                        }
                    }
                    // With no match this sets null, which makes getScheduleCategoryId fall back to
                    // mScheduleCategoryId.
                    scheduleCategory.setValue(found);
                    if (mOnInitCompleteListener != null) {
                        mOnInitCompleteListener.onInitComplete();
                    }
                    // Cleared so the listener fires at most once.
                    mOnInitCompleteListener = null;
                });
    }

    /**
     * Calls after the first return at once, so the listener passed to them is never stored or
     * called.
     */
    public final void init(long scheduleCategoryId, long startTime, long endTime, boolean allday, OnInitCompleteListener listener) {
        if (mInitialized) return;
        mInitialized = true;
        mOnInitCompleteListener = listener;
        this.mScheduleCategoryId = scheduleCategoryId;
        this.startTime.setValue(startTime);
        this.endTime.setValue(endTime);
        this.allDay.setValue(allday);
        loadAllScheduleCategory();
    }

    public static final ScheduleConfigDialogViewModel newInstance(ViewModelStoreOwner owner) {
        return Companion.create(owner);
    }

    public final MutableLiveData<Boolean> getAllDay() {
        return allDay;
    }

    public final MutableLiveData<Long> getEndTime() {
        return endTime;
    }

    public final MutableLiveData<ScheduleCategoryEntity> getScheduleCategory() {
        return scheduleCategory;
    }

    /**
     * Prefers the id of the currently selected category: requested 5 with selection id 8 gives 8,
     * and a null selection or id gives 5.
     */
    public final long getScheduleCategoryId() {
        Long id = null;
        ScheduleCategoryEntity value = scheduleCategory.getValue();
        if (value != null) {
            id = value.getId();
        }
        return id == null ? mScheduleCategoryId : id.longValue();
    }

    public final List<ScheduleCategoryEntity> getScheduleCategoryList() {
        // Unchecked cast from the wildcard list; the list is returned as held, not copied.
        return (List<ScheduleCategoryEntity>) mScheduleCategoryList;
    }

    public final MutableLiveData<Long> getStartTime() {
        return startTime;
    }

    public final boolean getTimeInstalled() {
        return timeInstalled;
    }

    @Override // androidx.lifecycle.ViewModel
    protected void onCleared() {
        // Drops the listener so a load finishing after clearing calls nothing.
        mOnInitCompleteListener = null;
    }

    /**
     * Replaces the LiveData object itself, so observers attached to the previous object no longer
     * see changes; the other setters behave the same way.
     */
    public final void setAllDay(MutableLiveData<Boolean> mutableLiveData) {
        this.allDay = mutableLiveData;
    }

    public final void setEndTime(MutableLiveData<Long> mutableLiveData) {
        this.endTime = mutableLiveData;
    }

    public final void setScheduleCategory(MutableLiveData<ScheduleCategoryEntity> mutableLiveData) {
        this.scheduleCategory = mutableLiveData;
    }

    public final void setStartTime(MutableLiveData<Long> mutableLiveData) {
        this.startTime = mutableLiveData;
    }

    public final void setTimeInstalled(boolean timeInstalled) {
        this.timeInstalled = timeInstalled;
    }

    public interface OnInitCompleteListener {
        void onInitComplete();
    }

    public static final class Companion {
        private Companion() {
        }

        public final ScheduleConfigDialogViewModel create(ViewModelStoreOwner owner) {
            WMApplication app = WMApplication.getApp();
            // Uses the application factory because the constructor needs an Application argument.
            return new ViewModelProvider(owner, new ViewModelProvider.AndroidViewModelFactory(app)).get(ScheduleConfigDialogViewModel.class);
        }
    }
}
