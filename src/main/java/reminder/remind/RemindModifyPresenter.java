/*
 * Saves changes to an existing reminder entity under the given sid and reports the outcome to a
 * RemindModifyResultView. modifyRemind stamps the entity and subscribes to the save on the IO
 * scheduler. When the saved entity is sticky, it unsticks the others. It then delivers the result
 * or the error on the main thread.
 */
package reminder.remind;

import app.base2.BasePresenter;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import reminder.data.RemindDataSource;

public class RemindModifyPresenter extends BasePresenter implements RemindModifyView {

    private final RemindDataSource repository;
    /**
     * Evaluated only after super(baseView) returns.
     */
    private final RemindModifyResultView view = (RemindModifyResultView) castView();

    public RemindModifyPresenter(RemindModifyResultView baseView, RemindDataSource repository) {
        super(baseView);
        this.repository = repository;
    }

    @Override
    public void modifyRemind(Long sid, RemindEntity remind) {
        // Stamped on the calling thread, before the save is subscribed.
        remind.setModifiedOnUpdate();
        addDisposable(
                repository.saveReminder(sid, remind)
                        .doOnNext(new Consumer<RemindEntity>() {
                            @Override
                            public void accept(RemindEntity entity) throws Exception {
                                // Runs ahead of the main-thread subscriber, so unsticking happens
                                // before showModifiedRemind; an exception here is routed to
                                // showModifyError.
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
                                view.showModifiedRemind(entity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                view.showModifyError(e);
                            }
                        })
        );
    }

}
