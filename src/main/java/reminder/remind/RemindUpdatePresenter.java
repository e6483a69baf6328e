/*
 * Passes an updated reminder entity to the data source on the IO scheduler. On the main thread it
 * tells a RemindUpdateResultView whether the update completed or failed.
 */
package reminder.remind;

import app.base2.BasePresenter;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import reminder.data.RemindDataSource;

public class RemindUpdatePresenter extends BasePresenter implements RemindUpdateView {

    private final RemindDataSource repository;
    /**
     * Evaluated only after super(baseView) returns.
     */
    private final RemindUpdateResultView view = (RemindUpdateResultView) castView();

    public RemindUpdatePresenter(RemindUpdateResultView baseView, RemindDataSource repository) {
        super(baseView);
        this.repository = repository;
    }

    @Override
    public void updateRemind(String sid, RemindEntity remindEntity) {
        // A null entity ends the call without any callback to the view.
        if (remindEntity == null)
            return;
        // The update completes without a value, so success is reported through an Action rather
        // than a Consumer.
        addDisposable(
                repository.updateReminder(sid, remindEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                view.onUpdateComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                view.onUpdateError(e);
                            }
                        })
        );
    }

}
