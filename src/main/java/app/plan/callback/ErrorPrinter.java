/*
 * Prints the stack trace of each received throwable to standard error and returns Unit, through
 * one shared stateless instance.
 */
package app.plan.callback;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

final class ErrorPrinter extends Lambda implements Function1 {
    public static final ErrorPrinter INSTANCE = new ErrorPrinter();

    ErrorPrinter() {
        super(1);
    }

    public final void printError(Throwable th) {
        th.printStackTrace();
    }

    @Override
    public Object invoke(Object o) {
        // A non-Throwable argument fails the cast, and a null one makes printError throw.
        printError((Throwable) o);
        return Unit.INSTANCE;
    }
}
