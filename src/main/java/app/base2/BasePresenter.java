/*
 * Holds a presenter's view and one CompositeDisposable for its subscriptions. Subclasses register
 * each subscription with addDisposable, and release, also reached through onDestroy, disposes all
 * of them together.
 */
package app.base2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter implements Releasable {

    private final BaseView view;

    private final CompositeDisposable disposables;

    public BasePresenter(BaseView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected <TargetView extends BaseView> TargetView castView() {
        try {
            //noinspection unchecked
            return (TargetView) view;
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public void release() {
        // Once it is disposed, a CompositeDisposable disposes at once anything added to it later,
        // so a subscription registered after release does not keep running.
        disposables.dispose();
        disposables.clear();
    }

    public void onAttach() {
    }

    /** The host's onDestroy: ends the subscriptions, as release does. */
    public void onDestroy() {
        release();
    }
}
