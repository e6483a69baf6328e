/*
 * Kotlin one-argument function object that prints a Throwable's stack trace and returns Unit. Its
 * shared PRINT_ERROR instance handles errors on SubscribePresenter's io-scheduler path.
 */
package app.base2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ErrorConsumer extends Lambda implements Function1 {
    public static final ErrorConsumer PRINT_ERROR = new ErrorConsumer();

    ErrorConsumer() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        printError((Throwable) value);
        return Unit.INSTANCE;
    }

    public final void printError(Throwable it) {
        it.printStackTrace();
    }
}
