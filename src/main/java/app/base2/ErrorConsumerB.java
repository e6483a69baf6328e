/*
 * Kotlin one-argument function object that prints a Throwable's stack trace and returns Unit. Its
 * shared PRINT_ERROR_B instance handles errors on SubscribePresenter's main-thread-only path.
 */
package app.base2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ErrorConsumerB
        extends Lambda
        implements Function1 {
    public static final ErrorConsumerB PRINT_ERROR_B
            = new ErrorConsumerB();

    ErrorConsumerB() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        printErrorB((Throwable) value);
        return Unit.INSTANCE;
    }

    public final void printErrorB(Throwable it) {
        it.printStackTrace();
    }
}
