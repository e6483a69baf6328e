/*
 * Kotlin-style extension that adds a Disposable to a CompositeDisposable, so it is disposed along
 * with the rest of that container; both arguments are null-checked first.
 */
package app.goal.cache;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

public final class DisposableExtensionsKt {
    public static final void addTo(Disposable disposable, CompositeDisposable compositeDisposable) {
        Intrinsics.checkNotNullParameter(disposable, "<this>");
        Intrinsics.checkNotNullParameter(compositeDisposable, "compositeDisposable");
        compositeDisposable.add(disposable);
    }
}
