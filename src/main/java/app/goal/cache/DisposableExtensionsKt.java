package app.goal.cache;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import dp.Intrinsics;

public final class DisposableExtensionsKt {
    /**
     * Disposing or clearing the composite then also disposes this disposable.
     */
    public static final void addTo(Disposable disposable, CompositeDisposable compositeDisposable) {
        Intrinsics.f(disposable, "<this>");
        Intrinsics.f(compositeDisposable, "compositeDisposable");
        compositeDisposable.add(disposable);
    }
}
