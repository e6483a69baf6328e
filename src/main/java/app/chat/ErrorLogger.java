/*
 * Singleton Kotlin Function1 that prints the stack trace of the Throwable it is given; the chat
 * adapter uses it as the error handler for its countdowns.
 */
package app.chat;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    public final void printError(Throwable th) {
        th.printStackTrace();
    }

    @Override
    public Object invoke(Object obj) {
        printError((Throwable) obj);
        return Unit.INSTANCE;
    }
}
