/*
 * Loads and updates reminders for a view that may show the list, the state results, or both.
 * loadTodayReminders zips the full reminder stream with the sticky reminder stream and builds a
 * ReminderGroup from each pair. snoozeRemind and finishRemind forward a single entity stream to
 * the state view. Results and errors reach the views on the main thread.
 */
package reminder.remind;

import app.base2.BasePresenter;
import app.base2.BaseView;

import app.reminder3.ReminderGroup;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reminder.data.RemindDataSource;

public class RemindListPresenter extends BasePresenter implements RemindStateView {

    private final RemindDataSource repository;

    /**
     * Set only when the constructed view implements RemindListView; loadTodayReminders reports
     * through it.
     */
    private RemindListView listView;
    /**
     * Set only when the view implements RemindStateResultView; snoozeRemind and finishRemind
     * report through it.
     */
    private RemindStateResultView stateView;

    public RemindListPresenter(BaseView baseView, RemindDataSource repository) {
        super(baseView);
        if (baseView instanceof RemindListView)
            this.listView = (RemindListView) castView();
        if (baseView instanceof RemindStateResultView)
            this.stateView = (RemindStateResultView) castView();
        this.repository = repository;
    }

    /**
     * Splits allRemindList, which it modifies, into today's reminders, one sticky reminder and the
     * rest. Today's reminders are taken out first. If the sticky entity has an id, the first
     * remaining entry with that id is removed so it is not listed twice. Otherwise the first
     * remaining entry becomes the sticky one, or null when none remain. Example: [T1, A, B] with
     * T1 today and a sticky without id gives today [T1], sticky A and rest [B].
     */
    private static ReminderGroup buildRemindPage(List<RemindEntity> allRemindList, RemindEntity sticky) throws Exception {
        RemindEntity stickyRemind = sticky;
        // -----今日备忘-----
        List<RemindEntity> todayRemindList = new ArrayList<>();
        for (RemindEntity item : allRemindList) {
            if (item.isToday())
                todayRemindList.add(item);
        }
        if (!todayRemindList.isEmpty())
            allRemindList.removeAll(todayRemindList);
        // -----置顶备忘-----
        if (sticky.getId() != null) {
            RemindEntity toRemove = null;
            for (RemindEntity item : allRemindList) {
                // Every remaining entry needs a non-null id here, since equals is called on it.
                if (item.getId().equals(sticky.getId())) {
                    toRemove = item;
                    break;
                }
            }
            if (toRemove != null) {
                allRemindList.remove(toRemove);
            }
        } else if (!allRemindList.isEmpty()) {
            stickyRemind = allRemindList.remove(0);
        } else {
            stickyRemind = null;
        }
        return new ReminderGroup(stickyRemind, allRemindList, todayRemindList);
    }

    @Override
    public void loadTodayReminders(int secondOfDay) {
        // zip pairs the n-th emission of each stream, so a new page is built only after both
        // streams have emitted again.
        addDisposable(Observable.zip(repository.observeAll(secondOfDay), repository.observeSticky(secondOfDay), RemindListPresenter::buildRemindPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemindListLoaded, this::onListError));
    }

    @Override
    public void snoozeRemind(int secondOfDay, long sid) {
        addDisposable(
                repository.observeReminder(secondOfDay, sid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RemindEntity>() {
                            @Override
                            public void accept(RemindEntity remindEntity) throws Exception {
                                stateView.showStateUpdated(remindEntity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                stateView.showStateError(e);
                            }
                        })
        );
    }

    @Override
    public void finishRemind(int secondOfDay, long sid) {
        addDisposable(
                repository.observeByServerId(secondOfDay, sid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onStateUpdated, this::onStateError)
        );
    }

    private void onListError(Throwable throwable) throws Exception {
        listView.showListError(throwable);
    }

    private void onStateUpdated(RemindEntity entity) throws Exception {
        stateView.showStateUpdated(entity);
    }

    private void onStateError(Throwable throwable) throws Exception {
        stateView.showStateError(throwable);
    }

    private void onRemindListLoaded(ReminderGroup page) throws Exception {
        listView.showRemindList(page);
    }

}
