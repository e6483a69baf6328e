/*
 * Serves as the error callback of the member search stream: one shared, stateless instance prints
 * the stack trace of each throwable it gets and returns Unit.
 */
package cn.cynevik.assistant.android.notes.fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ErrorLogger extends Lambda<Unit> implements Function1<Throwable, Unit> {
    static final ErrorLogger instance = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    public final void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Throwable error) {
        logError(error);
        return Unit.INSTANCE;
    }
}
