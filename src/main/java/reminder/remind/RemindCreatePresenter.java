/*
 * Saves a new reminder entity through the data source and reports the result to a
 * RemindDetailView. createRemind stamps the entity and subscribes to the insert on the IO
 * scheduler. When the saved entity is sticky, it unsticks the others. It then delivers the saved
 * entity or the error on the main thread.
 */
package reminder.remind;

import android.app.Activity;

import app.base2.BasePresenter;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import reminder.data.RemindDataSource;

public class RemindCreatePresenter extends BasePresenter implements RemindCreateView {

    private final RemindDataSource repository;

    /**
     * Initialized only after super(baseView) returns, so castView() runs once the base presenter
     * has received the view.
     */
    private final RemindDetailView view = (RemindDetailView) castView();

    public RemindCreatePresenter(RemindDetailView baseView, RemindDataSource repository) {
        super(baseView);
        this.repository = repository;
    }

    @Override
    public void createRemind(RemindEntity remindEntity) {
        // Stamped on the calling thread, before the insert is subscribed.
        remindEntity.setModifiedOnCreate();
        addDisposable(
                repository.insertReminder(remindEntity)
                        .doOnNext(new Consumer<RemindEntity>() {
                            @Override
                            public void accept(RemindEntity entity) throws Exception {
                                // Runs before the main-thread subscriber, so the other reminders
                                // are unstuck before the view hears of the save; if this throws,
                                // the chain ends in showSaveError instead.
                                if (entity.getSticky()) {
                                    // 取消其他置顶
                                    repository.unstick(entity.getSid(), entity.getId());
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RemindEntity>() {
                            @Override
                            public void accept(RemindEntity entity) throws Exception {
                                view.onRemindSaved(entity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                view.showSaveError(e);
                            }
                        })
        );
    }

    @Override
    public boolean checkPermission(Activity context, String grant) {
        return true;
    }
}
